package cn.calsatec.event;

import android.view.View;

/**
 * 覆盖到TextView下方的所有空白点击事件
 */
public interface TextBlankClickListener {
    /**
     *点击了无span区域
     *
     * @param v
     */
    void onBlankClick(View v);

    /**
     *长按了无span区域
     *
     * @param v
     */
    void onLongClick(View v);
}
