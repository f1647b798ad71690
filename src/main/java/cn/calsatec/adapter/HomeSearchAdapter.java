/*
 * Shows a list of strings, one per row, in a RecyclerView. Tapping a row passes its text to the
 * OnClickTextViewListener, if one is set.
 */
package cn.calsatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;

import java.util.List;

public class HomeSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;
    private List<String> mList;
    /**
     * 适配器监听事件
     */


    private OnClickTextViewListener mOnClickTextViewListener;

    public HomeSearchAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    public interface OnClickTextViewListener {
        void onclickTextView(String content);
    }

    /**
     * 设置回调监听
     */

    public void setOnClickTextViewListener(OnClickTextViewListener listener) {
        this.mOnClickTextViewListener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchHolder(LayoutInflater.from(mContext).inflate(R.layout.search_home_recycler_view_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final String text = mList.get(position);
      // Only one holder type is ever created, so this check passes on every bind.
      if (holder instanceof SearchHolder) {
            SearchHolder searchHolder = (SearchHolder) holder;
            searchHolder.mTextView.setText(text);
            // The listener is set again on every bind, so a recycled row reports the text of its
            // current position. The null check runs at click time, so a listener set after binding
            // still receives clicks.
            searchHolder.itemRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickTextViewListener != null) {
                        mOnClickTextViewListener.onclickTextView(text);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called for it.
        return mList == null ? 0 : mList.size();
    }

    class SearchHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemRl;
        TextView mTextView;

        public SearchHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.text);
            itemRl = (RelativeLayout)itemView.findViewById(R.id.item_rl);
        }
    }
}
