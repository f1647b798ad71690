/*
 * Shows stored search history as rows of tappable words that wrap like a flow layout. getView
 * inflates a row, binds its clear button, runs the one-time measuring setup in
 * onWindowFocusChanged, then lays out the item's words with addTextView. These steps share adapter
 * fields: container points at the row being filled, and paint, padding and margins measure each
 * word so addTextView can start a new line when the next word does not fit. Tapping a word puts it
 * in the NewSearchActivity query; the clear button saves an empty history as JSON and empties the
 * row.
 */
package cn.calsatec.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.adapter.EcookArrayAdapter;
import cn.calsatec.model.SearchAutoPo;
import cn.calsatec.ui.NewSearchActivity;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.SharedPreferencesUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义search历史搜索内容Adapter
 *
 */
public class AutoSearchAdapter extends EcookArrayAdapter<SearchAutoPo>{
    /**
     * Usable line width: screen width minus the container's left and right padding, set once
     * during setup.
     */
    private int containerWidth;
    private LayoutInflater inflater;
    /**
     * Lets the setup run only once; every later getView skips it.
     */
    private boolean isFristTime=true;
    /**
     * Row container currently being filled; reassigned on every bind and on clear, and read by
     * addTextView.
     */
    private ViewGroup container;
    /**
     * Paint set to the item text size, used to measure words before any view is laid out.
     */
    private Paint paint;
    private LinearLayout.LayoutParams tvParams;
    private LinearLayout layout;
    /**
     * Params for each wrapped line, adding lineMargins of space above it.
     */
    private LinearLayout.LayoutParams params;
    /**
     * Left plus right compound padding of an item TextView, added to every measured word width.
     */
    private int itemPadding;
    final int itemMargins = 20;
    final int lineMargins = 20;
    /**
     * Stays false until setup has run; addTextView draws nothing before then.
     */
    private Boolean isFacus=false;
    private DisplayTool displayTool;
    private List<SearchAutoPo> autoPos;
    private SharedPreferencesUtil sharedPreferencesUtil;

    public AutoSearchAdapter(Context context, List<SearchAutoPo> autoPos) {
        super(context, 0, autoPos);
        displayTool=new DisplayTool();
        sharedPreferencesUtil=new SharedPreferencesUtil();
        this.autoPos=autoPos;
        // The context must be an Activity; any other context throws ClassCastException here.
        inflater = ((Activity) getContext()).getLayoutInflater();
    }

    @Override
    public int getCount() {
        return autoPos.size();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null) {
            convertView =inflater.inflate(R.layout.history_pop_window, null);
        }
        // Must run first: it sets container, which both the setup and addTextView use.
        initCreatePopWindow(convertView,position);
        // Passes true every time, but only the first call does any work.
        onWindowFocusChanged(true);
        addTextView(autoPos.get(position).getList());
        return convertView;
    }

    private void initCreatePopWindow(View convertView,final int position) {
        final ViewGroup rowContainer = (ViewGroup) convertView.findViewById(R.id.container);
        container = rowContainer;
        TextView cancel= (TextView)convertView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's words are copied and the copy cleared, so the saved object and the
                // redrawn row are empty while autoPos is left unchanged.
                List<String> list=new ArrayList<>();
                list.addAll(autoPos.get(position).getList());
                list.clear();
                SearchAutoPo searchAutoPo=new SearchAutoPo();
                searchAutoPo.setList(list);
                String objJSON = new Gson().toJson(searchAutoPo);
                sharedPreferencesUtil.saveSearchObj(objJSON);
                // Other binds may have moved container to another row, so it is pointed back at
                // this row before redrawing.
                container = rowContainer;
                addTextView(list);
            }
        });

    }

    public void onWindowFocusChanged(boolean hasFocus) {

        if(hasFocus && isFristTime){
            isFristTime=false;
            isFacus=true;
            ViewGroup contentView=container;

            // Example: a 1080-pixel screen with 30 pixels of padding on each side gives 1020.
            containerWidth = displayTool.getwScreen()-contentView.getPaddingRight()-contentView.getPaddingLeft();
            inflater= ((Activity) getContext()).getLayoutInflater();
            paint = new Paint();

            // A throwaway item view is inflated only to read the text size and padding that real
            // items will have.
            TextView textView=(TextView) inflater.inflate(R.layout.item_textview, null);

            itemPadding= textView.getCompoundPaddingLeft()
                    +textView.getCompoundPaddingRight();
            tvParams= new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT );
            tvParams.setMargins(0,0,itemMargins,0);//设置每个TextView的右边距

            paint.setTextSize(textView.getTextSize());
            layout= new LinearLayout(getContext());
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            layout.setLayoutParams(layoutParams);
            layout.setOrientation(LinearLayout.HORIZONTAL);//必须设置
            contentView.addView(layout);

            params= new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only wrapped lines get these params with their 20-pixel top margin; the first line
            // uses the container's defaults.
            params.setMargins(0, lineMargins, 0, 0);
        }
    }

    /**
     * 实现TextView的填充，动态创建
     * @param list
     */
    private void addTextView(List<String> list) {
        if(isFacus){
            // leftWidth tracks the space still free on the current line.
            int leftWidth= containerWidth;
            LinearLayout layout = new LinearLayout(getContext());
            container.removeAllViews();//首先把全部移除了
            container.addView(layout);
            for (String tag : list) {
                float itemWidth = paint.measureText(tag) + itemPadding;
                // A word stays on the current line only if strictly narrower than the space left;
                // otherwise it opens a new line. A word wider than a whole line sits alone on a
                // new line, and if it is the first word the initial line stays empty.
                if (leftWidth > itemWidth) {
                    addItemView(inflater, layout, tvParams, tag);
                } else {
                    resetTextViewMarginsRight(layout);//重置上一个TextView的margins
                    //换行
                    layout = new LinearLayout(getContext());
                    layout.removeAllViews();//首先把全部移除了
                    layout.setLayoutParams(params);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    addItemView(inflater, layout, tvParams, tag);
                    container.addView(layout);//父布局向添加一个LinearLayout
                    leftWidth = containerWidth;//重置参照宽度为容器宽度
                }
                // Example: with 1000 left and a 180.4 wide tag, 1000 - 180.4 + 0.5 = 820.1
                // truncates to 820, and subtracting 20 leaves 800.
                leftWidth = (int) (leftWidth - itemWidth+0.5f) - itemMargins;//计算出剩余的全部宽度
            }
            resetTextViewMarginsRight(layout);//重置最后一个margins
        }
    }

    /**
     * 重置LinearLayout 子View的margins
     * @param layoutViewGroup
     */
    private void resetTextViewMarginsRight(ViewGroup layoutViewGroup){
        // Empty lines are left as they are; otherwise the last child's params are replaced with
        // plain wrap_content ones, dropping its right margin.
        if(layoutViewGroup.getChildCount()>=1){
            // The cast assumes every child is a TextView, as addItemView creates them.
            TextView view=(TextView) layoutViewGroup.getChildAt(layoutViewGroup.getChildCount()-1);
            if(view != null){
                //重置每一行最后一个TextView的margins
                view.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    private void addItemView(LayoutInflater inflater, ViewGroup itemflowlayout, ViewGroup.LayoutParams param, final String text) {
        // Each word gets a fresh view from item_textview.
        final TextView tv=(TextView) inflater.inflate(R.layout.item_textview, null);
        tv.setText(text);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads the text back from the view and passes it to
                // NewSearchActivity.setQueryText, so the context must be that activity.
                String query=tv.getText().toString();
                ((NewSearchActivity) getContext()).setQueryText(query);
            }
        });
        // The passed params carry the itemMargins right margin for every word.
        itemflowlayout.addView(tv, param);
    }
}
