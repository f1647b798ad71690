/*
 * Feeds a search box's suggestion list, placing a prompt row in front of the given items whenever
 * the typed text is non-empty. getCount and getItem shift positions by one for that row, and
 * getView tells it apart by its null item. setText and setIsRecipe change what the prompt says and
 * refresh the list. The returned filter never drops rows and maps the prompt row back to the typed
 * text.
 */
package cn.calsatec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.List;

/**
 * 搜索输入提示：第一行提示按输入内容搜索菜谱或大厨，其后为传入的条目。
 * The row layout must be a single TextView.
 */
public class PromptAdapter<T> extends ArrayAdapter<T> {
    private int resource;
    /**
     * Empty means no prompt row, so setText with null or "" removes it.
     */
    private String text = "";
    private boolean isRecipe;

    public PromptAdapter(Context context, int resource, List<T> objects, boolean isRecipe) {
        super(context, resource, objects);
        this.resource = resource;
        this.isRecipe = isRecipe;
    }

    public void setText(String text) {
        this.text = text;
        notifyDataSetChanged();
    }

    public void setIsRecipe(boolean isRecipe) {
        this.isRecipe = isRecipe;
        notifyDataSetChanged();
    }

    private boolean hasPrompt() {
        return !TextUtils.isEmpty(text);
    }

    @Override
    public int getCount() {
        // E.g. three items with text "fish" give 4 rows; with empty text, 3.
        return super.getCount() + (hasPrompt() ? 1 : 0);
    }

    /**
     * The prompt row has no item and returns null.
     */
    @Override
    public T getItem(int position) {
        if (hasPrompt()) {
            // Position 0 is the prompt; later positions step back one, so position 1 maps to item
            // 0.
            return position == 0 ? null : super.getItem(position - 1);
        }
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false));
        T item = getItem(position);
        // A null item marks the prompt row; an item that is itself null would also be drawn as the
        // prompt.
        if (item == null) {
            textView.setText((isRecipe ? "搜索菜谱：" : "搜索大厨：") + text);
        } else {
            textView.setText(item.toString());
        }
        return textView;
    }

    /**
     * Every filter run keeps all rows, so the prompt row shows for any input. Choosing the prompt
     * row leaves the typed text in place.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Only the count is set and values stay null, because publishResults just
                // refreshes from the adapter's own data.
                results.count = getCount();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return resultValue == null ? text : resultValue.toString();
            }
        };
    }
}
