/*
 * Keeps the recipe in a CreateRecipe object plus separate working lists of materials and steps.
 * These lists are copied back into the CreateRecipe only when draftJson serialises it. Text fields
 * are edited in CreateRecipeContent, materials in CreateRecipeMaterial, and photos come from
 * PhotoPopWin or PhotoPickerActivity; each returns through onActivityResult, keyed by request
 * code. Pictures go to UploadImagesService, whose answers arrive as broadcasts that uploadReceiver
 * matches to steps through the uploadingSteps token map. publish refuses to run while any upload
 * has not answered.
 */
package cn.calsatec.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;

import cn.calsatec.R;
import cn.calsatec.bean.Result;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.model.CreateRecipe;
import cn.calsatec.model.Material;
import cn.calsatec.model.RecipeStep;
import cn.calsatec.popwindow.PhotoPopWin;
import cn.calsatec.ui.adapter.RecipeStepAdapter;
import cn.calsatec.util.FileTool;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.util.picker.UploadImagesService;
import cn.calsatec.widget.FullyLinearLayoutManager;
import cn.calsatec.widget.ItemTouchCallback;
import cn.calsatec.widget.NoScrollRecyclerView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建菜谱：封面、菜谱名、描述、用料、步骤和小贴士，发布后进入审核（审核中）。
 * Until it is published the screen keeps its work as the user's recipe draft: it resumes the
 * stored draft when opened and stores the current state whenever it pauses (an empty recipe
 * stores "", which means no draft). Publishing posts the recipe and clears the draft.
 */
public class CreateRecipeActivity extends BaseActivity {
    // PhotoPopWin returns with these request codes.
    private static final int CAMERA_REQUEST = 1;
    private static final int SELECT_PHOTO_IN_PHONE = 2;
    /**
     * These three request codes serve the CreateRecipeContent edits; onActivityResult copies the
     * returned "content" extra into the matching field.
     */
    private static final int EDIT_NAME = 3;
    private static final int EDIT_DESCRIPTION = 4;
    private static final int EDIT_TIPS = 5;
    /**
     * CreateRecipeMaterial returns the whole edited list under "materialList", and that list
     * replaces the contents of materialList.
     */
    private static final int EDIT_MATERIAL = 6;
    /**
     * Result code for PhotoPickerActivity; onActivityResult resets the picker flag for this code
     * even when the picker is cancelled.
     */
    private static final int PICK_STEP_PHOTOS = 7;
    /**
     * position value meaning the photo pop-up is for the cover rather than a step.
     */
    private static final int COVER = -1;
    /**
     * Upload results arrive as broadcasts with this action; onCreate registers uploadReceiver for
     * it.
     */
    private static final String ACTION_UPLOAD_IMG = "cn.ecook.util.picker.action.UPLOAD_IMAGE";

    /**
     * The step whose picture the photo pop-up is choosing (set by RecipeStepAdapter), or COVER.
     */
    public int position;

    /**
     * This is never null once loadDraft has run. Its lists can lag behind the screen between
     * draftJson calls, because edits go to materialList and stepList.
     */
    private CreateRecipe createRecipe;
    /**
     * Refilled in place when an EDIT_MATERIAL result arrives, so showMaterials and draftJson
     * always read the same list object.
     */
    private ArrayList<Material> materialList = new ArrayList<>();
    /**
     * Shared with the adapter and the drag callback, so every change must be made in place and
     * followed by a notify call on stepAdapter.
     */
    private ArrayList<RecipeStep> stepList = new ArrayList<>();
    private RecipeStepAdapter stepAdapter;
    /**
     * Tracks whether step rows are in reorder mode; each new step copies this value so it matches
     * the rows already shown.
     */
    private boolean isAdjust = false;
    /**
     * Set once publishing succeeds, so that the onPause during finish does not write the draft
     * back after it was cleared.
     */
    private boolean published = false;

    private ImageView ivCover;
    private TextView tvCoverHint;
    private TextView tvName;
    private TextView tvDescription;
    private TextView tvTips;
    private LinearLayout llMaterial;
    private Button btnAdjustStep;

    /**
     * Upload tokens handed to UploadImagesService as its "position", mapped to the step waiting
     * for the image id; the cover uses COVER, with no step. Tokens are not list indexes, so steps
     * may be moved or removed while their pictures upload. An entry stays until its answer comes.
     */
    private Map<Integer, RecipeStep> uploadingSteps = new HashMap<>();
    /**
     * Starts at 0 and only grows, so step tokens never collide with each other or with COVER (-1)
     * while the activity lives.
     */
    private int nextToken = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_recipe);
        // Registered before any upload can start, so every upload result sent while this screen
        // lives reaches uploadReceiver; onDestroy unregisters it.
        registerReceiver(uploadReceiver, new IntentFilter(ACTION_UPLOAD_IMG));
        // loadDraft must run before initView, because initView reads createRecipe and binds
        // stepList to the adapter.
        loadDraft();
        initView();
    }

    /**
     * Builds createRecipe from the stored draft JSON, or uses an empty recipe when there is no
     * draft or the parser returns null, then copies its lists into the working lists.
     */
    private void loadDraft() {
        String draft = new SharedPreferencesUtil().getRecipeDraft();
        if (!TextUtils.isEmpty(draft)) {
            createRecipe = JsonTool.jsonToCreateRecipe(draft);
        }
        if (createRecipe == null) {
            createRecipe = new CreateRecipe();
        }
        if (createRecipe.getMaterialList() != null) {
            materialList.addAll(createRecipe.getMaterialList());
        }
        if (createRecipe.getStepList() != null) {
            stepList.addAll(createRecipe.getStepList());
        }
        // Blank steps to type into; blank ones are not stored.
        while (stepList.size() < 3) {
            stepList.add(new RecipeStep());
        }
        // The hasDetail value is derived here from whether each step has text, instead of being
        // taken from the draft.
        for (RecipeStep step : stepList) {
            step.setHasDetail(!TextUtils.isEmpty(step.getDetails()));
        }
    }

    private void initView() {
        tvTitle.setText("创建菜谱");
        btnRight.setText("保存草稿");
        btnRight.setTextColor(getResources().getColor(R.color.orange_yellow));
        // Saving only checks that something has been entered and then closes the screen; the draft
        // itself is written by onPause, which runs as the activity finishes.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(draftJson())) {
                    ToastUtil.show("请先填写菜谱内容");
                    return;
                }
                ToastUtil.show("已保存到草稿");
                finish();
            }
        });
        tvRight.setText("发布");
        tvRight.setTextColor(getResources().getColor(R.color.orange_yellow));
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });

        ivCover = $(R.id.iv_create_recipe_cover);
        tvCoverHint = $(R.id.tv_create_recipe_cover_hint);
        tvName = $(R.id.tv_create_recipe_name);
        tvDescription = $(R.id.tv_create_recipe_description);
        tvTips = $(R.id.tv_create_recipe_tips);
        llMaterial = $(R.id.ll_create_recipe_material);
        btnAdjustStep = $(R.id.btn_create_recipe_adjust_step);

        tvName.setText(createRecipe.getName());
        tvDescription.setText(createRecipe.getDescription());
        tvTips.setText(createRecipe.getTips());
        showCover();

        ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells onActivityResult that the chosen photo is for the cover; RecipeStepAdapter
                // sets position to a step index instead.
                position = COVER;
                new PhotoPopWin(CreateRecipeActivity.this).showPopWindow(ivCover);
            }
        });
        tvName.setOnClickListener(new OnEditTextListener(EDIT_NAME, "菜谱名"));
        tvDescription.setOnClickListener(new OnEditTextListener(EDIT_DESCRIPTION, "菜谱描述"));
        tvTips.setOnClickListener(new OnEditTextListener(EDIT_TIPS, "小贴士"));

        showMaterials();
        $(R.id.btn_create_recipe_edit_material).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears focus first, so text still being typed into a step is stored before this
                // screen is left.
                clearInputFocus();
                Intent intent = new Intent(CreateRecipeActivity.this, CreateRecipeMaterial.class);
                // ArrayList is Serializable, so the copy travels as a Serializable extra; the
                // edited list comes back under the same key.
                intent.putExtra("materialList", new ArrayList<>(materialList));
                startActivityForResult(intent, EDIT_MATERIAL);
            }
        });

        NoScrollRecyclerView rvStep = $(R.id.rv_create_recipe_step);
        stepAdapter = new RecipeStepAdapter(this, stepList);
        rvStep.setLayoutManager(new FullyLinearLayoutManager(this));
        rvStep.setAdapter(stepAdapter);
        // The callback receives stepList itself, so reordering by drag acts on the same list that
        // the adapter shows and draftJson stores.
        ItemTouchCallback<RecipeStep> touchCallback = new ItemTouchCallback<>(stepAdapter, stepList,
                ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        new ItemTouchHelper(touchCallback).attachToRecyclerView(rvStep);

        $(R.id.btn_create_recipe_add_step).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecipeStep step = new RecipeStep();
                step.setIsAdjust(isAdjust);
                stepList.add(step);
                // Only the appended row is notified, so the earlier rows keep their state.
                stepAdapter.notifyItemInserted(stepList.size() - 1);
            }
        });
        btnAdjustStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores any text being typed before every row is redrawn in the new mode.
                clearInputFocus();
                isAdjust = !isAdjust;
                for (RecipeStep step : stepList) {
                    step.setIsAdjust(isAdjust);
                }
                btnAdjustStep.setText(isAdjust ? "调整完成" : "调整步骤");
                stepAdapter.notifyDataSetChanged();
            }
        });
        $(R.id.btn_create_recipe_step_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag makes the picker hand the photos back here instead of opening a talk.
                setPickerCreateFlag(true);
                startActivityForResult(new Intent(CreateRecipeActivity.this, PhotoPickerActivity.class), PICK_STEP_PHOTOS);
            }
        });
    }

    /**
     * Opens the text editor for one field; its result comes back under requestCode.
     */
    private class OnEditTextListener implements View.OnClickListener {
        private int requestCode;
        private String title;

        OnEditTextListener(int requestCode, String title) {
            this.requestCode = requestCode;
            this.title = title;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(CreateRecipeActivity.this, CreateRecipeContent.class);
            intent.putExtra("title", title);
            // Sends the text the view currently shows, which initView and onActivityResult set
            // from createRecipe, so the editor opens with the current value.
            intent.putExtra("content", ((TextView) v).getText().toString());
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * One line per material; they are edited in CreateRecipeMaterial.
     */
    private void showMaterials() {
        // The list is rebuilt from scratch on each call, so no rows from before an edit remain.
        llMaterial.removeAllViews();
        for (Material material : materialList) {
            TextView tv = new TextView(this);
            // These padding values are raw pixels, not dp.
            tv.setPadding(32, 16, 32, 16);
            // A null dosage prints as nothing; for example, the name "Salt" with no dosage shows
            // "Salt    ".
            tv.setText(material.getName() + "    " + (material.getDosage() == null ? "" : material.getDosage()));
            llMaterial.addView(tv);
        }
    }

    private void showCover() {
        if (TextUtils.isEmpty(createRecipe.getImageid())) {
            tvCoverHint.setVisibility(View.VISIBLE);
        } else {
            tvCoverHint.setVisibility(View.GONE);
            ImageUtil.setWidgetNetImage(createRecipe.getImageid(), ivCover);
        }
    }

    private void setPickerCreateFlag(boolean create) {
        // Stores the picker's "create" switch in the private "Create" preferences. apply makes the
        // new value visible in memory at once and writes it to disk in the background.
        SharedPreferences.Editor editor = getSharedPreferences("Create", Context.MODE_PRIVATE).edit();
        editor.putBoolean("create", create);
        editor.apply();
    }

    /**
     * Lets the focus listeners of the step rows store what is being typed.
     */
    private void clearInputFocus() {
        // Searches the whole window for the focused view; if nothing has focus, this does nothing.
        View focus = getWindow().getDecorView().findFocus();
        if (focus != null) {
            focus.clearFocus();
        }
    }

    /**
     * The recipe as draft JSON, or "" when nothing has been entered.
     */
    private String draftJson() {
        // Must run first, so text still in an input reaches its RecipeStep before the steps are
        // filtered.
        clearInputFocus();
        ArrayList<RecipeStep> steps = new ArrayList<>();
        for (RecipeStep step : stepList) {
            // A step is kept if it has text or an image; for example, steps [text, blank, image]
            // give a stored list of two.
            if (!TextUtils.isEmpty(step.getDetails()) || !TextUtils.isEmpty(step.getImageid())) {
                steps.add(step);
            }
        }
        // A copy, so later edits to materialList do not reach the stored recipe until the next
        // call.
        ArrayList<Material> materials = new ArrayList<>(materialList);
        // The draft counts as empty only when all six parts are empty; a cover image alone is
        // enough to produce JSON.
        if (TextUtils.isEmpty(createRecipe.getName()) && TextUtils.isEmpty(createRecipe.getDescription())
                && TextUtils.isEmpty(createRecipe.getTips()) && TextUtils.isEmpty(createRecipe.getImageid())
                && materials.isEmpty() && steps.isEmpty()) {
            return "";
        }
        // This replaces createRecipe's lists as a side effect, and publish relies on it when it
        // checks the steps.
        createRecipe.setMaterialList(materials);
        createRecipe.setStepList(steps);
        return new Gson().toJson(createRecipe);
    }

    /**
     * 发布菜谱：要有菜谱名、用料和带文字的步骤，图片都已上传；成功后清除草稿并关闭。
     */
    private void publish() {
        // Called first so that createRecipe's step list is current for the checks below; the same
        // JSON is then posted.
        String json = draftJson();
        // Any cover or step upload that has not yet answered blocks publishing, so no step is
        // posted before its image id has arrived.
        if (!uploadingSteps.isEmpty()) {
            ToastUtil.show("图片还在上传，请稍候");
            return;
        }
        if (TextUtils.isEmpty(createRecipe.getName())) {
            ToastUtil.show("请先填写菜谱名");
            return;
        }
        // Checks the working list, which draftJson copied into createRecipe just above.
        if (materialList.isEmpty()) {
            ToastUtil.show("请先添加用料");
            return;
        }
        boolean hasStep = false;
        // For example, two steps with only images plus one step with text pass this check; steps
        // with images alone fail it.
        for (RecipeStep step : createRecipe.getStepList()) {
            hasStep |= !TextUtils.isEmpty(step.getDetails());
        }
        if (!hasStep) {
            ToastUtil.show("请先填写步骤");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("recipe", json);
        HttpRequestUtils.post(Constant.INSERT_MY_RECIPE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                Result result = JsonToObject.jsonToNewResult(content);
                // A reply that does not parse counts as a failure, and the draft is kept.
                if (result == null) {
                    ToastUtil.show("发布失败，请重试");
                    return;
                }
                // The server's message is shown whatever the state; only state 200 counts as
                // published.
                ToastUtil.show(result.getMessage());
                if (result.getState() == 200) {
                    // Set before finish, so the onPause that follows skips saving the draft.
                    published = true;
                    // Storing "" means the next time this screen opens, it starts with an empty
                    // recipe.
                    new SharedPreferencesUtil().saveRecipeDraft("");
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                ToastUtil.show("发布失败，请重试");
            }
        });
    }

    /**
     * Uploads a copy of the picture, so the service's re-compression never touches the user's
     * own file. The image id comes back through uploadReceiver.
     */
    private void uploadImage(String path, RecipeStep step) {
        File small = ImageUtil.getSmallFile(new File(path), 480, 800);
        // A null result stops here before a token is taken, so nothing is left waiting in
        // uploadingSteps.
        if (small == null) {
            ToastUtil.show("图片读取失败，请重试");
            return;
        }
        // Every cover upload uses COVER as its token, so uploadingSteps holds at most one cover
        // entry.
        int token = COVER;
        if (step != null) {
            // For example, the first three step uploads get tokens 0, 1 and 2.
            token = nextToken++;
        }
        // The entry is stored before the service starts, so even a fast answer finds it.
        uploadingSteps.put(token, step);
        UploadImagesService.startUploadImg(this, small.getPath(), token);
    }

    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The service sends the token back under "position".
            int token = intent.getIntExtra("position", 0);
            // Removed before the state check, so a failed upload no longer holds up publish.
            RecipeStep step = uploadingSteps.remove(token);
            if (intent.getIntExtra("state", 0) != 1) {
                ToastUtil.show("图片上传失败，请重试");
                return;
            }
            String imageId = intent.getStringExtra("imageId");
            if (token == COVER) {
                createRecipe.setImageid(imageId);
                showCover();
            } else if (step != null) {
                step.setImageid(imageId);
                // A full refresh, because the step's current row index is not tracked.
                stepAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_STEP_PHOTOS) {
            // Other screens open the picker without resetting the flag, so it is cleared here.
            setPickerCreateFlag(false);
        }
        // A cancelled or failed result changes nothing, and for the photo pickers it also means no
        // upload starts.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CAMERA_REQUEST:
            case SELECT_PHOTO_IN_PHONE: {
                // A camera result is read from FileTool.url plus "/upload.jpg"; a gallery result
                // is resolved from the returned Uri.
                String path = requestCode == CAMERA_REQUEST ? FileTool.url + "/upload.jpg"
                        : ImageUtil.reSetImage(data.getData(), getContentResolver());
                // The position is checked against the list size, so a stale index such as 4 after
                // the list shrank to 3 starts no upload.
                RecipeStep step = position == COVER || position >= stepList.size() ? null : stepList.get(position);
                if (position == COVER || step != null) {
                    uploadImage(path, step);
                }
                break;
            }
            case EDIT_NAME:
                createRecipe.setName(data.getStringExtra("content"));
                tvName.setText(createRecipe.getName());
                break;
            case EDIT_DESCRIPTION:
                createRecipe.setDescription(data.getStringExtra("content"));
                tvDescription.setText(createRecipe.getDescription());
                break;
            case EDIT_TIPS:
                createRecipe.setTips(data.getStringExtra("content"));
                tvTips.setText(createRecipe.getTips());
                break;
            case EDIT_MATERIAL: {
                // This is an unchecked cast; the editor must return a List of Material under
                // "materialList".
                List<Material> result = (List<Material>) data.getSerializableExtra("materialList");
                materialList.clear();
                // The list is cleared and refilled in place, so every holder of materialList sees
                // the new contents.
                materialList.addAll(result);
                for (Material material : materialList) {
                    // Resets the flag so no material is stored in the draft or shown as still
                    // being edited.
                    material.setIsAdjust(false);
                }
                showMaterials();
                break;
            }
            case PICK_STEP_PHOTOS: {
                // Each picked photo becomes a new step, in the order picked.
                ArrayList<String> photos = data.getStringArrayListExtra("photo");
                for (String photo : photos) {
                    RecipeStep step = new RecipeStep();
                    step.setIsAdjust(isAdjust);
                    stepList.add(step);
                    uploadImage(photo, step);
                }
                // A single full refresh runs after all the new steps have been appended.
                stepAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, including when the user opens another screen from here, so the
        // stored draft always follows the latest state; draftJson also clears focus, so text being
        // typed is included.
        if (!published) {
            new SharedPreferencesUtil().saveRecipeDraft(draftJson());
        }
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this call, upload results still in flight find no receiver and are dropped.
        unregisterReceiver(uploadReceiver);
    }
}
