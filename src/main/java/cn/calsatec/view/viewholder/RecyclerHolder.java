/*
 * A general-purpose ViewHolder that finds child views by id on first request and caches them in a
 * SparseArray. It offers setters for text and images that return the holder, so calls can be
 * chained. Every setter goes through getView, so each found view is looked up in the item only
 * once per holder.
 */
package cn.calsatec.view.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.picker.ImageLoader;

public class RecyclerHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id, starting with room for 8 entries and growing as needed.
     */
    private final SparseArray<View> mViews;
    private Context context;
    private DisplayTool displayTool;

    public RecyclerHolder(View convertView, Context context) {
        super(convertView);
        this.context = context;
        displayTool = new DisplayTool(context);
        mViews = new SparseArray<View>(8);
    }

    /**
     * Leaves context and displayTool null, so setImageByImgId2 works only on holders built with
     * the context constructor.
     */
    public RecyclerHolder(View itemView) {
        super(itemView);
        mViews = new SparseArray<View>(8);
    }

    public SparseArray<View> getAllView() {
        return mViews;
    }

    /**
     * The cast is unchecked, so asking for the wrong T fails with a ClassCastException where the
     * caller uses the result. An id that finds nothing is stored as null and is searched for again
     * on the next call.
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }


        return (T) view;
    }

    public RecyclerHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public RecyclerHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    public RecyclerHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    public RecyclerHolder setImageByUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        // Uses the picker package's own ImageLoader in LIFO mode, not the Universal Image Loader
        // used elsewhere.
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(url, view);
        return this;
    }

    public RecyclerHolder setImageByImgId(int viewId, String imgId) {
        ImageView view = getView(viewId);
        ImageUtil.setWidgetNetImage(imgId, view);
        return this;
    }

    public RecyclerHolder setImageByImgId2(int viewId, String imgId) {
        ImageView view = getView(viewId);
        ViewGroup.LayoutParams rlSpecialImgLayoutParams = view.getLayoutParams();
        // Integer math: (screen width - 22) * 9 / 16, so a 1080 px screen gives 1058*9/16 = 595
        // px.
        rlSpecialImgLayoutParams.height = (displayTool.getwScreen()-22)*9/16;
        view.setLayoutParams(rlSpecialImgLayoutParams);
        ImageUtil.setWidgetNetImage(imgId,".jpg!m720", view);
        return this;
    }
}
