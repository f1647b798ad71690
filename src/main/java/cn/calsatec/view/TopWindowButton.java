package cn.calsatec.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.calsatec.R;

/**
 * Builds the action buttons of the bottom popups (popwindows_frame): full-width white rows with
 * blue text, separated by thin lines.
 */
public class TopWindowButton {
    private final Context context;
    private final int rowHeight;

    public TopWindowButton(Context context) {
        this.context = context;
        rowHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Appends a button with the given text to buttonLayout and returns it for the caller's click
     * listener. popupView is the popup's root view; the button goes only into buttonLayout.
     */
    public Button initBlueButton(View popupView, LinearLayout buttonLayout, String text) {
        if (buttonLayout.getChildCount() > 0) {
            View line = new View(context);
            line.setBackgroundColor(context.getResources().getColor(R.color.divider_line_color));
            buttonLayout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        Button button = new Button(context);
        button.setText(text);
        button.setTextSize(17);
        button.setTextColor(Color.parseColor("#FF007AFF"));
        button.setBackgroundColor(Color.WHITE);
        buttonLayout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
        return button;
    }
}
