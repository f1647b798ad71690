/*
 * Shows the lesson-ticket package screen: a banner, up to three ticket options with title and
 * description, and a buy button. On creation it first asks the server for the user's current
 * package, then for the package rules, and only then builds the views, so initView always sees the
 * outcome of the first request. Tapping a row sets type, and the buy button opens a payment popup.
 * The result arrives as a "cn.ecook.pay" broadcast, which restarts the whole load. If the user
 * already holds a package with lessons left, the options are restyled to mark the held one and the
 * buy button turns into a non-clickable remaining-lessons notice.
 */
package cn.calsatec.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.calsatec.R;
import cn.calsatec.alipay.PayUtils;
import cn.calsatec.bean.ThoughTicketBuyBean;
import cn.calsatec.bean.ThoughTicketDetailBean;
import cn.calsatec.bean.UsersPo;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.popwindow.PayPopWin;
import cn.calsatec.ui.LoginActivity;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.NetTool;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.util.UrlTool;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class ThroughTicketActivity extends BaseActivity {
    private Context context;
    private PayPopWin popWin;
    private UsersPo po;
    TextView tvThroughTicketBuy;
    ImageView ivTicketBg;
    ImageView ivLessonTicketOne;
    TextView tvLessonTicketOne;
    LinearLayout llLessonTicketOne;
    ImageView ivLessonTicketTwo;
    TextView tvLessonTicketTwo;
    LinearLayout llLessonTicketTwo;
    ImageView ivLessonTicketThree;
    TextView tvLessonTicketThree;
    LinearLayout llLessonTicketThree;
    /**
     * The ticket option sent with the purchase. It stays "1" until a row is tapped, and the three
     * rows set "1" to "3".
     */
    private String type = "1";
    private EcookPayBroadcastReceiver ecookPayBroadcastReceiver;
    private ThoughTicketDetailBean.ThoughTicketDetailPro thoughTicketDetailPro;
    /**
     * Set only when a payment starts on this screen, so the receiver ignores pay broadcasts that
     * this screen did not request.
     */
    private boolean isClickBuy = false;
    /**
     * Result of the purchase check, read later by initView; it stays null until that request
     * succeeds.
     */
    private ThoughTicketBuyBean thoughTicketBuyBean;
    private ThoughTicketBuyBean.ThoughTicketBuyPro thoughTicketBuyPro;
    /**
     * Stays null when no extras were passed; it is read only when a payment starts.
     */
    private String teachid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_through_ticket);
        context = this;
        ButterKnife.bind(this);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText("课程券");
        // Starts the two-request chain. The receiver registered below lets a later pay result
        // restart it.
        checkBuyThoughTicket();
        //广播消息的监听
        ecookPayBroadcastReceiver = new EcookPayBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.ecook.pay");
        // Must stay paired with unregisterReceiver in onDestroy.
        registerReceiver(ecookPayBroadcastReceiver, intentFilter);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            teachid = bundle.getString("teachid");
        }

    }

    private void checkBuyThoughTicket() {
        RequestParams params = new RequestParams();

        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress(context);
            }

            @Override
            public void onSuccess(String content) {
                // dismissProgress is not called here; the second request's success dismisses the
                // progress, so it spans both calls.
                thoughTicketBuyBean = JsonToObject.jsonToThoughTicketBuyBean(content);
                // The rules are fetched only after this response, which keeps initView from
                // running before thoughTicketBuyBean is set. If this request fails, the rules are
                // never loaded and the screen stays as inflated.
                getThoughTicketData();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                dismissProgress();
                if (new NetTool().networkAvaliable(context)) {
                    ToastUtil.show("数据更新失败，请重试！");
                } else {
                    ToastUtil.show("网络异常");
                }
            }
        };
        HttpRequestUtils.get(Constant.GET_MY_ONLINE_TEACH_PACKAGE_DETAIL, params, handler);
    }

    private void getThoughTicketData() {
        RequestParams params = new RequestParams();

        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress(context);
            }

            @Override
            public void onSuccess(String content) {
                dismissProgress();
                ThoughTicketDetailBean thoughTicketDetailBean = JsonToObject.jsonToThoughTicketDetailBean(content);
                // Only a state of "200" with data builds the views; any other reply leaves them
                // untouched and shows no message.
                if (thoughTicketDetailBean != null && thoughTicketDetailBean.getState().equals("200") && thoughTicketDetailBean.getData() != null) {
                    thoughTicketDetailPro = thoughTicketDetailBean.getData();
                    // Also kept in the field so that a banner tap can read its url later.
                    initView(thoughTicketDetailPro);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                dismissProgress();
                if (new NetTool().networkAvaliable(context)) {
                    ToastUtil.show("数据更新失败，请重试！");
                } else {
                    ToastUtil.show("网络异常");
                }
            }
        };
        HttpRequestUtils.get(Constant.GET_ONLINE_TEACH_PACKAGE_RULE_DETAIL, params, handler);
    }

    private void initView(ThoughTicketDetailBean.ThoughTicketDetailPro data) {
        // Lets the loops address the three rows by index. List entries beyond the third are styled
        // but never shown.
        TextView tvLesson[]={tvLessonTicketOne,tvLessonTicketTwo,tvLessonTicketThree};
        ViewGroup.LayoutParams params = ivTicketBg.getLayoutParams();
        // The banner height is five twelfths of the screen width; for example, 1080 px wide gives
        // 450 px.
        params.height = new DisplayTool().getwScreen() * 5 / 12;
        ivTicketBg.setLayoutParams(params);
        ImageUtil.setWidgetNetImageWithSize(data.getBanner().getImageid(), new DisplayTool().getwScreen(), ivTicketBg, false);
        tvThroughTicketBuy.setVisibility(View.VISIBLE);
        ivLessonTicketOne.setVisibility(View.VISIBLE);
        ivLessonTicketTwo.setVisibility(View.VISIBLE);
        ivLessonTicketThree.setVisibility(View.VISIBLE);
        for (int i = 0; i < data.getList().size(); i++) {
            SpannableString span = new SpannableString(data.getList().get(i).getTitle() + "\n" + data.getList().get(i).getDescription());
            // Title and description are split at the title's length. For title "AB" and
            // description "xyz" the text is "AB\nxyz", so style0 covers 0..2 and style1 covers
            // 2..6, newline included.
            span.setSpan(new TextAppearanceSpan(this, R.style.style0), 0, data.getList().get(i).getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new TextAppearanceSpan(this, R.style.style1), data.getList().get(i).getTitle().length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (i < 3) {
                tvLesson[i].setText(span, TextView.BufferType.SPANNABLE);
            }

        }

        // A held package counts when remainNum is above zero or exactly -200, which the text below
        // shows as unlimited. In every other case the default look and the buy button stay.
        if (thoughTicketBuyBean != null && thoughTicketBuyBean.getState().equals("200") && thoughTicketBuyBean.getData() != null && (thoughTicketBuyBean.getData().getRemainNum() == -200 || thoughTicketBuyBean.getData().getRemainNum() > 0)) {
            thoughTicketBuyPro = thoughTicketBuyBean.getData();

            // The selection icons are hidden while a package is held, because no choice is offered
            // then.
            ivLessonTicketOne.setVisibility(View.GONE);
            ivLessonTicketTwo.setVisibility(View.GONE);
            ivLessonTicketThree.setVisibility(View.GONE);

            for (int i = 0; i < data.getList().size(); i++) {
                SpannableString span = new SpannableString(data.getList().get(i).getTitle() + "\n" + data.getList().get(i).getDescription());
                // Types are one-based strings: type "2" marks the row at index 1 with
                // style4/style5, and the other rows get style6/style1.
                if (thoughTicketBuyPro.getType().equals("" + (i+1))) {
                    span.setSpan(new TextAppearanceSpan(this, R.style.style4), 0, data.getList().get(i).getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new TextAppearanceSpan(this, R.style.style5), data.getList().get(i).getTitle().length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (i < 3) {
                        tvLesson[i].setText(span, TextView.BufferType.SPANNABLE);
                    }
                } else {
                    span.setSpan(new TextAppearanceSpan(this, R.style.style6), 0, data.getList().get(i).getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new TextAppearanceSpan(this, R.style.style1), data.getList().get(i).getTitle().length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (i < 3) {
                        tvLesson[i].setText(span, TextView.BufferType.SPANNABLE);
                    }
                }
            }
            tvThroughTicketBuy.setTextColor(getResources().getColor(R.color.title_normal));
            ViewGroup.LayoutParams params1 = tvThroughTicketBuy.getLayoutParams();
            // Widened to the full screen width so the notice spans the screen.
            params1.width = new DisplayTool().getwScreen();
            tvThroughTicketBuy.setLayoutParams(params1);
            SpannableString span2;
            if (thoughTicketBuyBean.getData().getRemainNum() == -200) {
                span2 = new SpannableString("你还可以学习无限节课程");
                // The prefix is six characters long, so 6..8 styles exactly the two-character word
                // for unlimited.
                span2.setSpan(new TextAppearanceSpan(this, R.style.style3), 6, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                span2 = new SpannableString("你还可以学习" + thoughTicketBuyPro.getRemainNum() + "节课程");
                // Styles only the number: remainNum 12 gives a span from 6 to 8 over "12".
                span2.setSpan(new TextAppearanceSpan(this, R.style.style3), 6, 6 + String.valueOf(thoughTicketBuyPro.getRemainNum()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            tvThroughTicketBuy.setText(span2, TextView.BufferType.SPANNABLE);
            // Dropping the background and clickability turns the buy button into plain text, so
            // touches no longer trigger the buy click.
            tvThroughTicketBuy.setBackgroundDrawable(null);
            tvThroughTicketBuy.setClickable(false);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the view fields bound in onCreate.
        ButterKnife.unbind(this);
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(ecookPayBroadcastReceiver);
    }

    /**
     * The view binder wires this to the five clickable views, and the case is chosen by view id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_through_ticket_buy:
                buyThoughTicket();
                break;
            case R.id.rl_ticket_bg:
                // Ignored until the rules have loaded; before that thoughTicketDetailPro is null.
                if (thoughTicketDetailPro != null) {
                    UrlTool.handleUrl(thoughTicketDetailPro.getBanner().getUrl(), context);
                }
                break;
            case R.id.ll_lesson_ticket_one:
                // Only this row's icon shows as selected and the other two are reset, so exactly
                // one option looks chosen at a time.
                type = "1";
                ivLessonTicketOne.setImageDrawable(getResources().getDrawable(R.drawable.lesson_selected));
                ivLessonTicketTwo.setImageDrawable(getResources().getDrawable(R.drawable.lesson_not_selected));
                ivLessonTicketThree.setImageDrawable(getResources().getDrawable(R.drawable.lesson_not_selected));
                break;
            case R.id.ll_lesson_ticket_two:
                type = "2";
                ivLessonTicketTwo.setImageDrawable(getResources().getDrawable(R.drawable.lesson_selected));
                ivLessonTicketOne.setImageDrawable(getResources().getDrawable(R.drawable.lesson_not_selected));
                ivLessonTicketThree.setImageDrawable(getResources().getDrawable(R.drawable.lesson_not_selected));
                break;
            case R.id.ll_lesson_ticket_three:
                type = "3";
                ivLessonTicketThree.setImageDrawable(getResources().getDrawable(R.drawable.lesson_selected));
                ivLessonTicketTwo.setImageDrawable(getResources().getDrawable(R.drawable.lesson_not_selected));
                ivLessonTicketOne.setImageDrawable(getResources().getDrawable(R.drawable.lesson_not_selected));
                break;
        }
    }

    private void buyThoughTicket() {
        // If no user is returned, the login screen opens instead and the purchase stops here.
        po = new GetUser(context).selectUserFromPhone();
        if (po == null) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivityForResult(intent, 8989);
            return;
        }
        // The popup is created once and reused on later taps.
        if (popWin == null) {
            popWin = new PayPopWin(ThroughTicketActivity.this);
        }
        popWin.showPopWindow(tvThroughTicketBuy);
        // Set again on every tap, replacing the previous listener on the same popup.
        popWin.setOnLessonPayStatus(new PayPopWin.OnLessonPayStatus() {
            @Override
            public void onPayStatus(String payType) {
                showProgress(context);
                isClickBuy = true;
                // Sends teachid, the selected type and the pay type chosen in the popup. The
                // outcome arrives later through the pay broadcast, which dismisses the progress
                // shown above.
                new PayUtils(ThroughTicketActivity.this).createPackageId(teachid, type, payType, "online_teach_package");
            }
        });

    }

    /**
     * 显示购买成功对话框
     */
    private void showSuccessDialog(int resId) {
        // A toast with a custom view: the image is laid out at 150 by 90 dp and shown centered for
        // the short duration.
        Toast toast = new Toast(context);
        ImageView icon = new ImageView(context);
        icon.setImageResource(resId);
        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(new DisplayTool().dip2px(150), new DisplayTool().dip2px(90));
        layout.addView(icon, params2);

        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    private class EcookPayBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Code 0 shows the success image. A missing code reads as -1 and counts as a failure.
            if (intent.getAction().equals("cn.ecook.pay")) {
                dismissProgress();
                int code = intent.getIntExtra("code", -1);
                // The flag is reset first, so a repeated broadcast for the same payment does
                // nothing.
                if (isClickBuy) {
                    isClickBuy = false;
                    if (code == 0) {
                        showSuccessDialog(R.drawable.teach_buy_success);
                    } else {
                        ToastUtil.show("支付失败");
                    }
                    // Reruns both requests, so after a successful purchase the screen switches to
                    // the held-package view.
                    checkBuyThoughTicket();
                }
            }
        }
    }
}
