/*
 * Lists NewRecipeDetailPo recipes with a cover image, a name, a description line and a video
 * badge. The cover is loaded through Universal Image Loader from a URL built from the recipe's
 * image id, using display options from the EcookArrayAdapter base. The context must be an
 * Activity, because the constructor casts it to get its layout inflater.
 */
package cn.calsatec.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.adapter.EcookArrayAdapter;
import cn.calsatec.bean.NewRecipeDetailPo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewSelectAdapter extends EcookArrayAdapter<NewRecipeDetailPo> {
    private List<NewRecipeDetailPo> list;
    private LayoutInflater inflater;
    /**
     * Shared field rewritten on every getView call; it only refers to the holder of the row being
     * bound.
     */
    private ViewHolder viewHolder;

    private Context context;

    public NewSelectAdapter(Context context, List<NewRecipeDetailPo> objects) {
        super(context, 0, objects);
        this.context = context;
        this.list = objects;
        this.inflater = ((Activity) context)
                .getLayoutInflater();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NewRecipeDetailPo item = getItem(position);
        if (convertView == null) {
            // Inflated with no parent, so the root layout params of list_item are not applied.
            convertView = inflater.inflate(R.layout.list_item, null);
            viewHolder = new ViewHolder();

            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.hasVideo = (ImageView) convertView.findViewById(R.id.hasVideo);
            viewHolder.line1 = (TextView) convertView.findViewById(R.id.line1);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null item skips binding, so the row keeps the content it was recycled with.
        if (item != null) {
            // The badge is reset to GONE first so a recycled row does not keep a previous recipe's
            // badge; it shows only when getHasVideo is true.
            viewHolder.hasVideo.setVisibility(View.GONE);
            if (item.getHasVideo())
                viewHolder.hasVideo.setVisibility(View.VISIBLE);
            // The URL joins a fixed base path, the image id and the .jpg!m2 suffix; an image id of
            // abc makes the URL end in abc.jpg!m2.
            String url = "https://img.recipes.example/web/" + item.getImageid()
                    + ".jpg!m2";
            ImageLoader.getInstance().displayImage(url,
                    viewHolder.image, getDisplayImageOptions());

            viewHolder.name.setText(item.getName());
            viewHolder.line1.setText(item.getDescription());
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView image;
        private TextView name, line1;
        private ImageView hasVideo;
    }
}
