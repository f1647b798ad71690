/*
 * Shows the basket as two pages in a ViewPager: a materials fragment at index 0 and a recipes
 * fragment at index 1. Two text tabs above it show the selected page with a yellow underline and
 * orange-yellow text, whether the user taps a tab or swipes. The title shows the unbought material
 * count read from MaterialDbAdapter, which is opened in onCreate and closed in onDestroy. Clearing
 * the basket through the right button sends an "update_basket" broadcast, and the inner receiver
 * re-reads the count whenever that action arrives.
 */
package cn.calsatec.ui.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.calsatec.R;
import cn.calsatec.data.MaterialDbAdapter;
import cn.calsatec.fragment.BasketMaterialFragment;
import cn.calsatec.fragment.BasketRecipeFragment;
import cn.calsatec.ui.adapter.BasketViewPagerAdapter;
import cn.calsatec.util.DisplayTool;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BasketActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * List order is the page index (0 materials, 1 recipes), which onPageSelected and the tab
     * clicks rely on.
     */
    private List<Fragment>          fragments = new ArrayList<>();
    private BasketViewPagerAdapter  adapter;

    private BasketMaterialFragment  basketMaterialFragment;
    private BasketRecipeFragment    basketRecipeFragment;

    private TextView                tvMaterial, tvRecipe;
    private ViewPager               viewPager;

    /**
     * The same two drawable instances are moved between the tabs; their bounds are set once in
     * initDrawable, because setCompoundDrawables draws a drawable only at bounds it already has.
     */
    private Drawable                whiteLine, yellowLine;


    private DisplayTool             displayTool;
    private MaterialDbAdapter       dbAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basket);
        displayTool = new DisplayTool(this);
        // Set before anything else, so the caller gets RESULT_OK however this screen ends, whether
        // or not the basket was cleared.
        setResult(RESULT_OK);


        dbAdapter = new MaterialDbAdapter(this);
        // Must be open before initView, which queries the count for the title; it stays open for
        // the receiver and the clear dialog.
        dbAdapter.open();

        basketMaterialFragment = new BasketMaterialFragment();
        basketRecipeFragment = new BasketRecipeFragment();

        fragments.add(basketMaterialFragment);
        fragments.add(basketRecipeFragment);

        FragmentManager manager = getSupportFragmentManager();
        // Built here but attached to the pager only in initEvent.
        adapter = new BasketViewPagerAdapter(manager, fragments);

        // Drawables come first because initView already puts yellowLine on the materials tab.
        initDrawable();
        initView();
        initEvent();

        // Listens for the same action the clear dialog sends, so a clear from this screen or any
        // other sender refreshes the title.
        receiver = new BasketReceiver();
        IntentFilter filter = new IntentFilter("update_basket");

        registerReceiver(receiver, filter);
    }

    private void initDrawable()
    {
        whiteLine = getResources().getDrawable(R.mipmap.ic_white_line);
        // Width is fixed at 75dp converted to pixels; height is the image's own minimum height.
        whiteLine.setBounds(0, 0, displayTool.dip2px(75), whiteLine.getMinimumHeight());
        yellowLine = getResources().getDrawable(R.mipmap.ic_yellow_line);
        yellowLine.setBounds(0, 0, displayTool.dip2px(75), yellowLine.getMinimumHeight());
    }

    private void initEvent()
    {
        btnRight.setOnClickListener(this);
        tvMaterial.setOnClickListener(this);
        tvRecipe.setOnClickListener(this);

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1)
            {

            }

            @Override
            public void onPageSelected(int i)
            {
                // Repeats the tab styling from onClick so that swiping and tapping leave the tabs
                // looking the same.
                if(i == 0)
                {
                    tvMaterial.setCompoundDrawables(null, null, null, yellowLine);
                    tvMaterial.setTextColor(getResources().getColor(R.color.orange_yellow));
                    tvRecipe.setCompoundDrawables(null, null, null, whiteLine);
                    tvRecipe.setTextColor(getResources().getColor(R.color.black));
                }
                else if(i == 1)
                {
                    tvRecipe.setCompoundDrawables(null, null, null, yellowLine);
                    tvRecipe.setTextColor(getResources().getColor(R.color.orange_yellow));
                    tvMaterial.setCompoundDrawables(null, null, null, whiteLine);
                    tvMaterial.setTextColor(getResources().getColor(R.color.black));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });
    }

    private void initView()
    {
        tvMaterial = (TextView) findViewById(R.id.tv_basket_material);
        tvRecipe = (TextView) findViewById(R.id.tv_basket_recipe);
        viewPager = (ViewPager) findViewById(R.id.basket_viewpager);

        // btnRight and tvTitle are inherited from BaseActivity; here the right button becomes the
        // clear action.
        btnRight.setTextColor(Color.parseColor("#FEC100"));
        btnRight.setText("清空");


        // The count is read once here and afterwards only by the receiver.
        tvTitle.setText("菜篮子(" + dbAdapter.getUnBoughtMaterialCount() +  ")");
        // Matches the initial page 0; text colours keep their layout values until a tap or page
        // change.
        tvMaterial.setCompoundDrawables(null, null, null, yellowLine);
    }

    private BasketReceiver receiver;

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_right:
                new AlertDialog.Builder(this)
                        .setTitle("确定清空菜篮子吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // After the delete, the title is set to zero at once, and the
                                // broadcast then makes the receiver re-read the count from the
                                // database.
                                dbAdapter.deleteData();


                                tvTitle.setText("菜篮子(" + 0 + ")");

                                sendBroadcast(new Intent("update_basket"));
                            }
                        }).create().show();
                break;
            case R.id.tv_basket_material:
                tvMaterial.setCompoundDrawables(null, null, null, yellowLine);
                tvMaterial.setTextColor(getResources().getColor(R.color.orange_yellow));
                tvRecipe.setCompoundDrawables(null, null, null, whiteLine);
                tvRecipe.setTextColor(getResources().getColor(R.color.black));
                // Styling is applied here as well as in onPageSelected because the listener fires
                // only when the page actually changes, not when the current tab is tapped again.
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.tv_basket_recipe:
                tvRecipe.setCompoundDrawables(null, null, null, yellowLine);
                tvRecipe.setTextColor(getResources().getColor(R.color.orange_yellow));
                tvMaterial.setCompoundDrawables(null, null, null, whiteLine);
                tvMaterial.setTextColor(getResources().getColor(R.color.black));
                viewPager.setCurrentItem(1, true);
                break;
        }
    }


    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        dbAdapter.close();

        // Pairs with registerReceiver in onCreate; leaving it registered would leak this activity.
        unregisterReceiver(receiver);
    }


    /**
     * Inner, non-static class so it can reach the activity's tvTitle and dbAdapter.
     */
    class BasketReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // TextUtils.equals returns false for a null action instead of throwing.
            if (TextUtils.equals(intent.getAction(), "update_basket"))
            {
                tvTitle.setText("菜篮子(" + dbAdapter.getUnBoughtMaterialCount() +  ")");
            }
        }
    }
}
