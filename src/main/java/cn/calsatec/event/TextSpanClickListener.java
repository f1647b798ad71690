package cn.calsatec.event;

import android.view.View;

import cn.calsatec.model.CommentPo;

/**
 * Called for a tap on a span, with its CommentPo and a boolean flag named position.
 */
public interface TextSpanClickListener {

    /**
     * 点击的是某一个span
     *
     * @param view
     * @param commentPo 评论实体对象
     * @param position
     */
    void onSpanClick(View view, CommentPo commentPo, boolean position);
}
