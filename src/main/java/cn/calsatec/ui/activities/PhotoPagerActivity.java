/*
 * Shows a list of photo paths in a pager and lets the user delete them one at a time. Callers use
 * startForPreview and pass three parallel lists: paths, image ids and photo states. The lists stay
 * index-aligned because every delete removes the same index from all three. The title shows the
 * position over the total and is refreshed while the pager scrolls and after each delete. Leaving
 * through back returns all three lists as RESULT_OK extras, so the caller gets the remaining
 * photos.
 */
package cn.calsatec.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import cn.calsatec.R;
import cn.calsatec.fragment.ImagePagerFragment;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 图片预览界面，带删除功能
 */
public class PhotoPagerActivity extends FragmentActivity {
    public static final String EXTRA_CURRENT_ITEM = "current_item";
    public static final String EXTRA_PHOTOS = "photos";
    public static final String EXTRA_SHOW_DELETE = "show_delete";

    private RelativeLayout ibtnLeft;
    private TextView tvTitle;
    private ImageButton btnDelete;
    private TextView tvAllPicture;
    private boolean showDelete;
 
    /**
     * Index-aligned with the fragment's path list and replaced in onCreate by the caller's extras;
     * the same goes for photoState.
     */
    private ArrayList<String> imgIdList=new ArrayList<>();
    private ArrayList<Integer> photoState=new ArrayList<>();

    private ImagePagerFragment pagerFragment;
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_pager); 
     // actionbar
        initBar();

        // Defaults to the first photo when the caller gives no position.
        int currentItem = getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0);
        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        imgIdList = getIntent().getStringArrayListExtra("imgIdList");
        photoState=getIntent().getIntegerArrayListExtra("photoState");
        showDelete = getIntent().getBooleanExtra(EXTRA_SHOW_DELETE, true);

        // The fragment is declared in the layout, so it exists once setContentView returns and is
        // looked up rather than created.
        pagerFragment = (ImagePagerFragment)getSupportFragmentManager().findFragmentById(R.id.photoPagerFragment);
        pagerFragment.setPhotos(paths, currentItem);
        // Set once before any scrolling so the first page shows a correct title.
        updateActionBarTitle();
 
        pagerFragment.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Refreshed on every scroll callback rather than only on page selection, each time
                // reading the pager's current item.
                updateActionBarTitle();
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    private void initBar() {
        ibtnLeft = (RelativeLayout) $(R.id.backlayout);
        tvAllPicture = (TextView) $(R.id.tv_all_picture);
        tvTitle = (TextView) $(R.id.actionbar_title);
        // The left action-bar button is reused as the delete button with a delete icon.
        btnDelete = (ImageButton) $(R.id.actionbar_left);

        tvAllPicture.setVisibility(View.GONE);

        ibtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnDelete.setImageResource(R.mipmap.ic_delete_box);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	deletePhoto();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Returns the fragment's path list under SELECTED_PHOTOS, together with the id and state
        // lists, all reflecting any deletes made here.
        Intent intent = new Intent();
        intent.putExtra("SELECTED_PHOTOS", pagerFragment.getPaths());
        intent.putExtra("imgIdList", imgIdList);
        intent.putExtra("photoState", photoState);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    private void deletePhoto() {
        // Index of the visible page; this same index is removed from all three lists.
        final int index = pagerFragment.getCurrentItem();

        // Deleting the only remaining photo asks for confirmation and then leaves with the emptied
        // lists. With two or more photos the delete is immediate. For example, with paths [a,b,c]
        // on page 1, b and its id and state are removed, and the title then shows the pager's
        // position over 2.
        if (pagerFragment.getPaths().size() <= 1) {
            new AlertDialog.Builder(PhotoPagerActivity.this)
                    .setTitle(R.string.picker_confirm_to_delete)
                    .setPositiveButton(R.string.picker_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        	dialogInterface.dismiss();
                        	
                            pagerFragment.getPaths().remove(index);
                            imgIdList.remove(index);
                            photoState.remove(index);
                            onBackPressed();
                        }
                    })
                    .setNegativeButton(R.string.picker_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        	dialogInterface.dismiss();
                        }
                    })
                    .show();
        } else {
            pagerFragment.getPaths().remove(index);
            imgIdList.remove(index);
            photoState.remove(index);
            // The adapter is told its list shrank so the pager stops showing the removed page.
            pagerFragment.getViewPager().getAdapter().notifyDataSetChanged();
            updateActionBarTitle();
        }
    }
 
    public void updateActionBarTitle() {
        // Pager positions start at 0, so one is added: page 0 of 3 photos is formatted through
        // picker_image_index as 1 of 3.
        tvTitle.setText(getString(R.string.picker_image_index, pagerFragment.getViewPager().getCurrentItem() + 1, pagerFragment.getPaths().size()));
    }

    /**
     * 预览已选的图片（从 position 那张开始，可删除），结果以 requestCode 带回 SELECTED_PHOTOS、imgIdList 和 photoState
     */
    public static void startForPreview(Activity activity, int position, ArrayList<String> photos,
                                       ArrayList<String> imgIdList, ArrayList<Integer> photoState, int requestCode) {
        // The id and state lists use the same plain string keys that onCreate reads and
        // onBackPressed writes back.
        Intent intent = new Intent(activity, PhotoPagerActivity.class);
        intent.putExtra(EXTRA_CURRENT_ITEM, position);
        intent.putExtra(EXTRA_PHOTOS, photos);
        intent.putExtra("imgIdList", imgIdList);
        intent.putExtra("photoState", photoState);
        activity.startActivityForResult(intent, requestCode);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id){
        // Unchecked cast: the assignment target picks the view type, and a mismatch throws
        // ClassCastException at the call site.
        return (T)super.findViewById(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing starts here and ends in onPause under the same class name.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

}
