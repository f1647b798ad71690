/*
 * Renders one list row per MenuSecondClass: a name heading, shown only for a non-empty name, and a
 * grid of its SecondClassPo subclasses. Each bind builds a fresh ClassifactionGridViewAdapter over
 * a copy of the subclass list. It also sets a grid click handler that opens
 * SecondClassficationActivity with the chosen id and title and reports two analytics events. The
 * context must be an Activity, because the constructor casts it to get the layout inflater.
 */
package cn.calsatec.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.adapter.EcookArrayAdapter;
import cn.calsatec.bean.MenuSecondClass;
import cn.calsatec.bean.SecondClassPo;
import cn.calsatec.ui.activities.SecondClassficationActivity;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.view.MyGridView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuClassAdapter extends EcookArrayAdapter<MenuSecondClass> {
    private List<MenuSecondClass> list;
    private LayoutInflater inflater;
    /**
     * Shared field rewritten on every getView call; it only refers to the holder of the row
     * currently being bound.
     */
    private ViewHolder viewHolder;
    private DisplayTool displayTool = new DisplayTool();
    private Context context;

    public MenuClassAdapter(Context context, List<MenuSecondClass> objects) {
        super(context, 0, objects);
        this.context = context;
        this.list = objects;
        this.inflater = ((Activity) this.getContext()).getLayoutInflater();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MenuSecondClass item = getItem(position);
        if (convertView == null) {
            // Inflated with no parent, so the root layout params of classification_item are not
            // applied.
            convertView = inflater.inflate(R.layout.classification_item, null);
            viewHolder = new ViewHolder();
            viewHolder.recipe_count = (TextView) convertView
                    .findViewById(R.id.recipe_count);
            viewHolder.gridView = (MyGridView) convertView
                    .findViewById(R.id.gripView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Heading and grid are both reset to GONE first so a recycled row does not keep the
        // previous item's visibility.
        viewHolder.recipe_count.setVisibility(View.GONE);

        // Requires a non-null name; an empty name leaves the heading hidden.
        if (item.getName().length() > 0) {
            viewHolder.recipe_count.setVisibility(View.VISIBLE);
            viewHolder.recipe_count.setText(item.getName());
        }
        viewHolder.gridView.setVisibility(View.GONE);
        // Splits the screen width less 50 into four columns; for example, a width of 1080 gives
        // (1080 - 50) / 4.0 = 257.5, truncated to 257.
        int w = (int) ((displayTool.getwScreen() - 50) / 4.0);
        viewHolder.gridView.setColumnWidth(w);
        if (item.getList() != null && item.getList().size() > 0) {
            viewHolder.gridView.setVisibility(View.VISIBLE);
            List<SecondClassPo> subClasses = new ArrayList<>();
            // The grid adapter gets its own list, so the item's list is not the one it holds.
            subClasses.addAll(item.getList());
            ClassifactionGridViewAdapter adapter = new ClassifactionGridViewAdapter(this.context, subClasses);
            viewHolder.gridView.setAdapter(adapter);
            viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // This position shadows the row position and indexes the clicked cell within
                    // the grid.
                    SecondClassPo po = (SecondClassPo) parent
                            .getItemAtPosition(position);
                    if (po != null) {
                        Intent intent = new Intent(context, SecondClassficationActivity.class);
                        intent.putExtra("id", po.getId());
                        intent.putExtra("title", po.getName());
                        Log.e("bbbbb",po.getId()+"**"+po.getName());
                        context.startActivity(intent);
                        // Two analytics events carry the same subclass name: class_clicked with
                        // string values, and 分类 with object values.
                        Map<String, String> stringEvent = new HashMap<>();
                        stringEvent.put("type", po.getName());
                        MobclickAgent.onEvent(context,"class_clicked", stringEvent);
                        Map<String, Object> eventMap = new HashMap<>();
                        eventMap.put("type", po.getName());
                        MobclickAgent.onEventObject(context, "分类", eventMap);
                    }

                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView recipe_count;
        private MyGridView gridView;
    }

}
