/*
 * Lets the user choose between two payment types and confirm the purchase. Each showPopWindow call
 * inflates a fresh layout and shows it at the bottom of the activity's decor view. Tapping a
 * payment row stores "alipay" or "weixinpay" in payType and swaps the selected and unselected
 * icons. Buy checks for a network connection and for a fast repeat tap, then passes payType to
 * OnLessonPayStatus and dismisses. The close icon writes false through saveHomePageGuide before
 * dismissing.
 */
package cn.calsatec.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.util.ClickUtils;
import cn.calsatec.util.NetTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ToastUtil;

public class PayPopWin {

    private Activity mActivity;
    private View popLayout;
    public PopupWindow popupWindow;
    private ImageView ivAlipaySelect, ivWechatSelect, ivClose;
    private TextView tvBuy;
    private RelativeLayout rlAlipay, rlWechat;
    //alipay or weixinpay
    private String payType = "alipay";
    private PayPopWin.OnLessonPayStatus onLessonPayStatus;

    public PayPopWin(Activity activity) {
        this.mActivity = activity;
    }

    public void setOnLessonPayStatus(OnLessonPayStatus onLessonPayStatus) {
        this.onLessonPayStatus = onLessonPayStatus;
    }

    public void showPopWindow(View view) {
        initPopWin();
        popupWindow = new PopupWindow(popLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(cd);
        // The popup is anchored to the activity's decor view, so the view argument does not affect
        // where it appears.
        popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    private void initPopWin() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        popLayout = inflater.inflate(R.layout.view_pay_pop_win, null);
        ivClose = popLayout.findViewById(R.id.iv_close);
        ivAlipaySelect = popLayout.findViewById(R.id.iv_alipay_select);
        ivWechatSelect = popLayout.findViewById(R.id.iv_wechat_select);
        ivClose = popLayout.findViewById(R.id.iv_close);
        rlAlipay = popLayout.findViewById(R.id.rl_alipay);
        rlWechat = popLayout.findViewById(R.id.rl_wechat);
        tvBuy = popLayout.findViewById(R.id.tv_buy);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing also stores false through saveHomePageGuide, the same write
                // HomePageGuidePopWin makes.
                new SharedPreferencesUtil().saveHomePageGuide(false);
                popupWindow.dismiss();
            }
        });
        rlAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = "alipay";
                // The icon swap is purely visual; payType, set just above, is what the buy button
                // reports.
                ivAlipaySelect.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.selected_interest));
                ivWechatSelect.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.unselect_interest));
            }
        });

        rlWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = "weixinpay";
                ivAlipaySelect.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.unselect_interest));
                ivWechatSelect.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.selected_interest));
            }
        });

//        支付的时候判断是否在线
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, a toast is shown and the popup stays open, so the user can retry
                // without reselecting.
                if (!new NetTool().networkAvaliable(mActivity)) {
                    ToastUtil.show("网络异常，请连接后重试！");
                    return;
                }
                // Taps that ClickUtils reports as a fast repeat are dropped without closing the
                // popup.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                // Called without a null check, so OnLessonPayStatus must be set before buy is
                // tapped; it receives "alipay" or "weixinpay".
                onLessonPayStatus.onPayStatus(payType);
                popupWindow.dismiss();
            }
        });
    }

    public interface OnLessonPayStatus {
        void onPayStatus(String payType);
    }

}
