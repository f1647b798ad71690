/*
 * Shows the user's basket as two swipeable pages, basket materials and basket recipes, when a user
 * record is found, and a login prompt when none is. onActivityCreated opens the database adapter,
 * builds the underline drawables, binds views, then runs initLogin and initEvent. initLogin and
 * initEvent run again on every onResume and on each "Login_action" broadcast, so the screen
 * follows login changes. The clear button empties the basket and sends "update_basket", the
 * broadcast both child pages listen for to reload. The receiver and the database adapter are
 * released in onDestroy.
 */
package cn.calsatec.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.calsatec.R;
import cn.calsatec.bean.UsersPo;
import cn.calsatec.data.MaterialDbAdapter;
import cn.calsatec.ui.LoginActivity;
import cn.calsatec.ui.adapter.BasketViewPagerAdapter;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.ShowToast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

//与我的食材、菜谱篮子相关的fragment
public class BasketFragment extends Fragment implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvMaterial, tvRecipe;
    private ViewPager viewPager;
    /**
     * Backing list for the pager adapter; initLogin clears and refills it, so there are two pages:
     * index 0 is materials and index 1 is recipes.
     */
    private List<Fragment> fragments=new ArrayList<>();
    private BasketViewPagerAdapter adapter;

    private DisplayTool displayTool;
    private View layoutView;
    private BasketMaterialFragment basketMaterialFragment;
    private BasketRecipeFragment basketRecipeFragment;

    private TextView basketEmpty;
    private Button btnBasketLogin;
    private LinearLayout basketNoLogin;
    private MaterialDbAdapter dbAdapter;

    /**
     * Underline images placed under the tab labels; yellow marks the selected tab and white the
     * other one.
     */
    private Drawable yellowLine,whiteLine;
    private BasketReceiver receiver;

    /**
     * User looked up by initLogin; null switches the screen to the login prompt and makes the
     * clear button show a toast instead of clearing.
     */
    private UsersPo po;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutView=inflater.inflate(R.layout.fragment_basket,container,false);
        return layoutView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        displayTool=new DisplayTool(getContext());
        dbAdapter=new MaterialDbAdapter(getContext());
        // Stays open for the fragment's life and is closed in onDestroy; the clear dialog uses it.
        dbAdapter.open();

        // initDrawable must run before initView, which puts yellowLine under tvMaterial, and after
        // displayTool is created, since it uses dip2px.
        initDrawable();
        initView();
        initLogin();
        initEvent();

        receiver=new BasketReceiver();
        IntentFilter filter=new IntentFilter("Login_action");
        // Registered on the host activity, not the fragment, so onDestroy unregisters it from the
        // same activity.
        getActivity().registerReceiver(receiver, filter);
    }

    //登陆填充
    private void initLogin() {
        GetUser getUser = new GetUser(getActivity());
        // Read again on each call, so a login made in LoginActivity is seen on the next resume or
        // broadcast.
        po = getUser.selectUserFromPhone();
        if (po != null) {
            viewPager.setVisibility(View.VISIBLE);
            basketMaterialFragment = new BasketMaterialFragment();
            basketRecipeFragment = new BasketRecipeFragment();
            // Clearing first means repeated calls still leave exactly two pages, in the order that
            // onPageSelected and onClick expect.
            fragments.clear();
            fragments.add(basketMaterialFragment);
            fragments.add(basketRecipeFragment);
            //viewpager适配
            FragmentManager fragmentManager = getChildFragmentManager();
            adapter = new BasketViewPagerAdapter(fragmentManager, fragments);
            viewPager.setAdapter(adapter);
            // Reuses the tab click handler to select the materials tab and move the pager to page
            // 0.
            onClick(tvMaterial);
            //隐藏无篮子分布
            basketNoLogin.setVisibility(View.GONE);
            //监听viewPager
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the tab styling in step with swipes, which do not go through onClick.
                    if (position == 0) {
                        //下划线
                        tvMaterial.setCompoundDrawables(null, null, null, yellowLine);
                        tvMaterial.setTextColor(getResources().getColor(R.color.orange_yellow));
                        tvRecipe.setCompoundDrawables(null, null, null, whiteLine);
                        tvRecipe.setTextColor(getResources().getColor(R.color.black));
                    } else if (position == 1) {
                        tvRecipe.setCompoundDrawables(null, null, null, yellowLine);
                        tvRecipe.setTextColor(getResources().getColor(R.color.orange_yellow));
                        tvMaterial.setCompoundDrawables(null, null, null, whiteLine);
                        tvMaterial.setTextColor(getResources().getColor(R.color.black));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }else{
            viewPager.setVisibility(View.GONE);
            basketNoLogin.setVisibility(View.VISIBLE);
        }
    }

    private void initDrawable() {
        whiteLine=getResources().getDrawable(R.mipmap.ic_white_line);
        // setCompoundDrawables draws nothing until bounds are set, so each line is given a width
        // of 75 dp converted to pixels and its own minimum height.
        whiteLine.setBounds(0,0,displayTool.dip2px(75),whiteLine.getMinimumHeight());
        yellowLine=getResources().getDrawable(R.mipmap.ic_yellow_line);
        yellowLine.setBounds(0,0,displayTool.dip2px(75),yellowLine.getMinimumHeight());
    }

    //绑定view
    private void initView() {
        btnBasketLogin=layoutView.findViewById(R.id.btn_basket_state);
        basketNoLogin=layoutView.findViewById(R.id.ll_basket_no_login);

        tvMaterial=layoutView.findViewById(R.id.frg_tv_basket_material);
        tvRecipe=layoutView.findViewById(R.id.frg_tv_basket_recipe);
        viewPager=layoutView.findViewById(R.id.basket_viewpager);
        ivBack=layoutView.findViewById(R.id.iv_back);
        basketEmpty=layoutView.findViewById(R.id.btn_basket_empty);

        if(po==null)
            Log.e("ttttt","未登陆状态");
        else
            Log.e("ttttt","登陆状态");

        //初始化图片属性
        basketEmpty.setText("清空");
        // Starting state, before any login check: the materials tab shows as selected.
        tvMaterial.setCompoundDrawables(null,null,null,yellowLine);


    }

    /**
     * All five views share this fragment's onClick, which switches on the view id.
     */
    private void initEvent() {
        ivBack.setOnClickListener(this);
        tvMaterial.setOnClickListener(this);
        tvRecipe.setOnClickListener(this);
        basketEmpty.setOnClickListener(this);
        btnBasketLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_basket_empty:
                // Clearing only works with a user; the dialog's positive button does the delete.
                if(po!=null){
                    //清空篮子
                    new AlertDialog.Builder(getContext()).setTitle("确定清空菜篮子吗？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface v, int which) {
                                    // Deletes the basket data, then the broadcast makes both child
                                    // pages call their getData and show their empty views.
                                    dbAdapter.deleteData();
                                    //发广播更新页面
                                    getActivity().sendBroadcast(new Intent("update_basket"));
                                }
                            }).create().show();
                }else{
                    new ShowToast(getActivity()).showToast("请先登录");
                }

                break;

            // Same styling as onPageSelected for position 0, set at once instead of waiting for
            // the swipe to finish.
            case R.id.frg_tv_basket_material:
                //将对应图标选中
                tvMaterial.setCompoundDrawables(null,null,null,yellowLine);
                tvMaterial.setTextColor(getResources().getColor(R.color.orange_yellow));
                //将另一个非选中
                tvRecipe.setCompoundDrawables(null,null,null,whiteLine);
                tvRecipe.setTextColor(getResources().getColor(R.color.black));
                //跳转
                viewPager.setCurrentItem(0,true);
                break;

            case R.id.frg_tv_basket_recipe:
                //将对应图标选中
                tvRecipe.setCompoundDrawables(null,null,null,yellowLine);
                tvRecipe.setTextColor(getResources().getColor(R.color.orange_yellow));
                //将另一个非选中
                tvMaterial.setCompoundDrawables(null,null,null,whiteLine);
                tvMaterial.setTextColor(getResources().getColor(R.color.black));
                //跳转
                viewPager.setCurrentItem(1,true);
                break;
            case R.id.btn_basket_state:
                //跳转到用户登录界面
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;

        }
    }

    //内部类，接收广播
    class BasketReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter accepts only this action, but the check keeps the refresh tied to it.
            if(TextUtils.equals(intent.getAction(),"Login_action")){
                //刷新界面
                initLogin();
                initEvent();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the adapter opened in onActivityCreated and removes the receiver so it is no
        // longer called after destruction.
        dbAdapter.close();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause to time this page for analytics.
        MobclickAgent.onPageStart(getClass().getName());
        if(po==null)
            Log.e("ttttt","未登陆状态");
        else
            Log.e("ttttt","登陆状态");
        Log.e("ttttt","basketFragment onResume");
        // Rebuilding on each resume shows the basket right after the user returns from the login
        // screen.
        initLogin();
        initEvent();

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }

}
