/*
 * Lists collection categories by name, each with an icon that marks whether it is selected.
 * Selection lives in a map keyed by the row position as a string, such as "0" for the first row.
 * The caller passes that map in and can change it before a refresh.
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
import cn.calsatec.bean.CollectionSortPo;

import java.util.List;
import java.util.Map;

/**
 * 收藏分类选择Adapter
 */
public class SortAdapter extends EcookArrayAdapter<CollectionSortPo> {
    private List<CollectionSortPo> sortPos;
    private LayoutInflater inflater;
    private Context context;
    private Map<String, Boolean> isSelectMap;
    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    private ViewHolder viewHolder;

    public SortAdapter(Context context, List<CollectionSortPo> result, Map<String, Boolean> isSelectMap) {
        super(context, 0, result);
        this.context = context;
        this.sortPos = result;
        // The context must be an Activity for this cast.
        inflater = ((Activity) getContext()).getLayoutInflater();
        this.isSelectMap = isSelectMap;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CollectionSortPo sortPo = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.save_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.textView.setText(sortPo.getName());

        // Every position needs a key in the map, because a missing key returns null and unboxing
        // it throws NullPointerException.
        if (isSelectMap.get(position+"")) {
            viewHolder.imageView.setImageResource(R.drawable.save_selected_yellow);
            // The content description mirrors the state: "1" when selected, "0" otherwise.
            viewHolder.imageView.setContentDescription("1");
        }else {
            viewHolder.imageView.setImageResource(R.drawable.save_cancel_grey);
            viewHolder.imageView.setContentDescription("0");
        }
        return convertView;
    }

    private class ViewHolder {

        private ImageView imageView;
        private TextView textView;
    }
}
