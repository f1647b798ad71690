/*
 * Screen where the logged-in user writes, or edits, an answer to one question and attaches up to
 * three pictures. onCreate reads the question id and loads the question; if the user already
 * answered, the text, picture ids and answer id are filled in so the submit refers to that answer.
 * Three lists indexed by grid position must keep the same length and order: selectedPhotos (local
 * paths or server ids), imgIdList (server ids) and photoState. selectedPhotos may also hold the
 * add-photo placeholder as its last entry. Local pictures are uploaded on their own, and publish
 * posts the answer only once every state is 1, then broadcasts and finishes.
 */
package cn.calsatec.ui.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.calsatec.R;
import cn.calsatec.bean.AnswerBean;
import cn.calsatec.bean.QuestionDetailBean;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.ui.LoginActivity;
import cn.calsatec.ui.NewRecipDetail;
import cn.calsatec.ui.adapter.CommonAdapter;
import cn.calsatec.util.ClickUtils;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.FileTool;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.ImageDeal;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.NetTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.util.UploadTool;
import cn.calsatec.view.CircleImageView;
import cn.calsatec.view.viewholder.CommonViewHolder;
import cn.calsatec.widget.SquareItemLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AnswerActivity extends BaseActivity {
    CircleImageView circleIvQuestionItemAvatar;
    ImageView typeImage;
    RelativeLayout rlTalkItemAvatar;
    TextView tvQuestionItemNickname;
    ImageView ivTalkUpToTop;
    TextView tvRecipeFollow;
    RelativeLayout rlQuestionItemPublisher;
    TextView tvQuestionItemContent;
    CircleImageView ivAnswerHead;
    TextView tvAnswerNickname;
    EditText etPublish;
    GridView mGridView;

    private String questionId;
    private static final int AT_SOMEONE = 0;
    private static final int TYPE_AT_SOMEONE = 3;
    private Context context;
    /**
     * Placeholder entry that makes the grid show an add-photo cell. It is matched by value and
     * must be removed before photos are counted, uploaded or passed to another screen, because the
     * other two lists have no entry for it.
     */
    private String addPic = "drawable://2131231323";
    /**
     * One entry per grid cell. An entry is either a local file path, recognised by containing
     * FileTool.proUri, or a server image id taken from an earlier answer.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<String>();
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String UPLOAD_RESULT = "cn.ecook.ui.activities.UPLOAD_RESULT";
    /**
     * Server image id for each picture position. New picks start as "" until their upload
     * succeeds, and publish joins only the non-empty ids.
     */
    private ArrayList<String> imgIdList = new ArrayList<String>();
    private ArrayList<Integer> photoState = new ArrayList<Integer>();//0 表示图片上传失败；1 表示图片上传成功-1 表示正在上传
    private String imgIds = "";
    private String userIds = "";
    private String userNames = "";
    /**
     * topicName and source are passed to the photo picker and read back from its result. A source
     * of "NewRecipeDetail" makes a successful submit return its result aimed at NewRecipDetail
     * instead of MainActivity.
     */
    private String topicName = "";
    private String source = "";
    private String content = "";
    public static final int PREVIEW_PHOTO = 1;
    public static final int PICK_PHOTO_AGAIN = 2;
    /**
     * While true, submit marks every picture as uploading and sends it again; otherwise submit
     * retries only pictures in state 0.
     */
    private boolean isFirstClick = true;
    private DisplayTool displayTool;
    private QuestionDetailBean questionDetailBean;
    /**
     * Id of the user's existing answer, set by getQADetails. When it is non-null, publish sends it
     * as "id" along with the text.
     */
    private String answerId;
    /**
     * Rebuilt on every setPhotoGridView call; upload callbacks use it to redraw a single cell by
     * position.
     */
    private CommonAdapter mAdapter;
    ImageIdReceiver imageIdReceiver = new ImageIdReceiver();
    private boolean isFromTalkShare = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Publish_onCreate","onCreate");
        setContentView(R.layout.activity_answer);
        ButterKnife.bind(this);
        context = this;
        // questionId is sent unchanged both to the details request and to the submit, so a missing
        // extra ends up null in both.
        questionId = getIntent().getStringExtra("questionId");

        // initView must run after ButterKnife.bind because it uses the bound fields. It also
        // starts the details request.
        initView();
        iniEvent();
        // The editor gets focus and the soft keyboard is requested so the user can start typing
        // straight away.
        etPublish.setFocusableInTouchMode(true);
        etPublish.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//显示 输入法
        inputManager.showSoftInput(etPublish, 0);
    }

    /**
     * Sets the title bar texts and colours, shows the current user's avatar and title, sizes the
     * picture grid, builds the adapter and then requests the question.
     */
    private void initView() {
        displayTool = new DisplayTool(this);
        tvTitle.setText("回答");
        tvLeft.setText("取消");
        tvLeft.setTextColor(getResources().getColor(R.color.material_name));
        tvLeft.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.GONE);
        btnRight.setText("提交");
        btnRight.setTextColor(getResources().getColor(R.color.fffc000));

        ImageUtil.setWidgetNetImageWithSize(new SharedPreferencesUtil().getUserPic(), displayTool.dip2px(30),
                ivAnswerHead, true);

        tvAnswerNickname.setText(new SharedPreferencesUtil().getUserTitle(context));

        ViewGroup.LayoutParams gridLp = mGridView.getLayoutParams();
        // The grid is one row high, a fifth of the screen width less 10dp. Example: a 1080px
        // screen at density 3 gives (1080 - 30) / 5 = 210px.
        int num = (displayTool.getwScreen() - displayTool.dip2px(10)) / 5;
        gridLp.width = displayTool.getwScreen();
        gridLp.height = num;
        mGridView.setLayoutParams(gridLp);
        setPhotoGridView();
        getQADetails();
    }

    private void iniEvent() {
        // Stores false under "create" in the "Create" preferences file before the click handlers
        // are wired.
        SharedPreferences pre = getApplicationContext().getSharedPreferences("Create", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("create", false);
        editor.apply();
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPublish();
            }
        });

        // Submit: checks for a double click and for a login, then either publishes at once or
        // uploads the pictures, leaving publish to whichever upload finishes last.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick()) {// 防止多次点击
                    return;
                }
                // With no stored user the login screen opens, and the pictures and lists are left
                // untouched.
                if (new GetUser(context).selectUserFromPhone() == null) {// 判断是否登录
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                //隐藏上传图片的Tag
                if (selectedPhotos.contains(addPic)) {
                    selectedPhotos.remove(addPic);
                }

                int size = photoState.size();
                // With no pictures, publish runs directly and the loops below do nothing.
                if (size == 0) {
                    publish();
                }
                if (isFirstClick) {
                    for (int i = 0; i < size; i++) {
                        photoState.set(i, -1);
                    }
                }
                // Each uploadImage call here passes isPublish true. A server id finishes at once
                // and a local file finishes in its callback, and the call that finds every state
                // at 1 calls publish. Example: position 0 is a server id and position 1 a local
                // file. Position 0 becomes 1, but position 1 is still -1, so nothing is posted.
                // When the upload for position 1 succeeds, publish runs.
                for (int i = 0; i < size; i++) {
                    if (isFirstClick) {
                        photoState.set(i, -1);
                        mAdapter.updateItemAtPosition(mGridView, i);
                        try {
                            uploadImage(i, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On later clicks, pictures still uploading (-1) or already done (1) are
                        // left alone; only failed ones are sent again.
                        if (photoState.get(i) == 0) {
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

            }
        });

        // Tapping an uploaded picture opens the preview pager with all three lists, and its result
        // comes back under PREVIEW_PHOTO. Tapping a failed picture marks it as uploading and
        // retries it without publishing. Tapping a picture that is still uploading does nothing.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int PIsHas = photoState.get(position);
                if (PIsHas == 1) {
                    //隐藏上传图片的Tag
                    if (selectedPhotos.contains(addPic)) {
                        selectedPhotos.remove(addPic);
                    }
                    PhotoPagerActivity.startForPreview(AnswerActivity.this, position, selectedPhotos, imgIdList, photoState, PREVIEW_PHOTO);
                } else if (PIsHas == 0) {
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
    }

    /**
     * Loads the question by id and fills the header. It then looks for an answer by the logged-in
     * user and loads that answer's text and pictures into the editor and the lists.
     */
    private void getQADetails() {
        RequestParams params = new RequestParams();
        params.put("id", questionId);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress(context);
            }

            @Override
            public void onSuccess(String response) {
                dismissProgress();
                questionDetailBean = JsonToObject.jsonToQuestionDetailBean(response);
                // A null bean, a state other than "200" or missing data only shows an error toast,
                // and the question header stays empty.
                if (questionDetailBean == null || !questionDetailBean.getState().equals("200")
                        || questionDetailBean.getData() == null) {
                    ToastUtil.show("数据异常");
                    return;
                }
                ImageUtil.setWidgetNetImageWithSize(questionDetailBean.getData().getUser().getImageid(),
                        displayTool.dip2px(40), circleIvQuestionItemAvatar, true);
                tvQuestionItemNickname.setText(questionDetailBean.getData().getUser().getNickname());
                tvQuestionItemContent.setText(questionDetailBean.getData().getText());

                //给答案的文本框赋值
                for (AnswerBean answerBean : questionDetailBean.getData().getAnswerList()) {
                    if (new GetUser(context).selectUserFromPhone() != null
                            && answerBean.getUser().getId().equals(new GetUser(context).selectUserFromPhone().getId())) {
                        answerId = answerBean.getId();
                        etPublish.setText(answerBean.getText());
                        // Puts the cursor after the loaded text.
                        etPublish.setSelection(answerBean.getText().length());
                        if (answerBean.getImageids() != null && answerBean.getImageids().length() > 0) {
                            // imageids is comma-separated, so "a1,b2" gives two pictures. Each one
                            // is added to selectedPhotos and imgIdList with state 1, and because
                            // it is not a local path, uploadImage later accepts it without any
                            // network call.
                            List<String> imagesId = Arrays.asList(answerBean.getImageids().split(","));
                            if (selectedPhotos.contains(addPic)) {
                                selectedPhotos.remove(addPic);
                            }
                            for (String imgId : imagesId) {
                                selectedPhotos.add(imgId);
                                imgIdList.add(imgId);
                                photoState.add(1);
                            }
                            // Rebuilding the grid puts the placeholder back only if fewer than
                            // three pictures were loaded.
                            setPhotoGridView();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                dismissProgress();
                NetTool netTool = new NetTool();
                // Uses the connectivity check to choose between a retry message and a network
                // error message.
                if (netTool.networkAvaliable(context)) {
                    ToastUtil.show("数据更新失败，请重试！");
                } else {
                    ToastUtil.show("网络异常");
                }
            }
        };
        HttpRequestUtils.get(Constant.GET_QADETAILS, params, handler);
    }

    /**
     * 设置发布图片GridView
     */
    private void setPhotoGridView() {
        // The placeholder is appended only when it is missing and there are fewer than three
        // entries, so three pictures show no add cell.
        if (!selectedPhotos.contains(addPic) && selectedPhotos.size() < 3) {
            selectedPhotos.add(addPic);
        }
        // A new adapter is created on each call, so every cell is drawn again with the current
        // list contents and states.
        mAdapter = new CommonAdapter<String>(this, selectedPhotos, R.layout.view_grid_img) {
            @Override
            public void convert(CommonViewHolder holder, String photoPath, final int position) {
                //Item宽度适配
                SquareItemLayout item = (SquareItemLayout) holder.getView(R.id.ll_grid_item);
                ViewGroup.LayoutParams params = item.getLayoutParams();
                // Each cell is square, with a side of a fifth of the screen width less 40dp.
                // Example: on a 1080px screen at density 3 that is (1080 - 120) / 5 = 192px.
                int pSize = (displayTool.getwScreen() - displayTool.dip2px(40)) / 5;
                params.width = pSize;
                params.height = pSize;
                item.setLayoutParams(params);
                ImageView mPhotoView = (ImageView) holder.getView(R.id.iv_grid_img_item);
                mPhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ProgressBar mProgressBar = (ProgressBar) holder.getView(R.id.progressbar_upload_img);
                TextView mTextView = (TextView) holder.getView(R.id.tv_grid_img_item_note);
                final ImageView iv_delete_pic = (ImageView) holder.getView(R.id.iv_delete_pic);
                // ivItem is reassigned on every cell bind, so it refers to whichever cell was
                // bound last. The add cell's listener and onActivityResult use it.
                ivItem = (ImageView) holder.getView(R.id.iv_grid_img_item);
                iv_delete_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes this position from all three lists together so they stay
                        // aligned, then rebuilds the grid. The position is the one captured when
                        // the cell was bound.
                        selectedPhotos.remove(position);
                        photoState.remove(position);
                        imgIdList.remove(position);
                        setPhotoGridView();
                    }
                });

                if (selectedPhotos.get(position).equals(addPic)) {//如果是最后一个Item,表示添加照片,并隐藏删除标记
                    holder.getView(R.id.iv_grid_img_item).setTag("addPic");
                    mProgressBar.setVisibility(View.GONE);
                    mTextView.setVisibility(View.GONE);
                    iv_delete_pic.setVisibility(View.GONE);
                    ivItem.setBackgroundResource(R.drawable.icon_talk_pic);
                    ivItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ivItem.setBackgroundResource(R.drawable.icon_talk_pic);
                            ivItem.setEnabled(true);
                            // Only the cell tagged "addPic" opens the picker. The soft keyboard is
                            // hidden first.
                            if (v.getTag().equals("addPic")) {
                                // 隐藏软键盘
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                //删除后添加
                                if (selectedPhotos.contains(addPic)) {
                                    selectedPhotos.remove(addPic);
                                }
                                // count excludes the placeholder. The picker is then allowed 3 -
                                // count more pictures, so one existing picture allows two more.
                                int count = selectedPhotos.size();
                                if (count == 3) {
                                    ToastUtil.show("最多只能选择3张图片");
                                    return;
                                }
                                Intent intent = new Intent(context, PhotoPickerActivity.class);
                                intent.putExtra("topicName", topicName);
                                intent.putExtra("source", source);
                                intent.putExtra("pickAgain", true);
                                intent.putExtra("MAX_COUNT", (3 - count));
                                // The list handed to the picker holds no placeholder, because it
                                // was removed just above.
                                intent.putExtra(KEY_SELECTED_PHOTOS, selectedPhotos);
                                startActivityForResult(intent, PICK_PHOTO_AGAIN);
                            }
                        }
                    });
                } else {
                    // A local file is rotated according to its EXIF data, and the returned path
                    // replaces the entry, so the upload sends the rotated file.
                    if (photoPath.contains(FileTool.proUri)) {
                        String path = ImageDeal.rotateImageFileByExif(photoPath);
                        selectedPhotos.set(position, path);
                        holder.setImageByUrl(R.id.iv_grid_img_item, path);
                    } else {
                        ImageUtil.setWidgetNetImageWithSize(photoPath, displayTool.dip2px(100), mPhotoView, true);
                    }
                    // Each state maps to one overlay: -1 shows the progress bar, 0 shows the
                    // failure note, and 1 shows neither.
                    if (photoState.get(position) == -1) {
                        mProgressBar.setVisibility(View.VISIBLE);
                        mTextView.setVisibility(View.GONE);
                    } else if (photoState.get(position) == 1) {
                        mProgressBar.setVisibility(View.GONE);
                        mTextView.setVisibility(View.GONE);
                    } else if (photoState.get(position) == 0) {
                        mProgressBar.setVisibility(View.GONE);
                        mTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        mGridView.setAdapter(mAdapter);
    }

    private ImageView ivItem;

    /**
     * 回答
     */
    private void publish() {
        // Builds the id list, refuses to post while any picture failed or is still uploading, and
        // then posts the text, question id, image ids and, when editing, the answer id.
        String knowledge = etPublish.getEditableText().toString();
        // Ids are joined with commas, skipping empty ones, and the trailing comma is cut off.
        // Example: ["7", "", "9"] gives "7,9," and then "7,9". If every id is empty, the grid is
        // rebuilt so the placeholder returns, and nothing is posted.
        if (imgIdList.size() > 0) {
            imgIds = "";
            for (String imgId : imgIdList) {
                if (!TextUtils.isEmpty(imgId)) {
                    imgIds += imgId + ",";
                }
            }
            if (TextUtils.isEmpty(imgIds)) {
                ToastUtil.show("图片上传失败，请重试~");
                setPhotoGridView();
                return;
            }
            if (imgIds.length() > 0) {
                imgIds = imgIds.substring(0, imgIds.length() - 1);
            }
        }
        // Runs after the id check. A state of 0 reports a failed upload and -1 reports one still
        // in progress, and either stops the post.
        for (int i : photoState) {
            if (i == 0) {
                ToastUtil.show("图片上传失败，请重试~");
                return;
            }
            if (i == -1) {
                ToastUtil.show("图片上传中，请稍后~");
                return;
            }
        }
        showProgress(context);

        RequestParams params = new RequestParams();
        params.put("text", knowledge);
        params.put("questionid", questionId);
        params.put("imageids", imgIds);
        if (answerId != null) {
            params.put("id", answerId);
        }
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress(context);
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                dismissProgress();
                Map<String, String> map = JsonTool.jsonStr2Map(response);
                if (map != null) {
                    // On state "200": sets the result, broadcasts that the picker should close,
                    // the question list should refresh and the talk tab should be selected, hides
                    // the keyboard and finishes.
                    if (TextUtils.equals(map.get("state"), "200")) {// 回答回答成功
                        ToastUtil.show(map.get("message"));
                        Intent intent = new Intent();
                        if (TextUtils.equals(source, "NewRecipeDetail")) {
                            intent.setClass(context, NewRecipDetail.class);
                        } else {
                            intent.setClass(context, MainActivity.class);
                        }
                        setResult(RESULT_OK, intent);
                        sendBroadcast(new Intent("finishPhotoPicker"));
                        AnswerActivity.this.sendBroadcast(new Intent("update_question"));
                        AnswerActivity.this.sendBroadcast(new Intent("switch_to_talk"));
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etPublish.getWindowToken(), 0);
                        finish();
                    } else {
                        ToastUtil.show(map.get("message"));
                        // On any other state the server message is shown and the grid is rebuilt,
                        // which puts back the placeholder that submit removed.
                        setPhotoGridView();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                dismissProgress();
                // Rebuilds the grid so the placeholder removed by submit is shown again.
                setPhotoGridView();
                super.onFailure(error, content);
            }
        };
        HttpRequestUtils.post(Constant.SUBMIT_ANSWER, params, handler);
    }

    /**
     * 上传图片
     *
     * @param position  图片在列表中的位置
     * @param isPublish 是否进行发布动态操作
     */
    private void uploadImage(final int position, final boolean isPublish) throws Exception {
        // A position whose entry is not a local path already holds a server id. That id is stored,
        // the state becomes 1, and publish runs if requested and nothing else is pending.
        String str = selectedPhotos.get(position);
        if (!str.contains(FileTool.proUri)) {
            imgIdList.set(position, str);
            photoState.set(position, 1);
            mAdapter.updateItemAtPosition(mGridView, position);
            if (isUploadComplete()) {
                dismissProgress();
                if (isPublish) {
                    publish();
                }
            }
            return;
        }
        File file = new File(str);
        showProgress(context);
        // The file actually uploaded is the one ImageUtil.getSmallFile returns for the bounds 480
        // and 800. A missing or empty result goes to the else branch.
        File sendFile = ImageUtil.getSmallFile(file, 480, 800);
        //防止图片压缩失败！
        if (sendFile.exists() && sendFile.length() > 0) {
            try {
                RequestParams params = new RequestParams();
                params.put("filename", sendFile);
                AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgress(context);
                    }

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        dismissProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The server sends the new image id under the key "count". A body that
                            // is not JSON, or that lacks the key, lands in the catch and marks the
                            // picture as failed.
                            String imgId = jsonObject.getString("count");
                            //给图片添加ImgId，代表图片上传成功
                            imgIdList.set(position, imgId);
                            photoState.set(position, 1);
                            mAdapter.updateItemAtPosition(mGridView, position);
                            Log.e("upload", "positionId" + position + ", imgId: " + imgId);
                            // publish runs before the progress indicator is dismissed, and publish
                            // shows its own indicator for the submit.
                            if (isUploadComplete()) {
                                if (isPublish) {
                                    publish();
                                }
                                dismissProgress();
                            }
                        } catch (Exception me) {
                            //上传失败
                            photoState.set(position, 0);
                            mAdapter.updateItemAtPosition(mGridView, position);
                            setPhotoGridView();
                            dismissProgress();
                            ToastUtil.show("上传失败，请重试！");
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        photoState.set(position, 0);
                        mAdapter.updateItemAtPosition(mGridView, position);
                        setPhotoGridView();
                        dismissProgress();
                        ToastUtil.show("上传失败，请重试！");
                    }
                };
                UploadTool.post(Constant.UPLOADURL, params, handler);

            } catch (OutOfMemoryError e) {
                //上传OutOfMemoryError
                photoState.set(position, 0);
                mAdapter.updateItemAtPosition(mGridView, position);
                setPhotoGridView();
                dismissProgress();
                ToastUtil.show("上传失败，请重试！");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A missing file is still marked 1, so it does not block the submit. Its imgIdList
            // entry keeps its earlier value, which publish skips if it is empty.
            ToastUtil.show("文件不存在");
            dismissProgress();
            photoState.set(position, 1);
            mAdapter.updateItemAtPosition(mGridView, position);
            if (isUploadComplete() && isPublish) {
                publish();
            }
        }
    }

    /**
     * True only when every state is 1, and also true when the list is empty.
     */
    private boolean isUploadComplete() {
        boolean isUpload = true;
        int count = photoState.size();
        for(int j=0;j<count;j++){
            if(photoState.get(j)!=1){
                isUpload = false;
                break;
            }
        }
        return isUpload;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or preview changes nothing.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case PICK_PHOTO_AGAIN:// 回调重新选择的图片
                ivItem.setBackgroundResource(R.drawable.icon_talk_pic);
                if (data != null) {
                    topicName = data.getStringExtra("topicName");
                    source = data.getStringExtra("source");

                    // The returned paths are appended after the existing pictures. Example: with
                    // one picture and two returned, positions 1 and 2 get state -1 and id "" and
                    // start uploading without publishing.
                    ArrayList<String> pickAgainSelectedPhotos = data.getStringArrayListExtra(KEY_SELECTED_PHOTOS);
                    if (selectedPhotos.contains(addPic)) {
                        selectedPhotos.remove(addPic);
                    }
                    int sizeBefore = selectedPhotos.size();
                    selectedPhotos.addAll(pickAgainSelectedPhotos);
                    int sizeAfter = selectedPhotos.size();
                    for (int i = sizeBefore; i < sizeAfter; i++) {
                        photoState.add(-1);
                        imgIdList.add("");
                        try {
                            uploadImage(i, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The grid is rebuilt after the uploads start; callbacks that run later redraw
                    // single cells.
                    setPhotoGridView();
                }
                break;
            case PREVIEW_PHOTO:
                ArrayList<String> previewSelectedPhotos = new ArrayList<String>();
                if (data != null) {
                    previewSelectedPhotos = data.getStringArrayListExtra(KEY_SELECTED_PHOTOS);
                    // The preview result replaces all three lists, so deletions made in the pager
                    // carry over here.
                    imgIdList = data.getStringArrayListExtra("imgIdList");
                    photoState = data.getIntegerArrayListExtra("photoState");
                }
                if (previewSelectedPhotos != null) {
                    selectedPhotos.clear();
                    selectedPhotos.addAll(previewSelectedPhotos);
                }
                setPhotoGridView();
                break;
        }
    }

    private void cancelPublish() {
        // Confirms leaving the screen. The positive button, labelled "取消", only closes the dialog,
        // while "退出" tells the picker to close and finishes this screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("退出此次回答");
        builder.setTitle("提示");
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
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
        // The back key opens the exit confirmation, and repeats from holding the key are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            cancelPublish();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session and page tracking, paired with the calls in onPause.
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
        // Clears the bound view fields after the views are gone.
        ButterKnife.unbind(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every way out, including cancel and a successful submit, so the temporary upload
        // files are deleted each time.
        ImageUtil.deleteUploadTempFile();
    }

    /**
     * Only for a logged-in user: runs Api.recordShareContent on a new thread with the stored user
     * id, reading the state and discarding it.
     */
    private void giveRecord(final String cid, final String wtype, final String type) {
        if (new GetUser(context).isLogin()) {
            Runnable operation = new Runnable() {
                @Override
                public void run() {
                    Api api = new Api();
                    String userId = new SharedPreferencesUtil().getUserid(context);
                    api.recordShareContent(cid, wtype, type, userId).getState();
                }
            };
            new Thread(operation).start();
        }
    }

    /**
     * Takes an image id, state and position from the broadcast extras and writes them into the
     * matching slots. Missing state and position extras default to 0. The whole grid is then
     * refreshed.
     */
    class ImageIdReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String imageId = intent.getStringExtra("imageId");
            int state = intent.getIntExtra("state", 0);
            int position = intent.getIntExtra("position", 0);
            imgIdList.set(position, imageId);
            photoState.set(position, state);
            mAdapter.notifyDataSetChanged();
        }
    }
}
