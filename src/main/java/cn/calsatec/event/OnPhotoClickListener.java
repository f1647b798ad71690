/*
 * Callback for a photo click, with its position and a camera flag.
 */
package cn.calsatec.event;

import android.view.View;

public interface OnPhotoClickListener {

    void onClick(View v, int position, boolean showCamera);

}
