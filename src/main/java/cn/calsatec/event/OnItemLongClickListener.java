/*
 * Callback for a long click on a list item's view at a position.
 */
package cn.calsatec.event;

import android.view.View;

public interface OnItemLongClickListener {

    void onItemLongClick(View view, int position);

}
