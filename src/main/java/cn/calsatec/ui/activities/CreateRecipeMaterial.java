/*
 * Edits an ordered list of recipe ingredient rows and hands the result back to the caller. The
 * list arrives as the serializable extra "materialList" and is padded with three blank rows when
 * it is missing or empty. The same list object then goes to the adapter and to the drag callback,
 * so edits made through either show up here. The add button appends a row, and the adjust button
 * switches every row in or out of adjust mode. The confirm button drops rows with empty names and
 * returns the rest with RESULT_OK.
 */
package cn.calsatec.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.recyclerview.widget.ItemTouchHelper;

import cn.calsatec.R;
import cn.calsatec.model.Material;
import cn.calsatec.ui.adapter.MaterialAdapter;
import cn.calsatec.widget.DividerItemDecoration;
import cn.calsatec.widget.FullyLinearLayoutManager;
import cn.calsatec.widget.ItemTouchCallback;
import cn.calsatec.widget.NoScrollRecyclerView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CreateRecipeMaterial extends BaseActivity {

    /**
     * Replaced in initView by the incoming extra and possibly again by initData. The adapter and
     * touch callback are built only after that, so they hold the final instance.
     */
    public ArrayList<Material> materialList = new ArrayList<>();
    /**
     * Current adjust mode, mirrored into each row through setIsAdjust; it keeps new rows and the
     * button label in step with the rows already shown.
     */
    private boolean isAdjust = false;
    private NoScrollRecyclerView mRecyclerView;
    private MaterialAdapter mAdapter;
    private Button btnAddLine;
    private Button btnAdjust;
    public Map<Integer, String> nameMap = new HashMap<>();
    public Map<Integer, String> amountMap = new HashMap<>();
    private ArrayList<String> nameResult = new ArrayList<>();
    private ArrayList<String> amountResult = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_recipe_material);
        initView();
    }

    private void initView() {
        tvTitle.setText("添加用料");
        ivBack.setVisibility(View.GONE);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setText("取消");
        tvLeft.setTextColor(getResources().getColor(R.color.orange_yellow));
        btnRight.setText("确定");
        btnRight.setTextColor(getResources().getColor(R.color.orange_yellow));
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes through the iterator, because removing from the list inside a for-each
                // loop would throw ConcurrentModificationException. TextUtils.isEmpty treats null
                // and "" alike, so rows [flour, blank, salt] come back as [flour, salt].
                for (Iterator<Material> iter = materialList.iterator(); iter.hasNext(); ) {
                    Material material = iter.next();
                    if (TextUtils.isEmpty(material.getName())) {
                        iter.remove();
                    }
                }
                Intent intent = new Intent(CreateRecipeMaterial.this, CreateRecipeActivity.class);
                intent.putExtra("materialList", materialList);
                setResult(RESULT_OK, intent);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                // Toggles rather than hides, so the keyboard's final state depends on whether it
                // was showing when confirm was pressed.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
            }
        });

        mRecyclerView = (NoScrollRecyclerView) $(R.id.rv_recipe_material);
        btnAddLine = (Button) $(R.id.btn_material_add_line);
        btnAdjust = (Button) $(R.id.btn_material_adjust_place);
        btnAddLine.setOnClickListener(new OnAdjustStateListener());
        btnAdjust.setOnClickListener(new OnAdjustStateListener());

        // Unchecked cast; the result is null when the extra is absent, and initData covers that
        // case.
        materialList = (ArrayList<Material>) getIntent().getSerializableExtra("materialList");


        initData();

        mAdapter = new MaterialAdapter(this, materialList);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new FullyLinearLayoutManager(this));

        // Only vertical drag flags are set and the swipe flags are 0, so rows can be moved but not
        // swiped away.
        ItemTouchCallback touchCallback = new ItemTouchCallback<>(mAdapter, materialList,
                ItemTouchHelper.UP | ItemTouchHelper.DOWN ,0);


        ItemTouchHelper touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(mRecyclerView);
    }

    private void initData() {
        // A null or empty list is replaced by a new list of three non-adjusting blank rows, so the
        // screen opens with rows to fill in.
        if (materialList == null || materialList.size() == 0) {
            materialList = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                Material material = new Material();
                material.setIsAdjust(false);
                materialList.add(material);
            }
        }
    }

    class OnAdjustStateListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_material_add_line: {
                    Material material = new Material();
                    // A new row takes the current mode so it matches the rows already shown; with
                    // 4 rows the insert is reported at position 3.
                    material.setIsAdjust(isAdjust);
                    materialList.add(material);
                    mAdapter.notifyItemInserted(materialList.size() - 1);
                    break;
                }
                case R.id.btn_material_adjust_place: {
                    int size = materialList.size();
                    // All rows switch together and the label flips, and a full refresh follows
                    // because every item changed.
                    if (!isAdjust) {
                        for (int i = 0; i < size; i++) {
                            materialList.get(i).setIsAdjust(true);
                        }
                        isAdjust = true;
                        btnAdjust.setText("调整完成");
                    } else {
                        for (int i = 0; i < size; i++) {
                            materialList.get(i).setIsAdjust(false);
                        }
                        isAdjust = false;
                        btnAdjust.setText("调整位置");
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking; onPageStart here pairs with onPageEnd in onPause under the same
        // class name.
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
