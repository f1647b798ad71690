/*
 * Composes a post with up to nine photos, or shares an existing content item with optional text.
 * In photo mode, selectedPhotos holds the photo paths in grid order, with two lists kept in the
 * same order: photoState (-1 uploading, 0 failed, 1 done) and imgIdList (server id per photo). A
 * sentinel add-tile path may sit after the photos in selectedPhotos. Pressing send uploads the
 * photos, and the upload callback that sees every state at 1 calls publish, which posts the text,
 * mentioned user ids and joined image ids. pendingUploads records the live position of each
 * in-flight upload, so deleting or reordering photos redirects or drops late results. In share
 * mode the grid is hidden and shareToTalk posts the shared item instead.
 */
package cn.calsatec.ui.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.bean.ContentBean;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.ui.NewRecipDetail;
import cn.calsatec.ui.adapter.CommonAdapter;
import cn.calsatec.util.ClickUtils;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.FontUtil;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.ImageDeal;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.util.UploadTool;
import cn.calsatec.view.viewholder.CommonViewHolder;
import cn.calsatec.widget.SquareItemLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发布界面
 */

public class PublishActivity extends BaseActivity {

    /**
     * Holds the post text; a change that leaves '@' as the last character also opens the mention
     * picker.
     */
    private EditText etPublish;
    /**
     * Request code for PhotoPagerActivity; its result carries back the photo, id and state lists.
     */
    public static final int PREVIEW_PHOTO = 1;

    private LinearLayout ibtnAt;
    private LinearLayout ibtnTopic;

    // 添加图片
    private ImageButton ibtnPick;
    /**
     * Request code for PhotoPickerActivity, started from both the add button and the add tile in
     * the grid.
     */
    public static final int PICK_PHOTO_AGAIN = 2;
    /**
     * Extra key for the photo list in the launch bundle and the picker intent; onActivityResult
     * reads the same literal back.
     */
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    /**
     * Sentinel path for the add-photo tile. It is appended only after the real photos and has no
     * matching entry in photoState or imgIdList, so code that indexes or counts photos removes it
     * first.
     */
    private String addPic = "drawable://2131231323";

    // 9张图片
    private GridView mGridView;
    /**
     * Rebuilt on every setPhotoGridView call, over the same selectedPhotos list.
     */
    private CommonAdapter mAdapter;
    private DisplayTool displayTool;
    /**
     * Replaced in onCreate by the list from the launch extras, so that extra must be present in
     * photo mode.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();

    // 暂存imgId,photoState
    private ArrayList<String> imgIdList = new ArrayList<>();
    /**
     * Upload state per photo, with the values described in the adapter; index i always refers to
     * selectedPhotos entry i.
     */
    private ArrayList<Integer> photoState = new ArrayList<>();
    // 上传中图片的当前位置，删除图片时同步调整（-1 表示已删除）
    private ArrayList<int[]> pendingUploads = new ArrayList<>();
    /**
     * Reset on every send press and set by the first upload callback that publishes, so one press
     * publishes at most once even if several callbacks see all uploads done.
     */
    private boolean publishRequested = false;

    /**
     * Comma-joined ids of uploaded photos, rebuilt from imgIdList on each publish call.
     */
    private String imgIds = "";
    /**
     * Each picked id is appended with a trailing comma, e.g. "12,34,"; the comma is trimmed into a
     * local copy at send time.
     */
    private String userIds = ""; // 被@用户id list
    private String userNames = ""; // 被@用户名 list
    private String topicName = "";
    private String source = "";
    private String content = "";

    private static final int AT_SOMEONE = 0;

    /**
     * Request code used when typing '@' opens the picker; its result inserts just "name " after
     * the typed '@'.
     */
    private static final int TYPE_AT_SOMEONE = 3;

    /**
     * The first send uploads every photo; later sends re-upload only photos whose state is not 1.
     */
    private boolean isFirstClick = true;

    /**
     * Action of the broadcasts handled by ImageIdReceiver, which carry imageId, state and position
     * extras.
     */
    public static final String UPLOAD_RESULT = "cn.ecook.ui.activities.UPLOAD_RESULT";

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    ImageIdReceiver imageIdReceiver = new ImageIdReceiver();

    /**
     * Read from the launch intent; true selects share mode, where the photo lists stay empty.
     */
    private boolean isFromTalkShare = false;
    private Context context;

    private LinearLayout llTalkShare;
    private ImageView ivTalkShare;
    private TextView tvTalkShare;
    /**
     * Item being shared; type "5" adds link fields to the share request.
     */
    private ContentBean shareBean;
    /**
     * Sent as recipeId with the post; null when the launch intent has no such extra.
     */
    private String recipeId;//菜谱id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before initView and initEvent, because both look up views and
        // attach listeners to them. The receiver is registered before any upload starts.
        super.onCreate(savedInstanceState);
        Log.e("Publish_onCreate", "onCreate");
        setContentView(R.layout.activity_publish);
        context = this;
        isFromTalkShare = getIntent().getBooleanExtra("isFromTalkShare", false);
        recipeId = getIntent().getStringExtra("recipeId");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UPLOAD_RESULT);
        registerReceiver(imageIdReceiver, intentFilter);

        initView();
        initEvent();
        if (isFromTalkShare) {
            llTalkShare.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
            tvTitle.setText("分享到食话");
            // When the ContentBean extra is missing, the preview row stays empty but sending still
            // calls shareToTalk.
            shareBean = (ContentBean) this.getIntent().getSerializableExtra("ContentBean");
            if (shareBean != null) {
                ImageUtil.setWidgetNetImageWithSize(shareBean.getImageid(), new DisplayTool().dip2px(40), ivTalkShare, true);
                tvTalkShare.setText(shareBean.getName());
            }
        } else {
            llTalkShare.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            // Photo mode needs launch extras with a non-null photo list, because size() is called
            // on it below.
            Bundle bundle = getIntent().getExtras();
            topicName = bundle.getString("topicName");
            source = bundle.getString("source");
            selectedPhotos = bundle.getStringArrayList(KEY_SELECTED_PHOTOS);
            content = bundle.getString("content");
            if (!TextUtils.isEmpty(topicName)) {
                // The topic is wrapped in '#' marks, e.g. "cake" becomes "#cake#".
                etPublish.setText("#" + topicName + "#");
            }
            if (!TextUtils.isEmpty(content)) {
                // Content goes after any topic prefix and the cursor moves to the end, e.g.
                // "#cake#" plus "yum" gives "#cake#yum".
                String editableText = etPublish.getEditableText() + content;
                etPublish.setText(editableText);
                etPublish.setSelection(editableText.length());
            }
            // Each incoming photo starts at state 1 with an empty id, so it shows with no spinner
            // or hint. The first send then forces every photo to -1 and uploads it.
            int size = selectedPhotos.size();
            for (int i = 0; i < size; i++) {
                photoState.add(1);
                imgIdList.add("");
            }
            // Builds the grid and appends the add tile after the photos.
            setPhotoGridView();
        }
    }

    private void initView() {
        // Tile sizes in the adapter read the screen width from this helper.
        displayTool = new DisplayTool(this);

        tvTitle.setText("发布食话");
        tvLeft.setText("取消");
        tvLeft.setTextColor(getResources().getColor(R.color.material_name));
        tvLeft.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.GONE);
        btnRight.setText("发送");
        btnRight.setTextColor(getResources().getColor(R.color.fffc000));

        // 点击@
        ibtnAt = $(R.id.ibtn_publish_at);
        // 点击话题
        ibtnTopic = $(R.id.ibtn_publish_topic);
        // 点击添加图片
        ibtnPick = $(R.id.ibtn_publish_pick_photo);
        // 输入文字内容
        etPublish = $(R.id.et_publish_content);

        llTalkShare = $(R.id.ll_talk_share);
        ivTalkShare = $(R.id.iv_talk_share);
        tvTalkShare = $(R.id.tv_talk_share);

        mGridView = $(R.id.gv_publish_img);
    }

    private void initEvent() {
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPublish();
            }
        });

        // 发布内容
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps, so one press does not start two rounds of uploads.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (!isFromTalkShare) {
                    // An empty state list means there are no real photos, because the sentinel
                    // never gets a state entry.
                    if (photoState.size() == 0) {
                        ToastUtil.show("未包含图片！");
                        return;
                    }
                    showProgress(PublishActivity.this);
                    // Lets the upload callbacks started by this press call publish once.
                    publishRequested = false;
                    // Removing the sentinel keeps selectedPhotos aligned with photoState, so
                    // uploadImage reads a real path for every index up to photoState.size() - 1.
                    if (selectedPhotos.contains(addPic)) {
                        selectedPhotos.remove(addPic);
                    }

                    int size = photoState.size();
                    for (int i = 0; i < size; i++) {
                        if (isFirstClick) {
                            // The state is set and that tile redrawn before the request starts, so
                            // the spinner shows at once.
                            photoState.set(i, -1);
                            mAdapter.updateItemAtPosition(mGridView, i);
                            try {
                                // hasClick true lets this upload's callback publish once
                                // everything is done.
                                uploadImage(i, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // 重试：未上传成功的图片重新上传，全部成功后发布
                            if (photoState.get(i) != 1) {
                                photoState.set(i, -1);
                                mAdapter.updateItemAtPosition(mGridView, i);
                                try {
                                    uploadImage(i, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // 重试时图片都已上传，直接发布
                    if (!isFirstClick && isUploadComplete()) {
                        // When a retry finds no photo to re-upload, no callback will run to
                        // publish, so publishing happens here.
                        publish();
                        dismissProgress();
                    }
                    // After the first press, later presses only retry failed or pending photos.
                    isFirstClick = false;
                } else {
                    //分享到食话
                    shareToTalk();
                }

            }

        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a finished photo opens the preview, and a tap on a failed one retries
                // that photo alone with hasClick false, so the retry never publishes. Taps on
                // uploading photos do nothing.
                int state = photoState.get(position);
                if (state == 1) {
                    if (selectedPhotos.contains(addPic)) {
                        selectedPhotos.remove(addPic);
                    }
                    // The sentinel is removed so the preview shows only photos; setPhotoGridView
                    // in the PREVIEW_PHOTO result appends it again.
                    PhotoPagerActivity.startForPreview(PublishActivity.this, position, selectedPhotos, imgIdList, photoState, PREVIEW_PHOTO);
                } else if (state == 0) {
                    try {
                        photoState.set(position, -1);
                        mAdapter.updateItemAtPosition(mGridView, position);
                        uploadImage(position, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // 添加图片
        ibtnPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before leaving for the picker.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // The room left is 9 minus this list's size, e.g. a list of 4 entries passes
                // MAX_COUNT 5.
                int size = selectedPhotos.size();
                // 最多9张图片
                if (size == 9) {
                    ToastUtil.show("最多只能选择9张图片");
                    return;
                }
                Intent intent = new Intent(PublishActivity.this,
                        PhotoPickerActivity.class);
                intent.putExtra("topicName", topicName);
                intent.putExtra("source", source);
                intent.putExtra("pickAgain", true);
                intent.putExtra("MAX_COUNT", 9 - size);
                intent.putExtra(KEY_SELECTED_PHOTOS, selectedPhotos);
                startActivityForResult(intent,
                        PublishActivity.PICK_PHOTO_AGAIN);
            }
        });

        // 编辑话题
        ibtnTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击话题标签
                etPublish.setFocusable(true);
                etPublish.setFocusableInTouchMode(true);
                etPublish.requestFocus();

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etPublish, InputMethodManager.SHOW_FORCED);

                // Appends a '#' pair and puts the cursor between the marks, e.g. "hi" becomes
                // "hi##" with the cursor at index 3.
                String editableText = etPublish.getText().toString() + "##";
                etPublish.setText(editableText);
                etPublish.setSelection(editableText.length() - 1);
            }
        });

        // @用户
        ibtnAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                Intent intent = new Intent(PublishActivity.this, PublishAtActivity.class);
                startActivityForResult(intent, AT_SOMEONE);
            }
        });

        // 文本监听，点击@自动跳到用户列表选择页面
        etPublish.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Triggers on any change whose result ends with '@', including setText. Inserted
                // mentions end with a space, so they do not trigger it again.
                if (s.length() > 0 && s.charAt(s.length() - 1) == '@') {
                    Intent intent = new Intent(PublishActivity.this, PublishAtActivity.class);
                    startActivityForResult(intent, TYPE_AT_SOMEONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Kept in a field so the success callback can pass the shared item's id to giveRecord.
     */
    String shareId = "";

    /**
     * 分享至食话
     */
    public void shareToTalk() {
        // The progress dialog is dismissed in both the success and failure callbacks.
        showProgress(this);
        //去掉最后一个逗号（userIds 本身不变，重试时不会再截掉真实 id）
        String atUserIds = userIds.length() > 0 ? userIds.substring(0, userIds.length() - 1) : userIds;

        shareId = shareBean.getId();
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", "" + shareBean.getId());
        requestParams.put("type", shareBean.getType());
        requestParams.put("text", "" + etPublish.getText().toString());
        requestParams.put("atuserids", atUserIds);
        // Link-type items (type "5") also send url, title, description and an image URL.
        if (shareBean.getType().equals("5")) {
            String imageurl = shareBean.getImageid();
            String imgeurl = "";
            // Absolute URLs are sent as they are; any other image value is treated as an id and
            // gets the recipe picture base prefix and a ".jpg!s2" suffix.
            if (imageurl.startsWith("http://") ||
                    imageurl.startsWith("https://")) {
                imgeurl = imageurl;
            } else {
                imgeurl = Constant.RECIPEPIC + imageurl + ".jpg!s2";
            }
            requestParams.put("url", shareBean.getUrl());
            requestParams.put("title", shareBean.getName());
            requestParams.put("description", shareBean.getDescription() + "");
            requestParams.put("imageurl", imgeurl);
        }
        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                dismissProgress();
                // The response is parsed into a map; only state "200" counts as success, and any
                // other state shows the server's message. A null map shows nothing.
                Map<String, String> map = JsonTool.jsonStr2Map(s);
                Log.e("SDS", s);
                if (map != null) {
                    if (TextUtils.equals(map.get("state"), "200")) {
                        ToastUtil.show(map.get("message"));
                        // Three broadcasts tell other screens to refresh and switch; the keyboard
                        // is hidden before the activity closes.
                        sendBroadcast(new Intent("update_talk"));
                        sendBroadcast(new Intent("recipe_totalk"));
                        sendBroadcast(new Intent("switch_to_talk"));
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etPublish.getWindowToken(), 0);
                        // Records the share with wtype "0" and the item's type, only for a
                        // logged-in user.
                        giveRecord(shareId, "0", shareBean.getType());
                        finish();
                    } else {
                        ToastUtil.show(map.get("message"));
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                // A failure only hides the progress dialog, and the user can press send again.
                dismissProgress();
                super.onFailure(throwable, s);
            }
        };
        HttpRequestUtils.post(Constant.SHARE_TO_TALK, requestParams, asyncHttpResponseHandler);
    }


    // 设置图片显示
    private void setPhotoGridView() {

        // The add tile is appended only when there are fewer than nine entries and it is not
        // already there, so a full grid has no add tile.
        if (!selectedPhotos.contains(addPic) && selectedPhotos.size() < 9) {
            selectedPhotos.add(addPic);
        }

        mAdapter = new CommonAdapter<String>(this, selectedPhotos, R.layout.view_grid_img) {
            @Override
            public void convert(CommonViewHolder viewHolder, String path, final int position) {
                SquareItemLayout mSquareItemLayout = viewHolder.getView(R.id.ll_grid_item);
                ViewGroup.LayoutParams layoutParams = mSquareItemLayout
                        .getLayoutParams();
                // Square tile side is (screen width - 40dp) / 5, e.g. a 1080px screen with 40dp =
                // 120px gives 192px.
                layoutParams.height = layoutParams.width = (displayTool
                        .getwScreen() - displayTool.dip2px(40)) / 5;
                mSquareItemLayout.setLayoutParams(layoutParams);
                ImageView imageView = viewHolder.getView(R.id.iv_grid_img_item);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                final ProgressBar progressBar = viewHolder.getView(R.id.progressbar_upload_img);
                TextView tvHint = viewHolder.getView(R.id.tv_grid_img_item_note);

                ImageView ivDelete = viewHolder.getView(R.id.iv_delete_pic);
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In-flight uploads are adjusted before the removal: the deleted
                        // position's slot becomes -1 so its result is dropped, and later slots
                        // move down one. For example, deleting 1 with uploads at 1 and 3 leaves -1
                        // and 2.
                        for (int[] slot : pendingUploads) {
                            if (slot[0] == position) {
                                slot[0] = -1;
                            } else if (slot[0] > position) {
                                slot[0]--;
                            }
                        }
                        // All three lists lose the same index so they stay aligned; position is
                        // the one captured when this tile was bound.
                        selectedPhotos.remove(position);
                        photoState.remove(position);
                        imgIdList.remove(position);
                        // Rebuilding restores the add tile if the grid dropped below nine.
                        setPhotoGridView();
                    }
                });

                // For a real photo, the path returned by ImageDeal.rotateImageFileByExif replaces
                // the list entry, so later uploads read that returned path.
                if (!selectedPhotos.get(position).equals(addPic)) {
                    String path1 = ImageDeal.rotateImageFileByExif(path);
                    selectedPhotos.set(position, path1);
                    viewHolder.setImageByUrl(R.id.iv_grid_img_item, path1);

                    // photoState : -1,上传中;0,失败;1,成功
                    int state = photoState.get(position);

                    // Uploading shows the spinner, a finished photo shows neither spinner nor
                    // hint, and a failed photo shows the hint that a tap retries.
                    if (state == -1) {
                        progressBar.setVisibility(View.VISIBLE);
                        tvHint.setVisibility(View.GONE);
                    } else if (state == 1) {
                        progressBar.setVisibility(View.GONE);
                        tvHint.setVisibility(View.GONE);
                    } else if (state == 0) {
                        progressBar.setVisibility(View.GONE);
                        tvHint.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The tag lets the click listener below recognise the add tile.
                    viewHolder.getView(R.id.iv_grid_img_item).setTag("addPic");
                    progressBar.setVisibility(View.GONE);
                    tvHint.setVisibility(View.GONE);
                    ivDelete.setVisibility(View.GONE);
                    imageView.setBackgroundResource(R.drawable.icon_talk_pic);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getTag().equals("addPic")) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                                // Unlike the add button, this path removes the sentinel first, so
                                // size counts only photos.
                                if (selectedPhotos.contains(addPic)) {
                                    selectedPhotos.remove(addPic);
                                }
                                int size = selectedPhotos.size();
                                // 最多9张图片
                                if (size == 9) {
                                    ToastUtil.show("最多只能选择9张图片");
                                    return;
                                }
                                Intent intent = new Intent(PublishActivity.this, PhotoPickerActivity.class);
                                intent.putExtra("topicName", topicName);
                                intent.putExtra("source", source);
                                intent.putExtra("pickAgain", true);
                                intent.putExtra("MAX_COUNT", 9 - size);
                                intent.putExtra(KEY_SELECTED_PHOTOS, selectedPhotos);
                                startActivityForResult(intent, PublishActivity.PICK_PHOTO_AGAIN);
                            }
                        }
                    });
                }
            }
        };
        mGridView.setAdapter(mAdapter);
    }

    private void publish() {
        // Read before the checks, but sent only if every photo has an id and state 1.
        String text = etPublish.getEditableText().toString();

        // An empty id list means there is nothing to attach, so the else branch shows the
        // upload-failed toast.
        if (imgIdList.size() > 0) {
            // 拼接已上传图片的id
            imgIds = "";
            // Joins the non-empty ids, e.g. ["a", "", "b"] gives "a,b" after the trailing comma is
            // cut.
            for (String imgId : imgIdList) {
                if (!TextUtils.isEmpty(imgId)) {
                    imgIds += imgId + ",";
                }
            }
            if (TextUtils.isEmpty(imgIds)) {
                ToastUtil.show("图片上传失败，请重试~");
                return;
            }
            // 去掉最后一个逗号
            if (imgIds.length() > 0) {
                imgIds = imgIds.substring(0, imgIds.length() - 1);
            }
            // 有图片上传失败
            for (Integer state : photoState) {
                if (state == 0) {
                    ToastUtil.show("图片上传失败，请重试~");
                    return;
                } else if (state == -1) {
                    ToastUtil.show("图片上传中，请稍后~");
                    return;
                }
            }

            // 去掉最后一个逗号（userIds 本身不变，重试时不会再截掉真实 id）
            String atUserIds = userIds.length() > 0 ? userIds.substring(0, userIds.length() - 1) : userIds;
            RequestParams params = new RequestParams();
            params.put("text", text);
            params.put("atuserids", atUserIds);
            params.put("imageids", imgIds);
            // RequestParams gets recipeId as it is, which may be null.
            params.put("recipeId", recipeId);

            AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    Map<String, String> map = JsonTool.jsonStr2Map(s); // 将json数据解析为map形式数据
                    if (map != null) {
                        if (TextUtils.equals(map.get("state"), "200")) {
                            Intent intent = new Intent();
                            // The result intent targets the recipe detail screen when opened from
                            // there, and the main screen otherwise.
                            if (TextUtils.equals(source, "NewRecipeDetail")) {
                                intent.setClass(PublishActivity.this,NewRecipDetail.class);
                            }else{
                                intent.setClass(PublishActivity.this,MainActivity.class);
                            }
                            setResult(RESULT_OK, intent);
                            // Closes the picker screen as well, so the user does not return to it
                            // after posting.
                            sendBroadcast(new Intent("finishPhotoPicker"));
                            sendBroadcast(new Intent("update_talk"));
                            sendBroadcast(new Intent("recipe_totalk"));
                            sendBroadcast(new Intent("switch_to_talk"));
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(etPublish.getWindowToken(), 0);
                            finish();
                        } else {
                            ToastUtil.show(map.get("message"));
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                    // Only a toast; the state lists are left as they are, so pressing send again
                    // reaches publish through the retry path.
                    ToastUtil.show("发布失败，请重试！");
                }
            };
            HttpRequestUtils.post(Constant.PUBLISH_TALK, params, responseHandler);
        } else {
            ToastUtil.show("图片上传失败，请重试~");
        }
    }


    /**
     * Compresses the photo at the given position to a 480x800 bound with ImageUtil.getSmallFile
     * and posts it with UploadTool. Success stores the returned id and state 1 at the slot's
     * current position; failure stores state 0. Only calls with hasClick true may trigger publish.
     */
    private void uploadImage(final int position, final boolean hasClick) throws Exception {

        String filepath = selectedPhotos.get(position);

        File f = new File(filepath);
        Log.e("xie",f.length()+"前"+filepath);
        File outFilePic = ImageUtil.getSmallFile(f, 480, 800);
        Log.e("xie",outFilePic.length()+"后");
        // A missing or empty compressed file fails at once: else branch marks state 0 with no
        // request sent.
        if (outFilePic.exists() && outFilePic.length() > 0) {
            try {
                RequestParams params = new RequestParams();
                params.put("filename", outFilePic);
                // The position is held in a one-element array that the delete and preview handlers
                // rewrite while the request is in flight.
                final int[] slot = {position};
                pendingUploads.add(slot);

                AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        // The slot leaves the pending list first; a negative slot means the photo
                        // was deleted, so the result is ignored.
                        pendingUploads.remove(slot);
                        if (slot[0] < 0) {
                            return;
                        }
                        final int position = slot[0];

                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // The server returns the new image id in its "count" field; a missing
                            // field lands in the catch and marks the photo failed.
                            String imgId = jsonObject.getString("count");
                            imgIdList.set(position, imgId);
                            photoState.set(position, 1);
                            mAdapter.updateItemAtPosition(mGridView, position);

                            Log.e("upload", "positionId" + position + ", imgId: " + imgId);

                            // Only the callback that finds every state at 1 dismisses progress,
                            // and only one started by a send press publishes.
                            if (isUploadComplete()) {
                                // 图片全部上传成功，才开始发布
                                if (hasClick && !publishRequested) {
                                    publishRequested = true;
                                    publish();
                                }
                                dismissProgress();
                            }

                        } catch (Exception e) {
                            // Checks the position is still inside the list before marking it
                            // failed.
                            if (photoState.size() - 1 >= position) {
                                photoState.set(position, 0);
                                mAdapter.updateItemAtPosition(mGridView, position);
                                dismissProgress();
                                ToastUtil.show("上传失败，请重试！");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        super.onFailure(throwable, s);
                        pendingUploads.remove(slot);
                        if (slot[0] < 0) {
                            return;
                        }
                        final int position = slot[0];
                        // The progress dialog closes on the first failure, and the failed tile
                        // shows its retry hint.
                        photoState.set(position, 0);
                        mAdapter.updateItemAtPosition(mGridView, position);
                        dismissProgress();
                        ToastUtil.show("上传失败，请重试！");
                    }
                };
                UploadTool.post(Constant.UPLOADURL, params, responseHandler);
            } catch (OutOfMemoryError e) {
                photoState.set(position, 0);
                mAdapter.updateItemAtPosition(mGridView, position);
                dismissProgress();
                ToastUtil.show("上传失败，请重试！");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.show("文件不存在");
            dismissProgress();
            photoState.set(position, 0);
            mAdapter.updateItemAtPosition(mGridView, position);
        }
    }

    /**
     * True only when every entry is 1; an empty list returns true.
     */
    private boolean isUploadComplete() {
        boolean uploadComplete = true;
        int size = photoState.size();
        for (int i = 0; i < size; i++) {
            if (photoState.get(i) != 1) {
                uploadComplete = false;
                break;
            }
        }
        return uploadComplete;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_CANCELED) {
            // Canceled results change nothing, including the preview case, so a sentinel removed
            // before the preview stays out.
            return; // 若用户没有选择图片回到当前界面，退出方法
        }

        List<String> userPoIds;
        List<String> userPoNames;
        String editable = "";
        Bundle bundle;
        InputMethodManager imm;

        // 选择用户：包含2种方式，点击@时，文本监听到@触发
        switch (requestCode) {
            case AT_SOMEONE:
                // Mention results are read without a null check, so the picker must return data
                // with both lists.
                bundle = data.getExtras();
                userPoIds = bundle.getStringArrayList("userPoIds");
                userPoNames = bundle.getStringArrayList("userPoNames");

                // Ids accumulate across picks, each followed by a comma.
                for (String userId : userPoIds) {
                    userIds += userId + ",";
                }

                for (String name : userPoNames) {
                    // Each name is appended as "@name " and the whole text is re-highlighted, with
                    // the cursor moved to the end.
                    editable = etPublish.getText().toString() + "@" + name + " ";
                    etPublish.setText(FontUtil.highLight(editable, '@' + name));
                    etPublish.setSelection(editable.length());
                }

                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the keyboard state after inserting the names.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;

            case TYPE_AT_SOMEONE:
                bundle = data.getExtras();
                userPoIds = bundle.getStringArrayList("userPoIds");
                userPoNames = bundle.getStringArrayList("userPoNames");

                for (String userId : userPoIds) {
                    userIds += userId + ",";
                }

                for (String name : userPoNames) {
                    // No '@' is added, because the user's typed '@' already precedes the name.
                    editable = etPublish.getText().toString() + name + " ";
                    etPublish.setText(FontUtil.highLight(editable, name));
                    etPublish.setSelection(editable.length());
                }

                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;

            case PublishActivity.PICK_PHOTO_AGAIN:
                if (data != null) {
                    // Topic and source are overwritten by the picker's values, which may be null.
                    topicName = data.getStringExtra("topicName");
                    source = data.getStringExtra("source");
                    ArrayList<String> newSelectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    if (selectedPhotos.contains(addPic)) {
                        selectedPhotos.remove(addPic);
                    }
                    // New photos go after the existing ones; each gets state -1, an empty id and
                    // an immediate upload with hasClick false, so these uploads never publish on
                    // their own.
                    int start = selectedPhotos.size();
                    selectedPhotos.addAll(newSelectedPhotos);
                    int end = selectedPhotos.size();
                    for (int i = start; i < end; i++) {
                        photoState.add(-1);
                        imgIdList.add("");
                        try {
                            uploadImage(i, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Rebuilt after all three lists have grown, which also adds the add tile back.
                    setPhotoGridView();
                }
                break;
            case PREVIEW_PHOTO:
                ArrayList<String> newSelectedPhotos = new ArrayList<>();
                if (data != null) {
                    // 更新完成图片的列表
                    newSelectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    // The preview's returned lists replace the state and id lists outright, with
                    // no copy.
                    imgIdList = data.getStringArrayListExtra("imgIdList");
                    photoState = data.getIntegerArrayListExtra("photoState");
                }
                if (newSelectedPhotos != null) {
                    // 预览中可能删除了图片：上传中图片的位置按路径重新对应（-1 表示已删除）
                    for (int[] slot : pendingUploads) {
                        if (slot[0] >= 0) {
                            // Maps each in-flight slot to its photo's new index by path, e.g. old
                            // [a, b, c] with a slot at 2 and b deleted gives new [a, c] and slot
                            // 1. A removed path yields -1.
                            slot[0] = slot[0] < selectedPhotos.size() ? newSelectedPhotos.indexOf(selectedPhotos.get(slot[0])) : -1;
                        }
                    }
                    // Replaced in place after the slot remapping, which still needed the old
                    // entries.
                    selectedPhotos.clear();
                    selectedPhotos.addAll(newSelectedPhotos);
                }
                setPhotoGridView();
                break;
        }
    }

    /**
     * 取消发布
     */
    private void cancelPublish() {
        // The positive button, labelled cancel, only closes the dialog; the negative button,
        // labelled exit, also tells the picker to finish before this screen closes.
        AlertDialog.Builder builder = new AlertDialog.Builder(PublishActivity.this);
        builder.setMessage("退出此次编辑");
        builder.setTitle("提示");
        builder.setPositiveButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("退出",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        sendBroadcast(new Intent("finishPhotoPicker"));
                        finish();
                    }
                });
        builder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key opens the exit dialog; held repeats do nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            cancelPublish();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, named after this class.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(imageIdReceiver);
    }

    /**
     * Applies upload results sent by broadcast: sets the id and state at the given position and
     * redraws the whole grid.
     */
    class ImageIdReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String imageId = intent.getStringExtra("imageId");
            // Missing extras default to state 0 and position 0.
            int state = intent.getIntExtra("state", 0);
            int position = intent.getIntExtra("position", 0);
            // Out-of-range positions, and share mode where no adapter exists, are ignored.
            if (position < 0 || position >= imgIdList.size() || position >= photoState.size() || mAdapter == null) {
                return;
            }
            imgIdList.set(position, imageId);
            photoState.set(position, state);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finish() {
        // Every exit path goes through here, so ImageUtil.deleteUploadTempFile runs after each
        // close.
        super.finish();
        ImageUtil.deleteUploadTempFile();
    }


    /**
     * Sends the share record on a new thread, only for a logged-in user; nothing handles its
     * result.
     */
    private void giveRecord(final String cid, final String wtype, final String type) {//转发记录
        GetUser getUser = new GetUser(context);
        if (getUser.isLogin()) {//如果登录了就统计否则不记录
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    Api api = new Api();
                    // The user id is read on the background thread from the Context field set in
                    // onCreate.
                    String userId = new SharedPreferencesUtil()
                            .getUserid(context);
                    api.recordShareContent(cid, wtype, type, userId);
                }
            });
            t.start();
        }
    }
}
