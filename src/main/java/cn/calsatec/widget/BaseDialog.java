package cn.calsatec.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.calsatec.util.DisplayTool;

/**
 * Untitled dialog configured in the subclass constructor through chained setters (content
 * layout, gravity, width, height, window animation). The content is set in onCreate, then
 * initView runs, where getView finds the subclass's views.
 */
public abstract class BaseDialog extends Dialog {
    protected DisplayTool mDisplayTool;
    private int layoutId;
    private int gravity;
    private int width = WindowManager.LayoutParams.WRAP_CONTENT;
    private int height = WindowManager.LayoutParams.WRAP_CONTENT;
    private int animStyle;

    public BaseDialog(Context context) {
        super(context);
        mDisplayTool = new DisplayTool(context);
    }

    protected BaseDialog setView(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    protected BaseDialog gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    protected BaseDialog width(int width) {
        this.width = width;
        return this;
    }

    protected BaseDialog height(int height) {
        this.height = height;
        return this;
    }

    protected BaseDialog anim(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The default dialog window has side insets; without this padding the width given here
        // would not reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        if (gravity != 0) {
            params.gravity = gravity;
        }
        params.width = width;
        params.height = height;
        window.setAttributes(params);
        if (animStyle != 0) {
            window.setWindowAnimations(animStyle);
        }
        initView();
    }

    protected abstract void initView();

    /**
     * The cast is unchecked, so a wrong type fails at the caller.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }
}
