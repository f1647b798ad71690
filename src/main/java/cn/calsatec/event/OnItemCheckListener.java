/*
 * Callback for a photo's check change at a list position, returning a boolean.
 */
package cn.calsatec.event;

import cn.calsatec.model.Photo;

public interface OnItemCheckListener {

    boolean OnItemCheck(int position, Photo photo, boolean isChecked, int selectedItemCount);

}
