/*
 * Edits one text field of a recipe: it takes the current text, the field's title and its position
 * from the extras, shows the text with the cursor at the end and the keyboard open. On confirm it
 * returns the text and the same position with RESULT_OK. Empty text is refused only when the title
 * is "菜谱名". The title bar views come from BaseActivity.
 */
package cn.calsatec.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.calsatec.R;
import cn.calsatec.util.ToastUtil;

import com.umeng.analytics.MobclickAgent;

public class CreateRecipeContent extends BaseActivity {

    private String title;
    private String content;
    private EditText etContent;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_recipe);
        initView();
    }

    private void initView() {
        tvTitle.getPaint().setFakeBoldText(true);
        ivBack.setVisibility(View.GONE);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setText("取消");
        tvLeft.setTextColor(getResources().getColor(R.color.orange_yellow));
        btnRight.setText("确定");
        btnRight.setTextColor(getResources().getColor(R.color.orange_yellow));
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = etContent.getText().toString();
                Intent intent = new Intent(CreateRecipeContent.this, CreateRecipeActivity.class);
                intent.putExtra("content", content);
                // The position is echoed back so the caller knows which field the text belongs to.
                intent.putExtra("position", position);
                // Checked after the intent is built; a blank recipe name leaves the screen open
                // with no result set.
                if (TextUtils.equals(title, "菜谱名") && TextUtils.isEmpty(content)) {
                    ToastUtil.show("菜谱名不能为空！");
                    return;
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        Bundle bundle = getIntent().getExtras();
        // The caller must pass a non-null "content" extra, since its length is read below.
        content = bundle.getString("content");
        title = bundle.getString("title");
        position = bundle.getInt("position");

        tvTitle.setText(title);
        etContent = $(R.id.et_write_recipe);
        etContent.setText(content);
        // Places the cursor after the existing text.
        etContent.setSelection(content.length());

        etContent.setFocusable(true);
        etContent.setFocusableInTouchMode(true);
        etContent.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so it appears for the focused field.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking, paired with the calls in onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getName());

    }
}
