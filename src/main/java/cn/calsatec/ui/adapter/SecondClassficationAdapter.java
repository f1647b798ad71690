/*
 * Binds sub-category entries to list rows with a title, description, two count labels and a cover
 * image loaded through Universal Image Loader. Entries of type "1" show the editor label and their
 * recipe count. Any other type hides the label and shows the collection count instead. Missing
 * counts display as 0. One set of display options, built on first use, gives every image the same
 * placeholder for loading, empty id and failure.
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
import cn.calsatec.bean.SubClassidPo;
import cn.calsatec.util.DisplayTool;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class SecondClassficationAdapter extends EcookArrayAdapter<SubClassidPo> {

    private List<SubClassidPo> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView call; it only holds the holder of the row being bound.
     */
    private ViewHolder viewHolder;
    private DisplayTool displayTool = new DisplayTool();
    private DisplayImageOptions options;


    public SecondClassficationAdapter(Context context, List<SubClassidPo> list) {
        super(context, 0, list);
        this.context = context;
        this.list = list;
        // The context must be an Activity, or this cast throws.
        inflater = ((Activity) getContext()).getLayoutInflater();

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubClassidPo subClassidPo = getItem(position);
        if (convertView == null) {
            // Inflated without a parent, so layout parameters on the layout's root element are not
            // applied.
            convertView = inflater.inflate(R.layout.collection_specil_item, null);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.editor_tv = (TextView) convertView.findViewById(R.id.editor_tv);
            viewHolder.description = (TextView) convertView.findViewById(R.id.description);
            viewHolder.recipe_num = (TextView) convertView.findViewById(R.id.recipe_num);
            viewHolder.collection_num = (TextView) convertView.findViewById(R.id.collection_num);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();
        // A null item leaves the row showing whatever it was last bound to.
        if (subClassidPo != null) {
            if (subClassidPo.getType() != null && subClassidPo.getType().equals("1")) {

                viewHolder.editor_tv.setVisibility(View.VISIBLE);

                if (subClassidPo.getRecipeCount() != null && subClassidPo.getRecipeCount().length() > 0) {
                    viewHolder.recipe_num.setText("菜谱  " + subClassidPo.getRecipeCount());
                } else {
                    viewHolder.recipe_num.setText("菜谱  0");
                }

            } else {
                viewHolder.editor_tv.setVisibility(View.GONE);

                // Besides null and empty, the literal text "null" also counts as zero collections.
                if (subClassidPo.getCollectCount() != null && subClassidPo.getCollectCount().length() > 0 && !subClassidPo.getCollectCount().equals("null")) {
                    viewHolder.recipe_num.setText("收藏  " + subClassidPo.getCollectCount());
                } else {
                    viewHolder.recipe_num.setText("收藏  0");
                }
            }

            viewHolder.collection_num.setVisibility(View.VISIBLE);
            if (subClassidPo.getLikeCount() != null && subClassidPo.getLikeCount().length() > 0) {
                viewHolder.collection_num.setText("喜欢  " + subClassidPo.getLikeCount());
            } else {
                viewHolder.collection_num.setText("喜欢  0");
            }

            viewHolder.title.setText(subClassidPo.getName());
            viewHolder.description.setText(subClassidPo.getDescription());

            // The URL is the image id placed between a fixed prefix and a fixed suffix.
            if (subClassidPo != null && subClassidPo.getImageid() != null && subClassidPo.getImageid().length() > 0) {
                String imageUrl = "https://pic.cookbook.example/web/" + subClassidPo.getImageid() + ".jpg!m2";
                ImageLoader.getInstance().displayImage(imageUrl, viewHolder.image, setRoundeOption());
            } else {
                // A null URI makes the loader show the empty-URI drawable set in the options.
                ImageLoader.getInstance().displayImage(null, viewHolder.image, setRoundeOption());
            }
        }
        return convertView;
    }




    /**
     * Builds the options once and keeps them in a field, so every later row reuses the same
     * instance.
     */
    public DisplayImageOptions setRoundeOption() {
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.collection_modelx)
                    .showImageForEmptyUri(R.drawable.collection_modelx)
                    .showImageOnFail(R.drawable.collection_modelx)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .displayer(new SimpleBitmapDisplayer()).build();

        }

        return options;

    }

    /**
     * Child views of one row, stored as that row's tag.
     */
    private class ViewHolder {

        private ImageView image;
        private TextView title;
        private TextView description;
        private TextView recipe_num;
        private TextView collection_num;
        private TextView editor_tv;

    }


}
