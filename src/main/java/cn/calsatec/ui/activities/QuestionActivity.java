/*
 * Lets a logged-in user write a question with up to three photos and a chosen reward, upload the
 * photos, submit the question and then pay for it. Picked photos live in three lists that share
 * the same indexes: paths, server image ids, and upload states (-1 uploading, 0 failed, 1 done).
 * The grid's add tile is appended to the paths as a sentinel and is stripped before any
 * index-based work. Each asynchronous upload records its target position in a one-element slot in
 * pendingUploads; deletions and preview results rewrite these slots so that a late response
 * updates the right photo or is dropped. Confirming uploads or retries the photos and publishes
 * once all are done. A successful publish locks the text; a cash reward then opens a payment popup
 * whose result arrives as a broadcast, while a coin reward finishes at once.
 */
package cn.calsatec.ui.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.calsatec.R;
import cn.calsatec.alipay.PayUtils;
import cn.calsatec.bean.QuestionItem;
import cn.calsatec.bean.RewardsConfigBean;
import cn.calsatec.bean.UsersPo;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.popwindow.PayPopWin;
import cn.calsatec.ui.LoginActivity;
import cn.calsatec.ui.adapter.CommonAdapter;
import cn.calsatec.util.ClickUtils;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.ImageDeal;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.NetTool;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.util.UploadTool;
import cn.calsatec.view.viewholder.CommonViewHolder;
import cn.calsatec.widget.SquareItemLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class QuestionActivity extends BaseActivity {
    /**
     * Intent extra key for the list of photo paths, used both when starting the picker and preview
     * screens and when reading their results.
     */
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    /**
     * Request codes for startActivityForResult, handled in onActivityResult: previewing photos,
     * and picking more photos.
     */
    public static final int PREVIEW_PHOTO = 1;
    public static final int PICK_PHOTO_AGAIN = 2;
    public static final String UPLOAD_RESULT = "cn.ecook.ui.activities.UPLOAD_RESULT";
    private CommonAdapter mAdapter;

    GridView mGridView;

    /**
     * Sentinel path for the add tile, matched by equals. It is removed from selectedPhotos before
     * uploading, previewing or counting, and it has no entry in photoState or imgIdList.
     */
    private String addPic = "drawable://2131231323";

    /**
     * 选中的图片
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();

    /**
     * Server image id for each photo, at the same index as in selectedPhotos; an empty string
     * means no id yet, and publish skips empty entries.
     */
    private ArrayList<String> imgIdList = new ArrayList<>();

    /**
     * Upload state for each photo at the same index as selectedPhotos: -1 uploading (progress
     * bar), 0 failed (error note, tap to retry), 1 uploaded (tap to preview).
     */
    private ArrayList<Integer> photoState = new ArrayList<>();
    // 上传中图片的当前位置，删除图片时同步调整（-1 表示已删除）
    private ArrayList<int[]> pendingUploads = new ArrayList<>();

    /**
     * 上传图片后接收的图片ID
     */
    private String imgIds = "";
    private String userIds = "";
    private String userNames = "";
    /**
     * topicName and source start empty, are passed to the photo picker, and are overwritten from
     * its result.
     */
    private String topicName = "";
    private String source = "";
    private String content = "";
    /**
     * True until the confirm dialog has been accepted once; the first confirmation uploads every
     * photo, later ones only retry photos in state 0.
     */
    private boolean isFirstClick = true;
    private DisplayTool displayTool;
    private ImageView ivItem;
    private UsersPo po;

    EditText etPublish;

    GridView gvReward;

    ImageIdReceiver imageIdReceiver = new ImageIdReceiver();

    private boolean isFromTalkShare = false;
    private Context context;
    /**
     * 打赏
     */
    private ArrayList<String> rewards = new ArrayList<>();

    private String rewardtype;
    private String reward;

    private boolean isFlag = true;
    /**
     * Set once the server has accepted the question; after that, confirming goes straight to
     * payment and tapping a reward is refused.
     */
    private boolean isGoToPay = false;
    private String questionId;
    private PayPopWin popWin;
    /**
     * Set only when a payment way is chosen in the popup, so the pay receiver ignores pay
     * broadcasts that were not started from here.
     */
    private boolean isClickBuy;
    private RewardsConfigBean rewardsConfigBean;
    TextView tvDescription;
    private CommonAdapter rewardAdapter;
    private EcookPayBroadcastReceiver ecookPayBroadcastReceiver;
    private QuestionItem questionItem;
    /**
     * Index of the highlighted reward; it defaults to 0, which matches the first entry that
     * setRewardGridView preselects.
     */
    int now;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Publish_onCreate", "onCreate");
        setContentView(R.layout.activity_question);
        questionItem = (QuestionItem) getIntent().getSerializableExtra("questionItem");
        // Binding must follow setContentView because the binder finds the views in the inflated
        // layout; initView and initEvent below depend on those fields.
        ButterKnife.bind(this);
        context = this;
        initView();
        initEvent();
        // The pay receiver is registered here and unregistered in onDestroy; it delivers the
        // outcome of a payment started from the payment popup.
        ecookPayBroadcastReceiver = new EcookPayBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.ecook.pay");
        registerReceiver(ecookPayBroadcastReceiver, filter);
        // Focuses the question text and shows the keyboard so typing can start at once.
        etPublish.setFocusableInTouchMode(true);
        etPublish.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(etPublish, 0);
    }

    private void initView() {
        displayTool = new DisplayTool(QuestionActivity.this);
        tvTitle.setText("提问");
        tvLeft.setText("取消");
        tvLeft.setTextColor(getResources().getColor(R.color.material_name));
        tvLeft.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.GONE);
        btnRight.setText("提交");
        btnRight.setTextColor(getResources().getColor(R.color.fffc000));
        //这根据屏幕的分辨率动态设置图片的显示
        ViewGroup.LayoutParams mLayoutParams = mGridView.getLayoutParams();
        // The photo grid is one row high: its height is one of five columns. E.g. on a
        // 1080-pixel-wide screen where dip2px(10.0) returns 30, (1080 - 30) / 5 = 210 pixels.
        int columnWidth = (displayTool.getwScreen() - displayTool.dip2px(10.0)) / 5;
        mLayoutParams.width = displayTool.getwScreen();
        mLayoutParams.height = columnWidth;
        mGridView.setLayoutParams(mLayoutParams);
        // The photo grid starts with only the add tile; the reward grid is filled later, when the
        // reward config response arrives.
        setPhotoGridView();

        getRewardsConfig();
    }

    private void initEvent() {

        //修改create的值为false
        SharedPreferences editor = getSharedPreferences("Create", 0);
        SharedPreferences.Editor edit = editor.edit();
        edit.putBoolean("create", false);
        edit.apply();

        //取消按钮的点击事件
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPublish();
            }
        });

        // 发布按钮的点击事件
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns without opening the dialog when ClickUtils reports a fast double click.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                Confirm();
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Integer state = photoState.get(position);

                if (state == 1) {
                    // The add tile is taken out first so the preview sees the same indexes as
                    // photoState and imgIdList; the preview result rebuilds the grid, which
                    // re-adds the tile.
                    if (selectedPhotos.contains(addPic)) {
                        selectedPhotos.remove(addPic);
                    }
                    PhotoPagerActivity.startForPreview(QuestionActivity.this, position, selectedPhotos, imgIdList, photoState, PREVIEW_PHOTO);
                } else if (state == 0) {
                    try {
                        // The tile is marked uploading before the request so it shows its progress
                        // bar; false means this retry never triggers publishing.
                        photoState.set(position, -1);
                        mAdapter.updateItemAtPosition(mGridView, position);
                        uploadImage(position, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        gvReward.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isGoToPay) {
                    ToastUtil.show("您已提交成功,无法编辑");
                    return;
                }
                // A coin reward that costs more than the user's coin balance cannot be chosen; the
                // reward adapter also greys such items out.
                if ("coin".equals(rewardsConfigBean.getList().get(position).getRewardtype())
                        && rewardsConfigBean.getCoin() < rewardsConfigBean.getList().get(position).getReward()) {
                    ToastUtil.show("厨币不足");
                    return;
                }
                // now drives the highlight in the reward adapter, and rewardtype and reward are
                // what publish sends; reward is stored as text, e.g. 5 becomes "5".
                now = position;
                rewardAdapter.notifyDataSetChanged();
                rewardtype = rewardsConfigBean.getList().get(position).getRewardtype();
                reward = rewardsConfigBean.getList().get(position).getReward() + "";
            }
        });
    }


    public void Confirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(QuestionActivity.this);
        builder.setMessage("提交后将无法修改，确认提交么");
        builder.setTitle("提示");

        // Only the negative button, labelled confirm, goes ahead; the positive button just
        // dismisses the dialog.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Without a stored user, the login screen is opened and nothing is uploaded or
                // sent.
                if (new GetUser(context).selectUserFromPhone() == null) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // Once the server has accepted the question, confirming only reopens payment for
                // it.
                if (isGoToPay) {
                    if (questionId != null) {
                        payForQuestion(questionId);
                        return;
                    }
                }
                // The add tile must be gone before the indexes into photoState are used below.
                if (selectedPhotos.contains(addPic)) {
                    selectedPhotos.remove(addPic);
                }
                int size = photoState.size();
                // 之前的提交被拒（如不足10字）后，已上传完的图片不会再触发发布，这里直接发布
                if (size == 0 || !isFirstClick && isUploadComplete()) {
                    try {
                        publish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // On the first confirmation every photo is uploaded again with publishing enabled,
                // including ones already uploaded after picking. Later confirmations retry only
                // failed photos. E.g. states [1, 0, 1] on a second confirmation upload only index
                // 1, and its success publishes once all three states are 1.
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
                dialog.dismiss();
                // Cleared only after the loop, so the loop above still sees the first-confirmation
                // value.
                isFirstClick = false;
            }

        });
        builder.show();
    }

    private void checkPayForQuestion() {
        RequestParams params = new RequestParams();
        // Queries the question's status by id after a pay broadcast, with a progress dialog shown
        // while the request runs.
        params.put("id", questionId);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress(context);
            }

            @Override
            public void onSuccess(String content) {
                dismissProgress();
                Map payMap = JsonTool.parseJson2Map(content);
                if (payMap != null && payMap.size() > 0) {
                    if (TextUtils.equals(payMap.get("state").toString(), "200")) {
                        int status = (Integer) payMap.get("status");
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                dismissProgress();
                // The failure message depends on whether the device currently has a network
                // connection.
                if (new NetTool().networkAvaliable(context)) {
                    ToastUtil.show("数据更新失败，请重试！");
                } else {
                    ToastUtil.show("网络异常");
                }
            }
        };
        HttpRequestUtils.get(Constant.GET_QUESTION_STATUS_BY_ID, params, handler);
    }

    private void getRewardsConfig() {
        RequestParams params = new RequestParams();
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Map map = JsonTool.parseJson2Map(content);
                if (map != null && map.size() > 0) {
                    String state = map.get("state").toString();
                    if (TextUtils.equals(state, "200")) {
                        // The data member is parsed into the reward config, which also carries the
                        // coin balance and the description shown under the grid; the reward grid
                        // is built only from a response whose state is 200.
                        rewardsConfigBean = JsonTool.jsonToRewardsConfigBean(map.get("data").toString());
                        setRewardGridView(rewardsConfigBean);
                    } else {
                        ToastUtil.show("网络异常(" + state + ")");
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastUtil.show("网络异常");
            }
        };
        HttpRequestUtils.post(Constant.GET_REWARDS_CONFIG, params, handler);
    }

    private void setRewardGridView(final RewardsConfigBean rewardsConfigBean) {
        tvDescription.setText(rewardsConfigBean.getDescription());
        // The first reward becomes the default choice, so an empty list would make get(0) throw;
        // this matches now's default of 0 unless a reward was tapped earlier.
        rewardtype = rewardsConfigBean.getList().get(0).getRewardtype();
        reward = rewardsConfigBean.getList().get(0).getReward() + "";
        rewardAdapter = new CommonAdapter<RewardsConfigBean.RewardsConfigPro>(this, rewardsConfigBean.getList(), R.layout.item_view_grid_reward) {
            @Override
            public void convert(CommonViewHolder holder, RewardsConfigBean.RewardsConfigPro item, int position) {
                TextView tvReward = (TextView) holder.getView(R.id.tv_reward);
                tvReward.setTag("text" + position);
                // The label is the amount plus a unit chosen by reward type: cny amounts get 元 and
                // coin amounts get 厨币; any other type leaves the text unset.
                if (item.getRewardtype().equals("cny")) {
                    tvReward.setText(item.getReward() + "元");
                } else if (item.getRewardtype().equals("coin")) {
                    tvReward.setText(item.getReward() + "厨币");
                }
                // The selected index gets the highlighted style and all other indexes the plain
                // one.
                if (position == now) {
                    tvReward.setBackgroundResource(R.drawable.corner_small_round_yellow);
                    tvReward.setTextColor(getResources().getColor(R.color.white_new));
                } else {
                    tvReward.setBackgroundResource(R.drawable.corners_global_bg_color_solid_5);
                    tvReward.setTextColor(getResources().getColor(R.color.title_second));
                }
                // Applied after the selection style, so an unaffordable coin reward looks disabled
                // even when it sits at the selected index.
                if ("coin".equals(item.getRewardtype()) && rewardsConfigBean.getCoin() < item.getReward()) {
                    tvReward.setBackgroundResource(R.drawable.corners_title_second_solid_5);
                    tvReward.setTextColor(getResources().getColor(R.color.white_new));
                    tvReward.setClickable(false);
                }
            }
        };
        gvReward.setAdapter(rewardAdapter);
    }

    /**
     * 设置图片网格，不足3张时追加加号
     */
    private void setPhotoGridView() {
        // The add tile goes at the end only while fewer than three photos are held, so with three
        // photos the grid shows just the photos.
        if (!selectedPhotos.contains(addPic) && selectedPhotos.size() < 3) {
            selectedPhotos.add(addPic);
        }
        // A new adapter is built on every call, so each call redraws the whole grid from the
        // current lists.
        mAdapter = new CommonAdapter<String>(QuestionActivity.this, selectedPhotos, R.layout.view_grid_img) {

            @Override
            public void convert(CommonViewHolder holder, final String item,
                                final int position) {
                //得到item的宽度适配实现多种格式的界面展示
                //item的布局
                SquareItemLayout layout = (SquareItemLayout) holder.getView(R.id.ll_grid_item);
                ViewGroup.LayoutParams mLayoutParams = layout.getLayoutParams();
                // Each tile is square, a fifth of the screen width after a 40 dp margin; e.g. 1080
                // pixels with dip2px(40.0) returning 120 gives (1080 - 120) / 5 = 192-pixel tiles.
                int columnWidth = (displayTool.getwScreen() - displayTool.dip2px(40.0)) / 5;
                mLayoutParams.height = columnWidth;
                mLayoutParams.width = columnWidth;
                layout.setLayoutParams(mLayoutParams);

                ImageView mImageView = (ImageView) holder
                        .getView(R.id.iv_grid_img_item);
                mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                final ProgressBar pbUpload = (ProgressBar) holder.getView(R.id.progressbar_upload_img);
                final TextView tvUploadErr = (TextView) holder
                        .getView(R.id.tv_grid_img_item_note);
                final ImageView ivDelete = (ImageView) holder.getView(R.id.iv_delete_pic);
                ivItem = (ImageView) holder.getView(R.id.iv_grid_img_item);
                //监听删除键
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pending uploads are shifted to match the removal: the deleted position
                        // becomes -1 so its response is dropped, and every later position moves
                        // down by one. E.g. slots 0, 1, 2 with tile 1 deleted become 0, -1, 1.
                        for (int[] slot : pendingUploads) {
                            if (slot[0] == position) {
                                slot[0] = -1;
                            } else if (slot[0] > position) {
                                slot[0]--;
                            }
                        }
                        // All three lists lose the same index so they stay aligned; the grid is
                        // then rebuilt, which can bring the add tile back.
                        selectedPhotos.remove(position);
                        photoState.remove(position);
                        imgIdList.remove(position);
                        setPhotoGridView();
                    }
                });
                // For a photo tile, the EXIF-rotated path replaces the stored one so later uploads
                // and previews use the rotated file. The upload state then picks the overlay:
                // progress bar for -1, none for 1, error note for 0.
                if (!selectedPhotos.get(position).equals(addPic)) {
                    //对图片位置进行旋转
                    String newPic = ImageDeal.rotateImageFileByExif(item);
                    //修改的正确位置
                    selectedPhotos.set(position, newPic);
                    holder.setImageByUrl(R.id.iv_grid_img_item, newPic);
                    int state = photoState.get(position);
                    if (state == -1) {
                        pbUpload.setVisibility(View.VISIBLE);
                        tvUploadErr.setVisibility(View.GONE);
                    } else if (state == 1) {
                        pbUpload.setVisibility(View.GONE);
                        tvUploadErr.setVisibility(View.GONE);
                    } else if (state == 0) {
                        pbUpload.setVisibility(View.GONE);
                        tvUploadErr.setVisibility(View.VISIBLE);
                    }
                } else {//判断是添加图片加号的时候
                    // The click handler checks this addPic tag, so only the add tile opens the
                    // picker.
                    holder.getView(R.id.iv_grid_img_item).setTag("addPic");
                    pbUpload.setVisibility(View.GONE);
                    tvUploadErr.setVisibility(View.GONE);
                    ivDelete.setVisibility(View.GONE);
                    ivItem.setBackgroundResource(R.drawable.icon_talk_pic);
                    ivItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ivItem.setBackgroundResource(R.drawable.icon_talk_pic);
                            ivItem.setEnabled(true);
                            if (v.getTag().equals("addPic")) {
                                InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm2.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                                // With the add tile dropped before counting, picNum is the number
                                // of real photos.
                                if (selectedPhotos.contains(addPic)) {
                                    selectedPhotos.remove(addPic);
                                }
                                int picNum = selectedPhotos.size();
                                if (picNum == 3) {
                                    ToastUtil.show("最多只能选择3张图片");
                                    return;
                                }
                                Intent intentPhoto = new Intent(QuestionActivity.this, PhotoPickerActivity.class);
                                intentPhoto.putExtra("topicName", topicName);
                                intentPhoto.putExtra("source", source);
                                intentPhoto.putExtra("pickAgain", true);
                                // The picker is allowed only the remaining room, e.g. 3 - 1 = 2
                                // when one photo is held, and receives the current paths as well.
                                intentPhoto.putExtra("MAX_COUNT", 3 - picNum);
                                intentPhoto.putExtra(KEY_SELECTED_PHOTOS, selectedPhotos);
                                startActivityForResult(intentPhoto, PICK_PHOTO_AGAIN);
                            }
                        }
                    });
                }
            }

        };
        mGridView.setAdapter(mAdapter);
    }

    /**
     * 发布
     */
    private void publish() {
        String text = etPublish.getEditableText().toString();
        // Joins the non-empty ids with commas, e.g. ["12", "", "34"] gives "12,34"; if every id is
        // empty, no upload has succeeded and publishing stops.
        int size = imgIdList.size();
        if (size > 0) {
            imgIds = "";
            for (String getUrl : imgIdList) {
                if (!TextUtils.isEmpty(getUrl)) {
                    imgIds += getUrl + ",";
                }
            }
            if (TextUtils.isEmpty(imgIds)) {
                ToastUtil.show("图片上传失败，请重试~");
                return;
            }
            if (imgIds.length() > 0) {
                imgIds = imgIds.substring(0, imgIds.length() - 1);
            }
        }
        // Any failed or still-uploading photo blocks publishing; the first such state in list
        // order decides which message is shown.
        for (Integer state : photoState) {
            if (state == 0) {
                ToastUtil.show("图片上传失败，请重试~");
                return;
            }
            if (state == -1) {
                ToastUtil.show("图片上传中，请稍后~");
                return;
            }
        }
        // The text must have at least 10 characters, counted by String length.
        if (text.length() < 10) {
            ToastUtil.show("不能少于10个字");
            dismissProgress();
            return;
        }

        // 执行提问请求
        showProgress(context);

        // Sends the text, the chosen reward type and amount, and the joined image ids.
        RequestParams params = new RequestParams();
        params.put("text", text);
        params.put("rewardtype", rewardtype);
        params.put("reward", reward);
        params.put("imageids", imgIds);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                dismissProgress();
                Map<String, String> map = JsonTool.jsonStr2Map(content);
                if (map != null) {
                    if (TextUtils.equals(map.get("state"), "200")) {
                        // Only a 200 state with an id locks the text field, turns the button into
                        // a pay button and starts payment; for any other state the server's
                        // message is shown.
                        questionId = map.get("id");
                        if (questionId != null) {
                            isGoToPay = true;
                            etPublish.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ToastUtil.show("您已提交成功,无法编辑");
                                }
                            });
                            etPublish.setFocusable(false);
                            etPublish.setFocusableInTouchMode(false);
                            btnRight.setText("去支付");
                            payForQuestion(questionId);
                        }
                    } else {
                        ToastUtil.show(map.get("message"));
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                dismissProgress();
                super.onFailure(error, content);
            }
        };
        HttpRequestUtils.post(Constant.SUBMIT_QUESTION, params, handler);
    }

    /**
     * 上传图片接口
     *
     * @param positionId     图片位置
     * @param isShowProgress 全部上传完成后是否发布
     */
    private void uploadImage(final int positionId, final boolean isShowProgress) throws Exception {

        String imageUrl = selectedPhotos.get(positionId);//根据url得到图片
        File src = new File(imageUrl);
        // The reduced copy from ImageUtil.getSmallFile(src, 480, 800) is what gets uploaded, and
        // only when it exists and is non-empty.
        File dst = ImageUtil.getSmallFile(src, 480, 800);

        // 上传图片
        if (dst.exists() && dst.length() > 0) {
            try {
                RequestParams params = new RequestParams();
                params.put("filename", dst);
                // The slot is registered before posting so that a delete or a preview result
                // during the request can move or cancel its position; the callbacks read slot[0],
                // not the original positionId.
                final int[] slot = {positionId};
                pendingUploads.add(slot);
                AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgress(context);
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        dismissProgress();
                        // The slot is removed as soon as a response arrives; -1 means the photo
                        // was deleted in the meantime, so the response is ignored.
                        pendingUploads.remove(slot);
                        if (slot[0] < 0) {
                            return;
                        }
                        final int positionId = slot[0];
                        boolean imgFlag;
                        try {
                            JSONObject json = new JSONObject(content);
                            // The server returns the new image id under the count key; it is
                            // stored at the photo's current position and the photo is marked
                            // uploaded.
                            String count = json.getString("count");
                            imgIdList.set(positionId, count);
                            photoState.set(positionId, 1);
                            mAdapter.updateItemAtPosition(mGridView, positionId);
                            Log.e("upload", "positionId" + positionId + ", imgId: " + count);
                            // When this was the last outstanding photo and the upload came from a
                            // confirmation, it triggers publish; uploads started by picking, or
                            // retries from the grid, never publish.
                            imgFlag = isUploadComplete();
                            if (imgFlag) {
                                dismissProgress();
                                if (isShowProgress) {
                                    publish();
                                }
                            }
                        } catch (Exception e) {
                            // A response that cannot be parsed counts as a failed upload, so the
                            // tile shows its error note and can be tapped to retry.
                            photoState.set(positionId, 0);
                            mAdapter.updateItemAtPosition(mGridView, positionId);
                            setPhotoGridView();
                            ToastUtil.show("上传失败，请重试！");
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        pendingUploads.remove(slot);
                        if (slot[0] < 0) {
                            dismissProgress();
                            return;
                        }
                        final int positionId = slot[0];
                        photoState.set(positionId, 0);
                        mAdapter.updateItemAtPosition(mGridView, positionId);
                        setPhotoGridView();
                        dismissProgress();
                        ToastUtil.show("上传失败，请重试！");
                    }
                };
                UploadTool.post(Constant.UPLOADURL, params, handler);
            } catch (OutOfMemoryError e) {
                // An OutOfMemoryError while building or posting the request marks the photo
                // failed, the same way a network failure does.
                photoState.set(positionId, 0);
                mAdapter.updateItemAtPosition(mGridView, positionId);
                setPhotoGridView();
                dismissProgress();
                ToastUtil.show("上传失败，请重试！");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A missing or empty reduced file marks the photo failed without sending any request.
            ToastUtil.show("文件不存在");
            dismissProgress();
            photoState.set(positionId, 0);
            mAdapter.updateItemAtPosition(mGridView, positionId);
        }

    }

    /**
     * 判断是否图片上传完毕
     */
    private boolean isUploadComplete() {
        boolean flag = true;
        int size = photoState.size();
        // Returns true only when every state is 1; an empty list gives true.
        for (int i = 0; i < size; i++) {
            if (photoState.get(i) != 1) {
                return false;
            }
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 0 is RESULT_CANCELED, so a cancelled picker or preview leaves all lists as they were.
        if (resultCode == 0) {
            return;
        }
        switch (requestCode) {
            case PREVIEW_PHOTO:
                ArrayList<String> photos = new ArrayList<String>();
                if (data != null) {
                    // The preview returns its own id and state lists, which replace the current
                    // ones outright.
                    photos = data
                            .getStringArrayListExtra(KEY_SELECTED_PHOTOS);
                    imgIdList = data.getStringArrayListExtra("imgIdList");
                    photoState = data.getIntegerArrayListExtra("photoState");
                }
                if (photos != null) {
                    // 预览中可能删除了图片：上传中图片的位置按路径重新对应（-1 表示已删除）
                    for (int[] slot : pendingUploads) {
                        if (slot[0] >= 0) {
                            // Each live slot is looked up by its old path in the returned list;
                            // indexOf gives -1 for a path that is gone. E.g. old paths [a, b, c]
                            // and returned [a, c]: the slot for c moves from 2 to 1 and the slot
                            // for b becomes -1.
                            slot[0] = slot[0] < selectedPhotos.size() ? photos.indexOf(selectedPhotos.get(slot[0])) : -1;
                        }
                    }
                    // The slots are remapped before this replacement because the lookup needs the
                    // old paths.
                    this.selectedPhotos.clear();
                    this.selectedPhotos.addAll(photos);
                }
                setPhotoGridView();
                break;
            case PICK_PHOTO_AGAIN:
                if (data != null) {
                    topicName = data.getStringExtra("topicName");
                    this.source = data.getStringExtra("source");
                    ArrayList<String> photoAgain = data
                            .getStringArrayListExtra(KEY_SELECTED_PHOTOS);
                    if (selectedPhotos.contains(addPic)) {
                        selectedPhotos.remove(addPic);
                    }
                    // New photos are appended after the existing ones, and each gets state -1 and
                    // an empty id before its upload so the lists stay aligned. E.g. one photo held
                    // plus two picked uploads indexes 1 and 2.
                    int originSize = selectedPhotos.size();
                    selectedPhotos.addAll(photoAgain);
                    int size = selectedPhotos.size();
                    for (int i = originSize; i < size; i++) {
                        photoState.add(-1);
                        imgIdList.add("");
                        try {
                            uploadImage(i, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    setPhotoGridView();
                }

                // ivItem holds the image view of the most recently bound grid tile; its icon and
                // enabled state are reset after picking.
                ivItem.setBackgroundResource(R.drawable.icon_talk_pic);
                ivItem.setEnabled(true);

                break;
            default:
                break;
        }
    }

    /**
     * 接收图片ID及上传状态的广播
     */
    class ImageIdReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to state 0 and position 0; the id and state are written at
            // that position and the grid is refreshed.
            String imgId = intent.getStringExtra("imageId");
            int state = intent.getIntExtra("state", 0);
            int position = intent.getIntExtra("position", 0);

            imgIdList.set(position, imgId);
            photoState.set(position, state);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 取消（退出）发布页面
     */
    private void cancelPublish() {
        AlertDialog.Builder builder = new AlertDialog.Builder(QuestionActivity.this);
        builder.setMessage("退出此次回答");
        builder.setTitle("提示");

        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                // Broadcasts finishPhotoPicker before this screen finishes.
                sendBroadcast(new Intent("finishPhotoPicker"));
                finish();
            }

        });
        builder.show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press that is not a key repeat opens the exit dialog; the method returns false
        // for every key and does not call the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            cancelPublish();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing starts here and ends in onPause, keyed by the class name.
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
        // Releases the bound views and the pay receiver registered in onCreate.
        ButterKnife.unbind(this);
        unregisterReceiver(ecookPayBroadcastReceiver);
    }

    @Override
    public void finish() {
        super.finish();
        // Both the exit dialog and a successful submission call finish, so upload temp files are
        // removed on either path.
        ImageUtil.deleteUploadTempFile();
    }

    private void payForQuestion(final String questionId) {
        // Payment needs a stored user; without one, the login screen opens.
        po = new GetUser(context).selectUserFromPhone();
        if (po == null) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            return;
        } else {
            // A cny reward opens the payment popup, reused across calls and anchored at the
            // description text; choosing a way starts payment for this question with type "qa" and
            // then waits for the pay broadcast. Any other reward type completes the submission at
            // once.
            if (rewardtype.equals("cny")) {
                if (popWin == null) {
                    popWin = new PayPopWin(QuestionActivity.this);
                }
                popWin.showPopWindow(tvDescription);
                popWin.setOnLessonPayStatus(new PayPopWin.OnLessonPayStatus() {
                    @Override
                    public void onPayStatus(String payway) {
                        showProgress(context);
                        isClickBuy = true;
                        PayUtils mPayUtils = new PayUtils(QuestionActivity.this);
                        mPayUtils.pay(questionId, payway, "qa");
                    }
                });
            } else {
                submitQuestionSuccess();
            }
        }
    }

    private void submitQuestionSuccess() {
        // Ends the flow: the caller receives RESULT_OK and three broadcasts announce the result,
        // then the keyboard is hidden and the screen closes.
        isGoToPay = false;
        ToastUtil.show("提交成功");
        setResult(RESULT_OK, new Intent());
        sendBroadcast(new Intent("finishPhotoPicker"));
        sendBroadcast(new Intent("update_question"));
        sendBroadcast(new Intent("switch_to_talk"));
        InputMethodManager imm2 = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm2.hideSoftInputFromWindow(etPublish.getWindowToken(), 0); //强制隐藏键盘
        finish();
    }

    private class EcookPayBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only while isClickBuy is set, and clears it so each payment result is handled
            // once. Code 0 means success; a missing code defaults to -1 and counts as failure. The
            // status query runs after either outcome.
            if (intent.getAction().equals("cn.ecook.pay")) {
                int payResult = intent.getIntExtra("code", -1);
                if (isClickBuy) {
                    isClickBuy = false;
                    if (payResult == 0) {
                        submitQuestionSuccess();
                    } else {
                        ToastUtil.show("支付失败");
                    }
                    checkPayForQuestion();
                }
            }
        }
    }

}
