/*
 * Backs a RecyclerView photo picker in which each cell is one quarter of the screen width tall.
 * When showCamera is on, position 0 is a camera cell and every photo sits one place later. Binding
 * loads the photo file with Glide and draws the check mark from selectedPhotos, which is compared
 * by path. Tapping the mark lets the OnItemCheckListener, if there is one, veto the change;
 * otherwise the selection is toggled and the cell is rebound. Tapping the photo passes the adapter
 * position and the camera flag to the photo listener, which has to remove the offset itself.
 */
package cn.calsatec.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.event.OnItemCheckListener;
import cn.calsatec.event.OnPhotoClickListener;
import cn.calsatec.event.Selectable;
import cn.calsatec.model.Photo;
import cn.calsatec.util.DisplayTool;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选图网格：可选的拍照格在第一位，其后为照片；点选中标记切换选中，点照片预览。
 * Selection is matched by path, so it survives switching albums.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> implements Selectable {
    /**
     * A cell is TYPE_CAMERA only at position 0 and only while showCamera is on.
     */
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_PHOTO = 1;
    /**
     * Cells are sized as the screen width divided by COLUMN_NUMBER, e.g. a 1080 px screen gives
     * 270 px cells.
     */
    public static final int COLUMN_NUMBER = 4;

    private Context context;
    private List<Photo> photos;
    /**
     * The checked photos in the order they were checked; they are matched to grid photos by path,
     * not by object identity.
     */
    private List<Photo> selectedPhotos = new ArrayList<>();
    private boolean showCamera = true;
    /**
     * Side of a cell in px, used for the cell height and as Glide's decode size.
     */
    private int imageSize;
    private OnItemCheckListener onItemCheckListener;
    private OnPhotoClickListener onPhotoClickListener;
    private View.OnClickListener onCameraClickListener;

    public PhotoGridAdapter(Context context, List<Photo> photos) {
        this.context = context;
        this.photos = photos;
        imageSize = new DisplayTool(context).getwScreen() / COLUMN_NUMBER;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        // Showing or hiding the camera cell shifts every photo by one position, so the whole grid
        // is redrawn.
        notifyDataSetChanged();
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }

    public void setOnCameraClickListener(View.OnClickListener onCameraClickListener) {
        this.onCameraClickListener = onCameraClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return showCamera && position == 0 ? TYPE_CAMERA : TYPE_PHOTO;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.picker_item_photo, parent, false);
        // Only the height is set here; the width comes from the item layout and the grid.
        itemView.getLayoutParams().height = imageSize;
        PhotoViewHolder holder = new PhotoViewHolder(itemView);
        // Camera cells are styled once, when created. RecyclerView reuses a holder only for the
        // same view type, so photo cells never get the camera icon.
        if (viewType == TYPE_CAMERA) {
            holder.ivSelected.setVisibility(View.GONE);
            holder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER);
            holder.ivPhoto.setImageResource(R.drawable.ic_talk_camera);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            // A camera cell only gets its click listener, and none of the photo binding runs.
            holder.ivPhoto.setOnClickListener(onCameraClickListener);
            return;
        }
        // Skips the camera cell: with showCamera on, position 3 shows photos.get(2).
        final Photo photo = photos.get(showCamera ? position - 1 : position);
        Glide.with(context)
                .load(Uri.fromFile(new File(photo.getPath())))
                .centerCrop()
                .override(imageSize, imageSize)
                .placeholder(R.mipmap.picker_pic_default)
                .error(R.drawable.picker_broken_image_black_48dp)
                .into(holder.ivPhoto);

        // isChecked is a snapshot taken at bind time. notifyItemChanged rebinds the cell after a
        // toggle, so the next click sees the new state.
        final boolean isChecked = isSelected(photo);
        holder.ivSelected.setImageResource(isChecked ? R.drawable.bool_sign_yes : R.drawable.bool_sign_no);
        holder.ivSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, because the position at bind time can go
                // stale after inserts or moves.
                int pos = holder.getAdapterPosition();
                // With no listener every toggle is allowed. Otherwise the listener gets the
                // position, the photo, its current state and the count before the change, and
                // returning false leaves the selection as it was.
                if (onItemCheckListener == null
                        || onItemCheckListener.OnItemCheck(pos, photo, isChecked, getSelectedItemCount())) {
                    toggleSelection(photo);
                    notifyItemChanged(pos);
                }
            }
        });
        holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPhotoClickListener != null) {
                    // The position still counts the camera cell; the receiver uses the showCamera
                    // flag to map it to a photo index.
                    onPhotoClickListener.onClick(v, holder.getAdapterPosition(), showCamera);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The camera adds one item, so an empty photo list with the camera shown still gives a
        // count of 1.
        return photos.size() + (showCamera ? 1 : 0);
    }

    /**
     * A linear search by path, so a Photo object from another album's list still matches; it
     * returns -1 when the photo is not selected.
     */
    private int indexOfSelected(Photo photo) {
        for (int i = 0; i < selectedPhotos.size(); i++) {
            if (selectedPhotos.get(i).getPath().equals(photo.getPath())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean isSelected(Photo photo) {
        return indexOfSelected(photo) >= 0;
    }

    @Override
    public void toggleSelection(Photo photo) {
        int index = indexOfSelected(photo);
        if (index >= 0) {
            // Removes by index rather than by object, because the stored Photo may be a different
            // instance with the same path.
            selectedPhotos.remove(index);
        } else {
            selectedPhotos.add(photo);
        }
    }

    @Override
    public List<Photo> getSelectedPhotos() {
        // This is the live list, so any change the caller makes changes the adapter's selection
        // directly.
        return selectedPhotos;
    }

    @Override
    public int getSelectedItemCount() {
        return selectedPhotos.size();
    }

    @Override
    public void clearSelection() {
        // Does not notify the adapter, so the grid must be refreshed before the marks disappear.
        selectedPhotos.clear();
    }

    /**
     * Builds a new list of paths in check order; later changes to the selection do not affect it.
     */
    public ArrayList<String> getSelectedPhotoPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (Photo photo : selectedPhotos) {
            paths.add(photo.getPath());
        }
        return paths;
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        ImageView ivSelected;

        PhotoViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_picker_photo);
            ivSelected = (ImageView) itemView.findViewById(R.id.iv_picker_selected);
        }
    }
}
