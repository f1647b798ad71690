package cn.calsatec.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.event.TextSpanClickListener;
import cn.calsatec.model.CommentPo;

/**
 * Shows a comment as "author 回复 target：text" with both names tappable. A tap on a name is
 * reported to the span listener (isLeft true for the author, false for the replied-to user) and
 * marks the view with the click_span_tag tag, so the view's own click listener can tell that
 * click apart and skip it.
 */
public class CommentTextView extends TextView {
    private TextSpanClickListener spanClickListener;

    public CommentTextView(Context context) {
        super(context);
    }

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpanClickListener(TextSpanClickListener spanClickListener) {
        this.spanClickListener = spanClickListener;
    }

    /**
     * @param hideAuthor true where the author's name is already shown beside the text; the
     *                   comment then starts at "回复 target：", or at the text itself.
     */
    public void setReply(CommentPo commentPo, boolean hideAuthor) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!hideAuthor) {
            appendName(builder, commentPo.getUsername(), commentPo, true);
        }
        String target = commentPo.getTargetusername();
        if (!TextUtils.isEmpty(target)) {
            builder.append(hideAuthor ? "回复 " : " 回复 ");
            appendName(builder, target, commentPo, false);
        }
        if (builder.length() > 0) {
            builder.append("：");
        }
        if (commentPo.getText() != null) {
            builder.append(commentPo.getText());
        }
        setTextColor(getResources().getColor(R.color.f333333));
        setText(builder);
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    private void appendName(SpannableStringBuilder builder, String name, final CommentPo commentPo, final boolean isLeft) {
        int start = builder.length();
        builder.append(name == null ? "" : name);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                widget.setTag(R.id.click_span_tag, Boolean.TRUE);
                if (spanClickListener != null) {
                    spanClickListener.onSpanClick(widget, commentPo, isLeft);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.blue_666e8a));
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
