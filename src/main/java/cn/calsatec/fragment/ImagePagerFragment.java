/*
 * Shows a list of image paths in a ViewPager and opens it at a chosen index. newInstance stores a
 * copy of the paths and the index in the fragment arguments. onCreate copies them into the paths
 * field, and onCreateView hands that same list object to PhotoPagerAdapter. setPhotos refills the
 * list in place; once the pager exists, it also refreshes the adapter and jumps to the new index.
 * The list has one owner, so edits made through getPaths show up after the adapter is notified.
 */
package cn.calsatec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.calsatec.R;
import cn.calsatec.ui.adapter.PhotoPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览：ViewPager 逐张显示本地或网络图片。getPaths 返回适配器使用的同一个列表，
 * 调用方删除其中的图片后通知适配器即可。
 */
public class ImagePagerFragment extends Fragment {
    private static final String ARG_PATHS = "PATHS";
    private static final String ARG_CURRENT_ITEM = "ARG_CURRENT_ITEM";

    private ArrayList<String> paths = new ArrayList<>();
    private int currentItem = 0;
    private ViewPager mViewPager;
    private PhotoPagerAdapter mPagerAdapter;

    public static ImagePagerFragment newInstance(List<String> paths, int currentItem) {
        ImagePagerFragment fragment = new ImagePagerFragment();
        Bundle args = new Bundle();
        // Copies the caller's list, so later edits to it do not reach the stored arguments.
        args.putStringArrayList(ARG_PATHS, new ArrayList<>(paths));
        args.putInt(ARG_CURRENT_ITEM, currentItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Refilled in place rather than reassigned, because onCreateView gives the adapter
            // this exact list object.
            paths.clear();
            paths.addAll(args.getStringArrayList(ARG_PATHS));
            currentItem = args.getInt(ARG_CURRENT_ITEM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_image_pager, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_photos);
        mPagerAdapter = new PhotoPagerAdapter(getActivity(), paths);
        mViewPager.setAdapter(mPagerAdapter);
        // Opens on the requested page; for example, currentItem 2 shows the third path.
        mViewPager.setCurrentItem(currentItem);
        return view;
    }

    /**
     * Replaces the shown photos; before the view exists they are kept for onCreateView.
     */
    public void setPhotos(List<String> paths, int currentItem) {
        this.paths.clear();
        this.paths.addAll(paths);
        this.currentItem = currentItem;
        // A non-null pager means onCreateView has already run, so the adapter exists too. Before
        // that, the new values simply wait for onCreateView.
        if (mViewPager != null) {
            mPagerAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(currentItem);
        }
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    /**
     * Reads the pager's live position, which differs from currentItem once the user swipes. It
     * needs the view to have been created.
     */
    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    /**
     * Fades the pager out, then runs endAction.
     */
    public void runExitAnimation(Runnable endAction) {
        // Needs the fragment's view to exist. The fade to transparent lasts 200 ms before
        // endAction runs.
        getView().animate().alpha(0f).setDuration(200).withEndAction(endAction).start();
    }
}
