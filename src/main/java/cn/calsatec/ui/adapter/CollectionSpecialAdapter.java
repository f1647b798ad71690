/*
 * Shows a user's collection categories (CollectionSortPo) in a RecyclerView. Each row gets an
 * image, a name, a description, a recipe count and a delete icon, and the caller's position-keyed
 * map decides whether that icon is shown. Tapping a row reaches the OnRecyclerViewListener through
 * the ViewHolder. Tapping the delete icon calls the Api on a background AsyncTask and, on success,
 * announces the deletion with a broadcast instead of changing the list itself. The listener must
 * be set before rows are created, because each ViewHolder keeps the value it was given at
 * construction.
 */
package cn.calsatec.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.bean.CollectionSortPo;
import cn.calsatec.bean.Result;
import cn.calsatec.http.Api;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.view.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;
import java.util.Map;

public class CollectionSpecialAdapter extends RecyclerView.Adapter<CollectionSpecialAdapter.ViewHolder>{
    private Context context;
    private List<CollectionSortPo> list;
    /**
     * Keyed by row position as a decimal string ("0", "1", ...). A false value hides that row's
     * delete icon.
     */
    private Map<String, Boolean> isDelete;
    /**
     * Used only by deleteSort, from the AsyncTask's background thread.
     */
    private Api api = new Api();
    /**
     * Shared by getDisplayImageOptions and setRoundeOption. Whichever of them runs first builds
     * this object, and both return it afterwards.
     */
    private DisplayImageOptions options;
    //设置点击事件的监听
    private OnRecyclerViewListener onRecyclerViewListener;
    /**
     * Only affects ViewHolders created after this call, since each holder stores its own copy of
     * the listener.
     */
    public void setOnRecyclerViewListener(OnRecyclerViewListener
                                                  onRecyclerViewListener)
    {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }
    /**
     * The list and map are kept by reference, so changes the caller makes to them are seen on the
     * next bind.
     */
    public CollectionSpecialAdapter(Context context, List<CollectionSortPo> list, Map<String, Boolean> isDelete) {
        this.context = context;
        this.list = list;
        this.isDelete = isDelete;
    }

    @Override
    public CollectionSpecialAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_specil_item, null);
        return new ViewHolder(v, onRecyclerViewListener);
    }

    @Override
    public void onBindViewHolder(final CollectionSpecialAdapter.ViewHolder holder, final int position) {
        final CollectionSortPo po = list.get(position);
        // Loads the category image at 100 dp converted to pixels. A new DisplayTool is built from
        // the context on every bind.
        ImageUtil.setWidgetNetImageWithSize(po.getImageid(), new DisplayTool(context).dip2px(100.0), holder.image, false);
        // The name wins when it is non-null and non-empty; otherwise the title is shown. For
        // example, name "" and title "Soups" shows "Soups".
        if (null != po.getName() && po.getName().length() > 0) {
            holder.title.setText(po.getName());
        } else {
            holder.title.setText(po.getTitle());
        }
        String desc = po.getDescription();
        // An empty description and the fixed placeholder text are both shown as an empty line.
        desc = TextUtils.equals(desc, "这个人很懒，什么都没写") || TextUtils.isEmpty(desc) ? "" : desc;
        holder.description.setText(desc);
        // The icon is hidden only when the map exists and holds an explicit false for this
        // position. A null map or a missing key leaves it visible. For example, the map {"2":
        // false} hides the icon on row 2 only.
        if (isDelete != null && isDelete.get(position+"") != null && !isDelete.get(position+"")) {
            holder.delete_image.setVisibility(View.GONE);
        }else {
            holder.delete_image.setVisibility(View.VISIBLE);
        }
        // Captures po at bind time, so a tap deletes the category this row showed when it was last
        // bound.
        holder.delete_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSort(po.getId());
            }
        });
        holder.recipe_num.setText("菜谱  " + po.getRecipeCount());
    }

    /**
     * The Api call runs in doInBackground, off the main thread. onPostExecute then handles the
     * Result on the main thread, where showing a Toast and sending a broadcast are allowed.
     */
    private void deleteSort(final String sortId) {
        new AsyncTask<String, String, Result>() {
            @Override
            protected Result doInBackground(String... params) {
                return api.deleteMineCollectionSort(sortId, context);
            }

            @Override
            protected void onPostExecute(Result aVoid) {
                super.onPostExecute(aVoid);
                // A null result, or any state other than 1, produces no toast and no broadcast.
                if(aVoid != null) {
                    if(aVoid.getState() == 1){
                        Toast.makeText(context, aVoid.getMessage(), Toast.LENGTH_SHORT).show();
                        // The adapter does not remove the row itself. The list only changes if
                        // whatever receives the Delete_mineSort broadcast reloads it.
                        Intent intent = new Intent("Delete_mineSort");
                        context.sendBroadcast(intent);
                    }


                }

            }
        }.execute();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private RoundedImageView image;
        private TextView title;
        private TextView description;
        private TextView recipe_num;
        private View line;
        private ImageView delete_image;
        private OnRecyclerViewListener onRecyclerViewListener;

        public ViewHolder(View itemView, OnRecyclerViewListener onRecyclerViewListener) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            recipe_num = itemView.findViewById(R.id.recipe_num);
            delete_image = itemView.findViewById(R.id.delete_image);
            this.onRecyclerViewListener = onRecyclerViewListener;
            // The whole row is clickable. The delete icon has its own listener, set in
            // onBindViewHolder.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(onRecyclerViewListener != null){
                // Reports the holder's position at the moment of the click, not the position it
                // was first bound at.
                onRecyclerViewListener.onItemClick(v, getPosition());
            }
        }
    }

    public interface OnRecyclerViewListener {
        void onItemClick(View view, int position);
        boolean onItemLongClick(int position);
    }

    public DisplayImageOptions getDisplayImageOptions() {
        // The stub, empty-URI and failure images are all recipe_class_default. Bitmaps are cached
        // in memory and on disk and drawn without rounding.
        if(options == null)
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.recipe_class_default)
                    .showImageForEmptyUri(R.drawable.recipe_class_default)
                    .showImageOnFail(R.drawable.recipe_class_default)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();
        return options;
    }

    /**
     * Builds options lazily, the same way as getDisplayImageOptions, but with collection_modelx
     * placeholders and corners rounded by 10 pixels. Because both methods fill the same options
     * field, this returns the unrounded options if that method ran first.
     */
    public DisplayImageOptions setRoundeOption(){
        if(options == null)
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.collection_modelx)
                    .showImageForEmptyUri(R.drawable.collection_modelx)
                    .showImageOnFail(R.drawable.collection_modelx)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .displayer(new RoundedBitmapDisplayer(10))
                    .build();
        return options;
    }
}
