/*
 * Edits one recipe collection, covering its name, description, tags and recipe list, and saves or
 * deletes it on the server. onCreate binds the views, reads the "specialDetailsString" JSON extra
 * in setView and then copies its recipes in getSpecialRecipe. That order matters because
 * getSpecialRecipe reads the detailsBean that setView stores. Tags live in stringList and are
 * drawn as wrapped rows of TextViews measured with a Paint, which can only happen once the first
 * window focus supplies the container's measured width. Saving joins recipe ids and tags into
 * comma-separated strings and posts them on an AsyncTask, while deleting is confirmed by a dialog
 * and reported back through the result extra "delete".
 */
package cn.calsatec.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.bean.Result;
import cn.calsatec.http.Api;
import cn.calsatec.model.SpecialDetails;
import cn.calsatec.model.SpecialDetailsBean;
import cn.calsatec.model.SpecialRecipePo;
import cn.calsatec.ui.EcookActivity;
import cn.calsatec.ui.adapter.DragTwoAdapter;
import cn.calsatec.ui.adapter.SpecialDetailAdapter;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.widget.DragGrid;
import cn.calsatec.widget.NoScrollListView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditorSpecialActivity extends EcookActivity {
    private Context context;
    private NoScrollListView mListView;
    private SpecialDetailAdapter homeAdapter;
    private DragGrid gripView;
    private DragTwoAdapter dragAdapter;

    /**
     * Keyed by list position as a string ("0", "1", ...), filled in getSpecialRecipe with true for
     * each recipe.
     */
    private Map<String, Boolean> isDelete = new HashMap<>();
    private List<SpecialRecipePo> recipePos = new ArrayList<>();
    /**
     * Staging copy of the recipes parsed in setView, copied into recipePos in getSpecialRecipe.
     */
    private List<SpecialRecipePo> tempRecipePos = new ArrayList<>();
    /**
     * Set from the parsed details in setView; both the update and delete requests send it, so it
     * stays "" if parsing failed.
     */
    private String sortId = "";
    private EditText sort_name;
    private EditText sort_des;
    private String recipeBeanString;
    private TextView recipe_num;
    private RelativeLayout delete_button;
    private RelativeLayout ok_Layout;
    private RelativeLayout backlayout;
    private Api api = new Api();
    private EditText sort_tags;
    private ViewGroup container; // 装载textview容器
    private Button add;


    /**
     * Tag texts in display order; every relayout in addTextView rebuilds the rows from this list.
     */
    private List<String> stringList = new ArrayList<String>();

    private boolean isFristTime = true; // 第一次执行
    final int itemMargins = 15; // textview之间的间距
    final int lineMargins = 15;
    private int containerWidth; // 容器的宽度
    private LinearLayout.LayoutParams tvParams;
    private Paint paint; // 字体
    private LayoutInflater inflater;
    private int itemPadding; // textview item内容与边界的宽度
    private View line;
    /**
     * Becomes true only after onWindowFocusChanged has measured the container; until then
     * addTextView does nothing.
     */
    private Boolean isFacus = false;
    private String specialDetailsString;
    private SpecialDetailsBean detailsBean;
    /**
     * Layout params for the second and later tag rows, which add a top margin of lineMargins; the
     * first row has none.
     */
    private LinearLayout.LayoutParams params;
    /**
     * The row currently being filled; addTextView replaces it with a new LinearLayout whenever a
     * tag wraps.
     */
    private LinearLayout layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_special_activity);
        // init must run before setView, which writes into the views it binds.
        context = this;
        init();
        specialDetailsString = getIntent().getStringExtra("specialDetailsString");
        setView();
        getSpecialRecipe();
    }

    private void init() {
        sort_des = (EditText) findViewById(R.id.sort_des);
        sort_name = (EditText) findViewById(R.id.sort_name);
        recipe_num = (TextView) findViewById(R.id.recipe_num);
        mListView = (NoScrollListView) findViewById(R.id.lv_special_detail);
        sort_tags = (EditText) findViewById(R.id.sort_tags);
        container = (ViewGroup) findViewById(R.id.container);
        add = (Button) findViewById(R.id.add);

        delete_button = (RelativeLayout) findViewById(R.id.delete_button);
        ok_Layout = (RelativeLayout) findViewById(R.id.ok_Layout);
        backlayout = (RelativeLayout) findViewById(R.id.backlayout);
        backlayout.setOnClickListener(backListener);
        homeAdapter = new SpecialDetailAdapter(context, recipePos, true);
        mListView.setAdapter(homeAdapter);
        delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteSpecialDialog();
            }
        });
        ok_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sort_name_string = sort_name.getText().toString();
                // The name is required and is checked after trimming, so a whitespace-only name is
                // rejected with a toast.
                if (sort_name_string != null && sort_name_string.trim().length() > 0) {
                    String sort_des_string = sort_des.getText().toString();
                    int recipePosSize = recipePos.size();
                    String recipeIds = "";
                    if (recipePosSize > 0) {
                        // Builds the ids with a trailing comma and cuts it off below; ids 12 and
                        // 15 give "12,15," and then "12,15". With no recipes the string stays "".
                        for (int i = 0; i < recipePos.size(); i++) {
                            recipeIds += recipePos.get(i).getId() + ",";
                        }
                    }
                    if (recipeIds.length() > 1) {
                        recipeIds = recipeIds.substring(0, recipeIds.length() - 1);
                    }
                    String sort_tags_string = "";
                    int stringListSize = stringList.size();
                    if (stringListSize > 0) {
                        for (int i = 0; i < stringList.size(); i++) {
                            // Empty entries are skipped because splitting the stored tag string
                            // can yield them; "".split(",") gives one empty element, and "a,,b"
                            // gives an empty middle one.
                            if (TextUtils.isEmpty(stringList.get(i))) {
                                continue;
                            }
                            sort_tags_string += stringList.get(i) + ",";
                        }
                    }
                    // Drops the trailing comma, so tags [soup, quick] are sent as "soup,quick".
                    if (sort_tags_string.length() > 1) {
                        sort_tags_string = sort_tags_string.substring(0, sort_tags_string.length() - 1);
                    }

                    updateCollectionSort(sort_name_string, sort_des_string, sort_tags_string, recipeIds);
                } else {
                    showToast("专辑名称不能为空！");
                }
            }
        });
        add.setOnClickListener(addListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once, on the first focus gain, when the container has been measured; later focus
        // changes leave the tag layout alone.
        if (hasFocus && isFristTime) {
            isFristTime = false;
            isFacus = true;
            // Usable row width is the measured width minus horizontal padding, for example 720 -
            // 16 - 16 = 688.
            containerWidth = container.getMeasuredWidth() - container.getPaddingRight() - container.getPaddingLeft();

            inflater = this.getLayoutInflater();
            paint = new Paint();

            // 初始化 itemPadding
            TextView tv = (TextView) inflater.inflate(R.layout.item_textview,
                    null);
            tv.setBackgroundColor(getResources().getColor(R.color.global_bg_color));
            // A sample item_textview is inflated only to read its left plus right compound
            // padding, which is added to each tag's measured text width.
            itemPadding = tv.getCompoundPaddingLeft()
                    + tv.getCompoundPaddingRight();

            // 初始化textview 的布局参数
            tvParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These params are shared by every tag, giving each one a right margin of itemMargins
            // until resetTextViewMarginsRight replaces them for the last tag of a row.
            tvParams.setMargins(0, 0, itemMargins, 0);
            // 设置画笔字号，用于测量文字宽度
            paint.setTextSize(tv.getTextSize());

            // 初始化第一个横向的线性布局
            layout = new LinearLayout(this);
            layout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.setOrientation(LinearLayout.HORIZONTAL);

            // The first row goes in with no top margin; later rows use params.
            container.addView(layout);
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, lineMargins, 0, 0);
            // Tags loaded by setView before focus could not be laid out then, so they are drawn
            // here.
            if (stringList.size() > 0) {
                addTextView();
            }
        }
    }

    View.OnClickListener addListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The input is cleared before the check, so pressing add with an empty field just
            // leaves it empty.
            String str = sort_tags.getText().toString();
            sort_tags.setText("");
            if (str != null && str.length() > 0) {
                stringList.add(str);
                addTextView();
            }
        }
    };

    private void addTextView() {
        if (isFacus) {
            // 重置
            int width = containerWidth;
            if (layout != null) {
                layout.removeAllViews();
            }
            container.removeAllViews();
            container.addView(layout);

            for (int i = 0; i < stringList.size(); i++) {
                final String text = stringList.get(i);
                if (TextUtils.isEmpty(text)) {
                    continue;
                }
                // A tag's width is its text width at the sample text size plus itemPadding.
                float textWidth = paint.measureText(text) + itemPadding;
                // The tag stays on the current row only if the remaining width is strictly
                // greater; otherwise a new row is started.
                if (width > textWidth) {
                    addItemView(inflater, layout, tvParams, text);
                } else {
                    // 换行了去掉最后一个textview的右margins
                    resetTextViewMarginsRight(layout);

                    // 创建新的一行
                    layout = new LinearLayout(this);
                    layout.removeAllViews();
                    layout.setLayoutParams(params);
                    layout.setOrientation(LinearLayout.HORIZONTAL);

                    addItemView(inflater, layout, tvParams, text);
                    container.addView(layout);

                    // A new row starts at full width; the subtraction below then accounts for the
                    // tag just placed on it.
                    width = containerWidth;
                }

                // 计算每行剩余的宽度
                width = (int) (width - (textWidth) + 0.5f) - itemMargins;

            }

            // The last row is never followed by a wrap, so its trailing margin is removed here.
            resetTextViewMarginsRight(layout);
        }
    }

    /**
     * 重置TextView的右边距
     */
    private void resetTextViewMarginsRight(ViewGroup ll) {
        // An empty row has nothing to adjust.
        if (ll.getChildCount() < 1) {
            return;
        }
        TextView tv = (TextView) ll.getChildAt(ll.getChildCount() - 1);
        if (tv != null) {
            // Fresh WRAP_CONTENT params without margins replace the shared tvParams on the row's
            // last tag, removing its right margin.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(lp);
        }
    }

    /**
     * 新建textview
     */
    private void addItemView(LayoutInflater inflater, ViewGroup group,
                             ViewGroup.LayoutParams layoutParams, final String text) {
        TextView itemView = (TextView) inflater.inflate(
                R.layout.item_textview_search, null);
        itemView.setText(text);

        // A long press asks to delete this exact text. Returning false leaves the event
        // unconsumed.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dialog(text);
                return false;
            }
        });

        group.addView(itemView, layoutParams);
    }


    private void setView() {
        if (specialDetailsString != null && specialDetailsString.length() > 0) {
            SpecialDetails specialResult = JsonToObject.jsonToSpecialDetails(specialDetailsString);
            // Only a parsed result with state "200" fills the form; any other state leaves the
            // fields empty and shows no message.
            if (specialResult != null && specialResult.getState().equals("200")) {
                detailsBean = specialResult.getDetails();
                sortId = detailsBean.getId();
                if (detailsBean.getName() != null && detailsBean.getName().length() > 0) {
                    sort_name.setText(detailsBean.getName());
                } else {
                    sort_name.setText(detailsBean.getName());
                }
                sort_des.setText(detailsBean.getDescription());
                // The count shown is the server's recipeCount, not the size of the recipe list.
                recipe_num.setText("– 菜谱(" + detailsBean.getRecipeCount() + ") –");
                // Tags come as one comma-separated string; empty pieces are kept here and skipped
                // when drawn and when saved.
                String[] sort_tags = detailsBean.getTags().split(",");
                for (String str : sort_tags) {
                    stringList.add(str);
                }
                // Before the first focus this call does nothing because isFacus is still false;
                // onWindowFocusChanged lays the tags out later.
                if(stringList.size() >0) {
                    addTextView();
                }
            }
        } else {
            // Reached only when the extra is missing or empty, not when parsing fails.
            showToast("网络链接有误！");
        }
    }


    private void getSpecialRecipe() {
        // Needs detailsBean from setView; with no recipes the list and adapter stay empty.
        if (detailsBean != null && detailsBean.getRecipeList() != null && detailsBean.getRecipeList().size() > 0) {
            tempRecipePos.addAll(detailsBean.getRecipeList());
            // recipePos is the list the adapter was built with, so filling it and notifying
            // refreshes the shown recipes.
            recipePos.addAll(tempRecipePos);
            for (int i = 0; i < recipePos.size(); i++) {
                isDelete.put("" + i, true);
            }
            homeAdapter.notifyDataSetChanged();
        }
    }

    private void deleteCollectionSort() {
        new AsyncTask<String, String, Result>() {

            @Override
            protected Result doInBackground(String... params) {
                Result result = null;

                // Runs on the AsyncTask worker thread; an empty or null response leaves the result
                // null.
                String jsonStr = api.deleteCollectionSort(sortId, EditorSpecialActivity.this);
                if (jsonStr != null && jsonStr.length() > 0) {
                    result = JsonToObject.jsonToNewResult(jsonStr);
                }
                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                super.onPostExecute(result);
                // On state 1 the server's message is shown and the caller gets "delete" = true.
                // Any other outcome leaves the screen open without a message.
                if (result != null && result.getState() == 1) {
                    showToast(result.getMessage());
                    Intent intent = new Intent();
                    intent.putExtra("delete", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }.execute();
    }

    private void updateCollectionSort(final String collectName, final String description, final String tags, final String recipeIds) {
        new AsyncTask<String, String, Result>() {
            @Override
            protected Result doInBackground(String... params) {
                Result result = null;

                // Sends the name, id, description and comma-joined tags and ids built in the OK
                // handler.
                String jsonStr = api.updateCollectionSort(collectName, sortId, description, tags, recipeIds, EditorSpecialActivity.this);
                if (jsonStr != null && jsonStr.length() > 0) {
                    result = JsonToObject.jsonToNewResult(jsonStr);
                }

                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                super.onPostExecute(result);
                // State 1 closes with RESULT_OK, state 0 shows the server message, and a null
                // result shows a network error. Any other state shows nothing.
                if (result != null && result.getState() == 1) {
                    showToast("编辑成功");
                    setResult(RESULT_OK);
                    finish();
                } else if (result != null && result.getState() == 0) {
                    showToast(result.getMessage());
                } else if (result == null) {
                    showToast("网络链接有误");
                }
            }
        }.execute();
    }

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking, paired with the onPageEnd call in onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    protected void dialog(final String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认删除吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // List.remove(Object) removes only the first equal entry, so with duplicate tags
                // one copy stays; the rows are then rebuilt.
                if (stringList.contains(text)) {
                    stringList.remove(text);
                    addTextView();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }


    protected void deleteSpecialDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认删除该专辑吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The collection is deleted on the server only after this confirmation.
                deleteCollectionSort();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


}
