package cn.calsatec.event;

import cn.calsatec.model.Photo;

import java.util.List;

/**
 * Photo selection state: toggleSelection adds or removes one photo, clearSelection empties it, and
 * the count reports how many photos are held.
 */
public interface Selectable {
    /**
     * check the photo is selected
     *
     * @param photo
     * @return
     */
    boolean isSelected(Photo photo);

    /**
     * toggle selection status
     *
     * @param photo
     */
    void toggleSelection(Photo photo);

    /**
     * return selected photos
     *
     * @return
     */
    List<Photo> getSelectedPhotos();


    /**
     * return selected photos count
     *
     * @return
     */
    int getSelectedItemCount();

    /**
     * clear all selection
     */
    void clearSelection();

}
