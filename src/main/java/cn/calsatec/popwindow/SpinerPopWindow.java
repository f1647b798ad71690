/*
 * Drop-down popup that lists any items by their toString and highlights one selected position. The
 * caller supplies the list and an item-click listener. The popup neither dismisses itself nor
 * moves the highlight on a click, so the caller passes the new position to refreshView, which
 * redraws the rows.
 */
package cn.calsatec.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calsatec.R;

import java.util.List;

public class SpinerPopWindow<T> extends PopupWindow {
    private final Context context;
    private ListView mListView;
    private SpinerPopWindow<T>.MyAdapter mAdapter;
    /**
     * 获取列表
     */
    private List<T> list;
    private LayoutInflater inflater;
    /**
     * Defaults to 0, so the first row is highlighted until refreshView is called; a value outside
     * the list highlights nothing.
     */
    private int clickPosition;

    public SpinerPopWindow(Context context, List<T> list,
                           AdapterView.OnItemClickListener clickListener) {
        super(context);

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        init(clickListener);
    }

    private void init(AdapterView.OnItemClickListener clickListener) {
        View view = inflater.inflate(R.layout.dropdownlist_popupwindow, null);
        setContentView(view);
        setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable so the window receives input while shown; the octal-zero ColorDrawable makes
        // the background transparent.
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0000000000);
        setBackgroundDrawable(dw);
        mListView = (ListView) view.findViewById(R.id.listView);
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(clickListener);
    }

    public void refreshView(int clickPosition) {
        this.clickPosition = clickPosition;
        // The list is held by reference, so this call also shows any items the caller has added to
        // or removed from it.
        mAdapter.notifyDataSetChanged();
    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when no recycled view is given, and keeps its TextView in a tag,
            // so scrolling reuses rows without repeating findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.dropdown_list_item, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvName.setText(getItem(position).toString());
            // The color is set in both branches because a recycled row may still carry the
            // highlight from its previous position.
            if (position == clickPosition) {
                holder.tvName.setTextColor(context.getResources().getColor(
                        R.color.fffc000));
            } else {
                holder.tvName.setTextColor(context.getResources().getColor(
                        R.color.title_normal));
            }

            return convertView;
        }

        private class ViewHolder {
            private TextView tvName;
        }
    }
}
