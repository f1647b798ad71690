/*
 * Builds a loading dialog in code: a centred vertical panel with the platform spinner above a
 * white message line, on a translucent dark background with rounded corners. A null or empty
 * message falls back to the loading_text string. Taps outside the panel do not close it, but the
 * back key still cancels it because setCancelable is left at its default.
 */
package cn.calsatec.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.calsatec.R;

/**
 * Untitled dialog with a spinner and a message ("正在加载…" when none is given) on a dark
 * rounded panel.
 */
public class NewProgressDialog extends Dialog {

    public NewProgressDialog(Context context) {
        // A null message selects the default loading text.
        this(context, null);
    }

    public NewProgressDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // The alpha byte 0xCC makes the black panel about 80% opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        panel.setBackground(background);

        panel.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setPadding(0, padding / 2, 0, 0);
        text.setText(TextUtils.isEmpty(message) ? context.getString(R.string.loading_text) : message);
        panel.addView(text);

        setContentView(panel);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only outside touches are disabled here; cancelling with the back key is still allowed.
        setCanceledOnTouchOutside(false);
    }
}
