/*
 * Builds a confirmation dialog entirely in code: a white rounded panel holding a message, a
 * one-pixel divider and a row of two equal-width text buttons, negative on the left and positive
 * on the right. Both buttons share one click handler, which closes the dialog and then tells the
 * registered callback which button was pressed. The setters only change text on views built in the
 * constructor, so they work before or after show.
 */
package cn.calsatec.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsatec.R;

/**
 * Confirmation dialog, by default for deleting the account. The positive button reports
 * onConfirm, the negative one onCancel; both close the dialog. Callers may replace the message
 * and the two button texts.
 */
public class DeleteAccountDialog extends Dialog implements View.OnClickListener {
    private TextView tvContent;
    private TextView tvPositive;
    private TextView tvNegative;
    private OnResultCallback onResultCallback;

    public DeleteAccountDialog(Context context) {
        super(context);
        // The platform requires window features to be requested before any content is set, so this
        // call must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sizes are given in dp and scaled by the screen density. For example, at density 2.0 the
        // message padding is 40 px and each button gets 20 px above and below.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        panel.setBackground(background);

        tvContent = new TextView(context);
        tvContent.setPadding(padding, padding, padding, padding);
        tvContent.setTextColor(context.getResources().getColor(R.color.f333333));
        tvContent.setTextSize(15);
        tvContent.setText("注销后，账号的资料、菜谱、收藏和动态将被删除且无法恢复。确定注销账号吗？");
        panel.addView(tvContent);

        View line = new View(context);
        line.setBackgroundColor(context.getResources().getColor(R.color.divider_line_color));
        // The divider height of 1 is raw pixels, so it stays one pixel thick at any density.
        panel.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        tvNegative = createButton(context, "取消", R.color.f999999, padding / 2);
        tvPositive = createButton(context, "确定", R.color.color_o, padding / 2);
        // A width of 0 with weight 1 on both buttons splits the row evenly, whatever the label
        // lengths.
        buttons.addView(tvNegative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(tvPositive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        panel.addView(buttons);

        setContentView(panel);
        // A transparent window background lets only the rounded white panel show, with no default
        // dialog frame behind its corners.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Each button gets this dialog as its click listener, so onClick tells the two buttons apart
     * by identity.
     */
    private TextView createButton(Context context, String text, int colorRes, int padding) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, padding, 0, padding);
        button.setTextSize(16);
        button.setTextColor(context.getResources().getColor(colorRes));
        button.setText(text);
        button.setOnClickListener(this);
        return button;
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public void setPositiveText(String text) {
        tvPositive.setText(text);
    }

    public void setNegativeText(String text) {
        tvNegative.setText(text);
    }

    public void setOnResultCallback(OnResultCallback onResultCallback) {
        this.onResultCallback = onResultCallback;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs, so it closes even when no callback is
        // set.
        dismiss();
        if (onResultCallback == null) {
            return;
        }
        // Only the two buttons carry this listener, so any view other than tvPositive is the
        // negative button.
        if (v == tvPositive) {
            onResultCallback.onConfirm();
        } else {
            onResultCallback.onCancel();
        }
    }

    /**
     * Exactly one of these methods is called for each button click, and only if a callback was
     * set.
     */
    public interface OnResultCallback {
        void onConfirm();

        void onCancel();
    }
}
