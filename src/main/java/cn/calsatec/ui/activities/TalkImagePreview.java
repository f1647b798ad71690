/*
 * Shows a swipeable, full-screen gallery of images whose ids come from the launching intent. It
 * opens at a given index and keeps an "n of total" counter in step with the current page. Tapping
 * an image closes the screen, and long-pressing opens a save popup anchored on that image. The
 * detail button passes the talk and user ids on to TalkDetailActivity. Page views are reported to
 * the analytics agent between onResume and onPause.
 */
package cn.calsatec.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.calsatec.R;
import cn.calsatec.popwindow.SavePicPopup;
import cn.calsatec.ui.adapter.ImagePreviewAdapter;
import cn.calsatec.view.ViewPagerForPhotoView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 兼容ViewPager的图片预览界面
 */
public class TalkImagePreview extends Activity {

    private ViewPagerForPhotoView mViewPager;
    private TextView tvGuideNum;
    /**
     * initView replaces this with the list from the extras, so the empty list only stands until
     * then.
     */
    private List<String> imgIdList = new ArrayList<>();
    private ImagePreviewAdapter mAdapter;
    private int position;
    private String talkId,userId,contentId;
    private int talkType;
    private boolean isDetailVisible;
    private Button btnLookDetail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_image_preview);

        initView();
    }

    private void initView() {
        // The extras must be present, because every field below is read from them; isDetailVisible
        // defaults to true when absent.
        Bundle bundle = getIntent().getExtras();
       imgIdList= bundle.getStringArrayList("imgIdList");
        position=bundle.getInt("position");
        talkId=bundle.getString("talkId");
        userId=bundle.getString("userId");
        contentId=bundle.getString("contentId");
        talkType=bundle.getInt("talkType");
        isDetailVisible=bundle.getBoolean("isDetailVisible",true);
        mViewPager = (ViewPagerForPhotoView) $(R.id.vp_preview_img);
        tvGuideNum = (TextView) $(R.id.tv_preview_num);
        btnLookDetail= (Button) $(R.id.btn_look_detail);
        if(!isDetailVisible){
            btnLookDetail.setVisibility(View.GONE);
        }
        mAdapter = new ImagePreviewAdapter(this, imgIdList);
        mViewPager.setAdapter(mAdapter);
        // The page listener is added only after this jump, so it never fires for the first page,
        // and the counter is set by hand on the next line.
        mViewPager.setCurrentItem(position);
        // The counter is one-based: position 2 in a list of 5 passes 3 and 5 to the format string.
        tvGuideNum.setText(getString(R.string.image_preview_index, position + 1, imgIdList.size()));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                tvGuideNum.setText(getString(R.string.image_preview_index, position + 1, imgIdList.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        mAdapter.setOnItemClickListener(new ImagePreviewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A single tap on any image acts like the back key and closes the preview.
                onBackPressed();
            }
        });
        mAdapter.setOnItemLongClickListener(new ImagePreviewAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                new SavePicPopup(view).showPopup();
            }
        });
    }

    /**
     * Opens the talk detail with only talkId and userId, then finishes so that back does not
     * return to this preview.
     */
    public void lookDetail(View view){
        Intent intent=new Intent(this,TalkDetailActivity.class);
        intent.putExtra("talkId",talkId);
        intent.putExtra("userId",userId);
        startActivity(intent);
        finish();
    }

    /**
     * A typed findViewById that casts the result to whatever T the caller assigns. A wrong type
     * therefore fails with ClassCastException at the call site, not here.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) super.findViewById(id);
    }


    //友盟页面统计
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The class name is the page key, and onPageEnd in onPause must use the same key to close
        // the page.
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    //友盟页面统计
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getName());
    }
}
