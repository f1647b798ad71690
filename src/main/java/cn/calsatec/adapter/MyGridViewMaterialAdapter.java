/*
 * Shows each MaterialPo of a recipe as a row with its trimmed name and dosage, and draws a divider
 * under every row except the last. getView reuses convert views through a ViewHolder stored in the
 * view's tag. Row taps are forwarded to a listener set through setOnItemClickListener. The list
 * passed in goes to the superclass and is also kept here for counting.
 */
package cn.calsatec.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.bean.MaterialPo;

import java.util.List;

/**
 * 菜谱材料列表
 */
public class MyGridViewMaterialAdapter extends EcookArrayAdapter<MaterialPo> {
    /**
     * Field initialisers run after the superclass constructor, so getContext() is already set
     * here. The context must be an Activity, or this cast throws when the adapter is created.
     */
    private LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
    private Context context;
    private List<MaterialPo> materialPoList;
    private ViewHolder viewHolder;
    private OnItemClickListener onItemClickListener;

    public MyGridViewMaterialAdapter(Context context, List<MaterialPo> materialPoList) {
        super(context, 0, materialPoList);
        this.context = context;
        this.materialPoList = materialPoList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Counts the list kept by this adapter.
     */
    public int getCount() {
        return materialPoList.size();
    }

    public MaterialPo getItem(int position) {
        return super.getItem(position);
    }

    /**
     * Inflates and tags a row only when no convert view is given. The fill steps below run on
     * every call, so recycled rows show the current item.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        MaterialPo materialPo = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.material_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.materialName = (TextView) convertView.findViewById(R.id.materialName);
            viewHolder.material_dosage = (TextView) convertView.findViewById(R.id.material_dosage);
            viewHolder.fl_line = (FrameLayout) convertView.findViewById(R.id.fl_line);
            viewHolder.ad_material_dosage = (LinearLayout) convertView.findViewById(R.id.ad_material_dosage);
            convertView.setTag(viewHolder);
            if (position == getCount() - 1) {
                viewHolder.fl_line.setVisibility(View.GONE);
            } else {
                viewHolder.fl_line.setVisibility(View.VISIBLE);
            }

            // Attached once per inflated view. It reads onItemClickListener when tapped, so a
            // listener set after the view exists still gets the tap. It passes the row view, not a
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onItemClickListener.onItemClick(v);
                }
            });
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Resets both dosage views on every call: the plain dosage text is shown and the
        // alternative dosage layout is hidden.
        viewHolder.material_dosage.setVisibility(View.VISIBLE);
        viewHolder.ad_material_dosage.setVisibility(View.GONE);
        viewHolder.materialName.setText(materialPo.getName().trim());
        viewHolder.material_dosage.setText(materialPo.getDosage().trim());
        // Recomputed on each call because a recycled view may have been the last row earlier. With
        // three materials, only position 2 hides its line.
        if (position == getCount() - 1) {
            viewHolder.fl_line.setVisibility(View.GONE);
        } else {
            viewHolder.fl_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view);
    }

    private class ViewHolder {
        private TextView materialName;
        private TextView material_dosage;
        private FrameLayout fl_line;
        private LinearLayout ad_material_dosage;
    }
}
