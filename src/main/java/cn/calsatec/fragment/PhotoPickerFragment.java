/*
 * Loads the device's JPEG and PNG images in a background task, adding GIFs when the host asks for
 * them. It groups the images into albums: an all-photos album first, then one album per media
 * bucket. The grid shows the current album through the photos list, which PhotoGridAdapter shares
 * and showDirectory refills. The popup lists each album's name with its count and switches albums.
 * Checked photos are capped at the host's maxCount and counted in the done label; a tap opens an
 * ImagePagerFragment preview through the host, and the camera cell saves a new photo at the top of
 * the all-photos album.
 */
package cn.calsatec.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.event.OnItemCheckListener;
import cn.calsatec.event.OnPhotoClickListener;
import cn.calsatec.model.Photo;
import cn.calsatec.ui.activities.PhotoPickerActivity;
import cn.calsatec.ui.adapter.PhotoGridAdapter;
import cn.calsatec.util.FileTool;
import cn.calsatec.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地相册选图：按相册分组读取设备图片，网格中选图、预览、拍照，相册由 listPopupWindow 切换。
 * 宿主必须是 PhotoPickerActivity。
 */
public class PhotoPickerFragment extends Fragment {
    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final String ALL_PHOTOS = "所有图片";

    public View rootView;
    public TextView tvRight;
    public ListPopupWindow listPopupWindow;
    /**
     * True while the ImagePagerFragment preview is showing. It is set when a photo is tapped and
     * cleared when the back stack empties.
     */
    public boolean isPreviewing = false;

    private PhotoGridAdapter photoGridAdapter;
    /**
     * The photos the grid shows; refilled in place when another album is chosen.
     */
    private List<Photo> photos = new ArrayList<>();
    /**
     * Index 0 is the all-photos album: the loader puts it first, and the camera path creates it
     * when the list is still empty.
     */
    private List<PhotoDirectory> directories = new ArrayList<>();
    private ArrayAdapter<String> directoryAdapter;
    /**
     * Index into directories of the album on screen. A finished load uses it to show the album
     * last chosen instead of jumping back to the first one.
     */
    private int currentDirectory = 0;
    /**
     * Target file of the pending camera capture. It is saved in onSaveInstanceState so it survives
     * if the fragment is recreated while the camera is open.
     */
    private String cameraPhotoPath;

    /**
     * One album: its display name and its photos in load order. The same Photo object appears both
     * in the all-photos album and in its bucket's album.
     */
    private static class PhotoDirectory {
        String name;
        List<Photo> photos = new ArrayList<>();

        PhotoDirectory(String name) {
            this.name = name;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraPhotoPath = savedInstanceState.getString("cameraPhotoPath");
        }
        // The listener checks isAdded() because it can fire after this fragment has been detached,
        // when getActivity() would give null.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The preview is the only back stack entry; once it is popped the grid is back.
                if (isAdded() && getFragmentManager().getBackStackEntryCount() == 0) {
                    isPreviewing = false;
                    getPickerActivity().changeTitleBarState(false);
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPhotoPath", cameraPhotoPath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_photo_picker, container, false);
        tvRight = (TextView) rootView.findViewById(R.id.actionbar_right);

        photoGridAdapter = new PhotoGridAdapter(getActivity(), photos);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_picker_photos);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), PhotoGridAdapter.COLUMN_NUMBER));
        recyclerView.setAdapter(photoGridAdapter);

        photoGridAdapter.setOnItemCheckListener(new OnItemCheckListener() {
            // isChecked is the photo's state before the tap, selectedItemCount is the count before
            // it, and returning false refuses the change. With maxCount 9 and 9 photos selected,
            // checking another is refused with a toast, while unchecking one sets the label to
            // 完成(8/9).
            @Override
            public boolean OnItemCheck(int position, Photo photo, boolean isChecked, int selectedItemCount) {
                int maxCount = getPickerActivity().maxCount;
                if (!isChecked && selectedItemCount >= maxCount) {
                    ToastUtil.show("最多只能选择" + maxCount + "张图片");
                    return false;
                }
                updateDoneText(selectedItemCount + (isChecked ? -1 : 1));
                return true;
            }
        });
        photoGridAdapter.setOnPhotoClickListener(new OnPhotoClickListener() {
            @Override
            public void onClick(View v, int position, boolean showCamera) {
                // position counts the camera cell when it is shown, so the image index is one
                // less; for example, position 3 becomes index 2.
                int index = showCamera ? position - 1 : position;
                // The pager receives the current album's paths in grid order, so the index points
                // at the tapped photo.
                List<String> paths = new ArrayList<>();
                for (Photo photo : photos) {
                    paths.add(photo.getPath());
                }
                PhotoPickerActivity activity = getPickerActivity();
                isPreviewing = true;
                activity.backLayout.setVisibility(View.GONE);
                activity.changeTitleBarState(true);
                activity.addImagePagerFragment(ImagePagerFragment.newInstance(paths, index));
            }
        });
        photoGridAdapter.setOnCameraClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });

        // Starts with no names; updateDirectoryNames fills it once albums exist.
        directoryAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listPopupWindow = new ListPopupWindow(getActivity());
        listPopupWindow.setAnchorView(rootView.findViewById(R.id.rl_picker_bottom));
        listPopupWindow.setAdapter(directoryAdapter);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switches the album before dismissing the popup. The dismiss listener then
                // restores the title and back button, whether or not an album was picked.
                showDirectory(position);
                listPopupWindow.dismiss();
            }
        });
        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PhotoPickerActivity activity = getPickerActivity();
                activity.tvTitle.setText("选择图片");
                activity.backLayout.setVisibility(View.VISIBLE);
            }
        });

        // A new load starts each time the view is created. Its result is applied in onPostExecute
        // only while the fragment is still attached.
        new LoadPhotosTask().execute();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // maxCount is read from the intent after the activity's layout, so the label waits for it.
        updateDoneText(photoGridAdapter.getSelectedItemCount());
    }

    public PhotoGridAdapter getPhotoGridAdapter() {
        return photoGridAdapter;
    }

    private PhotoPickerActivity getPickerActivity() {
        return (PhotoPickerActivity) getActivity();
    }

    private void updateDoneText(int count) {
        // Shows the count against the host's limit; for example, 3 of 9 reads 完成(3/9). The host's
        // maxCount must already be set.
        tvRight.setText("完成(" + count + "/" + getPickerActivity().maxCount + ")");
    }

    /**
     * Copies the album into the adapter's list instead of swapping lists, because the adapter
     * keeps the photos object. index must be a valid position in directories.
     */
    private void showDirectory(int index) {
        currentDirectory = index;
        PhotoDirectory directory = directories.get(index);
        photos.clear();
        photos.addAll(directory.photos);
        photoGridAdapter.notifyDataSetChanged();
        getPickerActivity().tvAllPicture.setText(directory.name);
    }

    private void takePhoto() {
        // Creates the photo folder if it is missing. The file name includes the current time in
        // milliseconds, so successive captures get distinct names.
        File dir = new File(FileTool.url);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        cameraPhotoPath = FileTool.url + "/camera" + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to this file; the result Intent's data is not read.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPhotoPath)));
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The file must exist as well as the result being OK, since only the file shows that the
        // camera actually wrote a photo.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK
                && new File(cameraPhotoPath).exists()) {
            // Id 0, because no MediaStore id is known for a file written here.
            Photo photo = new Photo(0, cameraPhotoPath);
            // Directories are still empty when the camera returns before loading has finished.
            // onPostExecute merges the holder album created here into the loaded one.
            if (directories.isEmpty()) {
                directories.add(new PhotoDirectory(ALL_PHOTOS));
            }
            // The new photo goes only into the all-photos album, at the top; it is not added to
            // any bucket album.
            directories.get(0).photos.add(0, photo);
            updateDirectoryNames();
            // Auto-selects the new photo only while the count is below the limit; at 9 of 9 it is
            // added unselected.
            if (photoGridAdapter.getSelectedItemCount() < getPickerActivity().maxCount) {
                photoGridAdapter.toggleSelection(photo);
                updateDoneText(photoGridAdapter.getSelectedItemCount());
            }
            // Switches to the all-photos album so the new photo is visible, which also resets
            // currentDirectory to 0.
            showDirectory(0);
        }
    }

    /**
     * Rebuilds every label with the album's size; for example, an album of 12 photos shows its
     * name followed by (12).
     */
    private void updateDirectoryNames() {
        directoryAdapter.clear();
        for (PhotoDirectory directory : directories) {
            directoryAdapter.add(directory.name + "(" + directory.photos.size() + ")");
        }
    }

    /**
     * Reads the device's images, newest first, into an "all" album followed by one album per
     * folder. GIFs are included only when the activity asks for them.
     */
    private class LoadPhotosTask extends AsyncTask<Void, Void, List<PhotoDirectory>> {
        /**
         * Both fields are read when the task is created on the main thread, so doInBackground
         * never touches the activity.
         */
        private ContentResolver resolver = getActivity().getContentResolver();
        private boolean showGif = getPickerActivity().isShowGif();

        @Override
        protected List<PhotoDirectory> doInBackground(Void... params) {
            String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            // The number of placeholders follows showGif: two for JPEG and PNG, or three with GIF,
            // matching the length of args.
            String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?"
                    + (showGif ? " or " + MediaStore.Images.Media.MIME_TYPE + "=?" : "");
            String[] args = showGif ? new String[]{"image/jpeg", "image/png", "image/gif"}
                    : new String[]{"image/jpeg", "image/png"};
            List<PhotoDirectory> result = new ArrayList<>();
            PhotoDirectory all = new PhotoDirectory(ALL_PHOTOS);
            result.add(all);
            Map<String, PhotoDirectory> byBucket = new LinkedHashMap<>();
            Cursor cursor = null;
            try {
                // Rows come newest first by DATE_ADDED. The LinkedHashMap keeps buckets in
                // first-seen order, so albums are ordered by their newest photo.
                cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, args,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(1);
                    // Rows whose path is null or whose file no longer exists are skipped, so album
                    // counts reflect files on disk.
                    if (path == null || !new File(path).exists()) {
                        continue;
                    }
                    Photo photo = new Photo(cursor.getInt(0), path);
                    all.photos.add(photo);
                    // Photos with the same bucket name share one album. A null bucket name is a
                    // valid map key and forms an album of its own.
                    String bucket = cursor.getString(2);
                    PhotoDirectory directory = byBucket.get(bucket);
                    if (directory == null) {
                        directory = new PhotoDirectory(bucket);
                        byBucket.put(bucket, directory);
                    }
                    directory.photos.add(photo);
                }
            } catch (Exception e) {
                // Any query error ends the scan, but the photos read before it are still returned.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // The all-photos album comes first, followed by the bucket albums.
            result.addAll(byBucket.values());
            return result;
        }

        @Override
        protected void onPostExecute(List<PhotoDirectory> result) {
            // The fragment may have been detached while loading; in that case the result is
            // dropped.
            if (!isAdded()) {
                return;
            }
            // A photo taken before loading finished is kept at the top of the "all" album.
            if (!directories.isEmpty()) {
                result.get(0).photos.addAll(0, directories.get(0).photos);
            }
            directories.clear();
            // Replaces the albums wholesale; showDirectory then refills photos and notifies the
            // grid.
            directories.addAll(result);
            updateDirectoryNames();
            showDirectory(currentDirectory);
        }
    }
}
