/*
 * Backs a list with three row kinds chosen by each ActiveTaskPo's type: 0 is a tag header, 1 a
 * one-time task, 2 a daily task. getItemViewType returns that type, so the list hands getView only
 * a recycled row of the same kind, and getView casts its tag to the matching holder. Each holder
 * caches its views and rebinds them on every call; task rows also get a row-wide click that passes
 * the task's url and the context to UrlTool.handleUrl. Daily task titles carry a name and a count
 * joined by a comma.
 */
package cn.calsatec.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.model.ActiveTaskPo;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.UrlTool;

import java.util.List;

public class ActiveTaskAdapter extends BaseAdapter{
    private List<ActiveTaskPo> activeTaskPoList;
    private Context context;

    /**
     * Type codes compared with ActiveTaskPo.getType(); they double as view type ids, so they must
     * stay within 0 to 2 to fit getViewTypeCount.
     */
    private static final int TAG = 0;
    private static final int ONCE_TASK = 1;
    private static final int TODAY_TASK = 2;

    /**
     * Values of the daily task's isDone flag that pick the state icon.
     */
    private static final int INCOMMPLETE = 0;//未完成
    private static final int COMMPLETE = 1;//已完成

    public ActiveTaskAdapter(Context context, List<ActiveTaskPo> activeTaskPoList) {
        this.context = context;
        this.activeTaskPoList = activeTaskPoList;
    }

    @Override
    public int getCount() {
        // Reads the list without a null check, so the adapter needs a non-null list.
        return activeTaskPoList.size();
    }

    @Override
    public Object getItem(int position) {
        return activeTaskPoList == null ? null : activeTaskPoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One type per row layout; the list keeps a separate recycle pool for each type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (activeTaskPoList != null && position < activeTaskPoList.size()) {
            ActiveTaskPo activeTaskPo = activeTaskPoList.get(position);
            // The raw type code is returned, so any task type outside 0 to 2 falls outside the
            // range declared by getViewTypeCount.
            return activeTaskPo.getType();
        } else {
            // Positions past the end fall back to BaseAdapter's default type 0.
            return super.getItemViewType(position);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ActiveTaskPo activeTaskPo = activeTaskPoList.get(position);
        View view;
        LayoutInflater inflater = LayoutInflater.from(context);

        if(activeTaskPo != null) {
            switch (activeTaskPo.getType()) {
                case TAG:
                    // With no recycled row, a view is inflated and its holder stored with setTag;
                    // a recycled row comes from the same type pool, so its tag holds this holder
                    // type.
                    if(convertView == null) {
                        view = inflater.inflate(R.layout.view_active_task_tag, parent, false);
                        TagHolder tagHolder = new TagHolder(view);
                        view.setTag(tagHolder);
                        tagHolder.refreshUI(activeTaskPo);
                    } else {
                        view = convertView;
                        TagHolder tagHolder = (TagHolder) view.getTag();
                        tagHolder.refreshUI(activeTaskPo);
                    }
                    break;

                case ONCE_TASK:
                    if(convertView == null) {
                        view = inflater.inflate(R.layout.view_active_once_task, parent, false);
                        OnceTaskHolder onceTaskHolder = new OnceTaskHolder(view);
                        view.setTag(onceTaskHolder);
                        onceTaskHolder.refreshUI(activeTaskPo);
                    } else {
                        view = convertView;
                        OnceTaskHolder onceTaskHolder = (OnceTaskHolder) view.getTag();
                        onceTaskHolder.refreshUI(activeTaskPo);
                    }

                    break;

                case TODAY_TASK:
                    if(convertView == null) {
                        view = inflater.inflate(R.layout.view_active_today_task, parent, false);
                        TodayTaskHolder todayTaskHolder = new TodayTaskHolder(view);
                        view.setTag(todayTaskHolder);
                        todayTaskHolder.refreshUI(activeTaskPo);
                    } else {
                        view = convertView;
                        TodayTaskHolder todayTaskHolder = (TodayTaskHolder) view.getTag();
                        todayTaskHolder.refreshUI(activeTaskPo);
                    }
                    break;

                // Unknown types, like a null item, return convertView unchanged, which can be
                // null.
                default:
                    view = convertView;
                    break;
            }
        } else {
            view = convertView;
        }
        return view;
    }

    class TagHolder {
        TextView tvTag;

        public TagHolder(View view) {
            // Caches the tag TextView so rebinding a recycled row skips the lookup.
            tvTag = $(view, R.id.tv_active_task_tag);
        }

        public void refreshUI(ActiveTaskPo activeTaskPo) {
            tvTag.setText(activeTaskPo.getTagName());
        }
    }

    class OnceTaskHolder {
        TextView tvOnceTask;
        /**
         * The row root is kept so refreshUI can put the click listener on the whole row.
         */
        View convertView;

        public OnceTaskHolder(View view) {
            convertView = view;
            tvOnceTask = $(view, R.id.tv_active_once_task);
        }

        public void refreshUI(final ActiveTaskPo activeTaskPo) {
            tvOnceTask.setText(activeTaskPo.getOnceTask().getTitle());
            // A new listener replaces the old one on every bind, so a recycled row opens the url
            // of the task it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = activeTaskPo.getOnceTask().getUrl();
                    UrlTool.handleUrl(url, context);

                }
            });
            // Every one-time task gets the incomplete icon, whatever the task's state.
            Drawable drawable = context.getResources().getDrawable(R.drawable.uncomplete);
            drawable.setBounds(0, 0, new DisplayTool().dip2px(15), new DisplayTool().dip2px(15));//第一0是距左边距离，第二0是距上边距离，15dp分别是长宽
            // setCompoundDrawables draws only with bounds set, which is why setBounds runs first;
            // the icon goes on the left.
            tvOnceTask.setCompoundDrawables(drawable, null, null, null);
        }
    }

    class TodayTaskHolder {
        TextView tvTodayTask;
        TextView tvCount;
        ImageView ivState;
        View convertView;
        View divider;

        public TodayTaskHolder(View view) {
            convertView = view;
            ivState = $(view, R.id.iv_task_complete_state);
            // The daily layout reuses the id tv_active_once_task for its title view.
            tvTodayTask = $(view, R.id.tv_active_once_task);
            tvCount = $(view, R.id.tv_active_once_task_count);
            divider = $(view, R.id.view_active_task_divider);
        }

        public void refreshUI(final ActiveTaskPo activeTaskPo) {
            String[] strings;
            // The title must contain a comma: "Sign in,1/3" splits into "Sign in" and "1/3", while
            // a title with no comma makes strings[1] throw ArrayIndexOutOfBoundsException.
            strings = activeTaskPo.getTodayTask().getTitle().split(",");
            tvTodayTask.setText(strings[0]);
            tvCount.setText(strings[1]);

            // An isDone other than 0 or 1 leaves the icon unchanged, so a recycled row keeps the
            // previous task's icon.
            switch (activeTaskPo.getTodayTask().getIsDone()) {
                case INCOMMPLETE:
                    ivState.setImageResource(R.drawable.uncomplete);
                    break;
                case COMMPLETE:
                    ivState.setImageResource(R.drawable.complete);
                    break;
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = activeTaskPo.getTodayTask().getUrl();
                    UrlTool.handleUrl(url, context);

                    if (url.startsWith("ecook:")) {
                        String methodName = url.replaceFirst("ecook://", "").split("\\u003F")[0];
                        switch (methodName) {
                            case "recipeclassify":
                                break;
                            case "talklist":
                                break;
                        }
                    }
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T $(View view, int resId) {
        return (T) view.findViewById(resId);
    }
}
