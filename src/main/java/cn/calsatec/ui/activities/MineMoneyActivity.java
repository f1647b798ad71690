/*
 * Shows the user's wallet: balance, total income, the wallet binding text, and a paged list of
 * bills. onCreate starts two independent GET requests: one for the page summary, which feeds
 * initView, and one for the first bill page, which appends to walletBillList behind the
 * RecyclerView adapter. Each bill request sends id, the last loaded bill's id, and the more view
 * fetches the next page. Returning from the rebind screen clears the list and id and repeats both
 * requests.
 */
package cn.calsatec.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.calsatec.R;
import cn.calsatec.adapter.WalletBillAdapter;
import cn.calsatec.bean.WalletBillListBean;
import cn.calsatec.bean.WalletPageBean;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.NetTool;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.widget.FullyLinearLayoutManager;
import cn.calsatec.widget.NoScrollRecyclerView;
import cn.calsatec.widget.ObservableScrollView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MineMoneyActivity extends BaseActivity {

    private Context context;

    TextView tvBindToAlipay;

    TextView tvMoneyContent;

    TextView tvTotalMoney;

    NoScrollRecyclerView recyclerMoney;

    ObservableScrollView mScrollView;

    TextView tvMoney;

    TextView tvMore;

    private WalletBillAdapter walletBillAdapter;
    /**
     * The original label of tvMore from the layout, saved so it can be restored after the
     * end-of-list text replaces it.
     */
    private CharSequence moreText;
    private WalletBillListBean walletBillListBean;

    /**
     * The backing list shared with walletBillAdapter; pages are appended to it in place, so it
     * must stay the same instance.
     */
    private List<WalletBillListBean.WalletBillListPro> walletBillList = new ArrayList<>();

    private WalletPageBean walletPageBean;
    private WalletPageBean.WalletPagePro walletPagePro;

    private int resetWalletCode = 997; //改变当前绑定钱包账号的请求码
    /**
     * Null for the first page; after each non-empty page it holds that id as text and is sent as
     * the id parameter for the next page.
     */
    private String id; //钱包账单最后一个ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_money);
        context = this;

        ButterKnife.bind(this);
        moreText = tvMore.getText();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText("我的钱包");

        // Both requests are asynchronous, so the adapter below is set up before either callback
        // can call notifyDataSetChanged.
        getWalletPageData();
        getWalletBillList();

        walletBillAdapter = new WalletBillAdapter(context, walletBillList);
        recyclerMoney.setLayoutManager(new FullyLinearLayoutManager(context));
        recyclerMoney.setAdapter(walletBillAdapter);

    }

    private void getWalletPageData() {
        RequestParams params = new RequestParams();

        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
                showProgress(context);
            }

            @Override
            public void onSuccess(String content) {
                dismissProgress();
                // tvMoney is null once unbind has run in onDestroy, so a late reply is ignored
                // instead of touching released views.
                if (tvMoney == null) {
                    return;
                }
                walletPageBean = JsonToObject.jsonToWalletPageBean(content);
                // Views are only updated for a parsed body whose state is "200" and that has a
                // data object; other replies leave the screen unchanged.
                if (walletPageBean != null && walletPageBean.getState().equals("200")) {
                    if (walletPageBean.getData() != null) {
                        walletPagePro = walletPageBean.getData();
                        initView(walletPagePro);
                    }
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
        HttpRequestUtils.get(Constant.GET_WALLET_PAGE_DATA, params, handler);
    }

    private void getWalletBillList() {
        // Resets visibility for each fetch: the list is shown and the more view hidden until the
        // reply decides whether another page exists.
        recyclerMoney.setVisibility(View.VISIBLE);
        tvMore.setVisibility(View.GONE);

        RequestParams params = new RequestParams();
        params.put("id", id);

        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
                showProgress(context);
            }

            @Override
            public void onSuccess(String content) {
                dismissProgress();
                if (tvMore == null) {
                    return;
                }
                walletBillListBean = JsonToObject.jsonToWalletBillListBean(content);
                if (walletBillListBean != null && walletBillListBean.getState().equals("200")
                        && walletBillListBean.getList() != null && walletBillListBean.getList().size() > 0) {
                    // Appending rather than replacing keeps earlier pages; onActivityResult clears
                    // the list when a full reload is needed.
                    walletBillList.addAll(walletBillListBean.getList()); //拼接数据
                    if (walletBillList != null && walletBillList.size() > 0) {
                        id = walletBillList.get(walletBillList.size() - 1).getId() + "";
                    }
                    walletBillAdapter.notifyDataSetChanged();
                    // The more view reappears only when this page held more than ten bills; a page
                    // of exactly ten leaves it hidden, so paging stops there.
                    if (walletBillListBean.getList().size() > 10) { //多于十条
                        tvMore.setText(moreText);
                        tvMore.setClickable(true);
                        tvMore.setVisibility(View.VISIBLE);
                    }
                } else { //没有更多数据
                    // Bills already shown stay; the list is hidden only when there are none.
                    recyclerMoney.setVisibility(walletBillList.isEmpty() ? View.GONE : View.VISIBLE);
                    // Reached for a non-200 state, an unparsed body or an empty page; tvMore
                    // becomes a non-clickable end marker.
                    tvMore.setVisibility(View.VISIBLE);
                    tvMore.setText("我是有底线的");
                    tvMore.setClickable(false);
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
        HttpRequestUtils.get(Constant.GET_WALLET_BILL_LIST, params, handler);
    }

    /**
     * A balance or income of zero is shown as "0.00"; any other value is shown as its plain string
     * conversion, with no fixed decimal formatting.
     */
    private void initView(WalletPageBean.WalletPagePro walletPagePro) {
        String income = "0.00"; //累计收入
        String money = walletPagePro.getBalance() == 0 ? "0.00": walletPagePro.getBalance()+""; //余额
        if (walletPagePro.getIncome() != 0) {
            income = walletPagePro.getIncome()+"";
        }
        tvMoney.setText(money);
        tvTotalMoney.setText("累计收入:"+income+"元");
        // With a wallet account, the description and a clickable edit link are shown; otherwise
        // only the bind prompt is shown, and it opens ResetWalletBindActivity through onClick.
        if (walletPagePro.isAccountExist()) { //钱包存在
            tvBindToAlipay.setVisibility(View.GONE);
            tvMoneyContent.setVisibility(View.VISIBLE);
            getClickableSpan(tvMoneyContent, walletPagePro.getDescription());
            tvMoneyContent.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tvBindToAlipay.setVisibility(View.VISIBLE);
            tvMoneyContent.setVisibility(View.GONE);
        }
    }

    /**
     * Sets description as the text, then appends "(修改)" with a span that opens
     * ResetWalletBindActivity for a result on resetWalletCode. The span range 0 to 4 covers the
     * whole four-character string. The span only receives taps because a LinkMovementMethod is
     * installed on the TextView.
     */
    private SpannableString getClickableSpan(TextView tv, String description) {
        tv.setText(description);
        String modifyStr = "(修改)";
        SpannableString spannableString = new SpannableString(modifyStr);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Sets the link's own colour after super has applied the default link colour, and
                // removes the underline.
                ds.setColor(getResources().getColor(R.color.fffc000));
                ds.setUnderlineText(false);        //设置underline为true时是下划线，false去掉下划线
            }

            @Override
            public void onClick(View widget) {
                startActivityForResult(new Intent(context, ResetWalletBindActivity.class), resetWalletCode);
            }
        };
        spannableString.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置点击后背景透明
        tv.setHighlightColor(Color.TRANSPARENT);
        //添加到tv上
        tv.append(spannableString);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        return spannableString;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the bound fields, which the pending HTTP callbacks check before touching views.
        ButterKnife.unbind(this);
    }

    /**
     * Wired by the view binder to the bind prompt and the more view; other ids fall through and do
     * nothing.
     */
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_bind_to_alipay: //绑定钱包
                intent = new Intent(context, ResetWalletBindActivity.class);
                startActivityForResult(intent, resetWalletCode);
                break;
            case R.id.tv_more: //更多 钱包账单
                getWalletBillList();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code, including a cancelled rebind. Clearing the list, notifying the
        // adapter and resetting id restart paging from the first page before both requests are
        // sent again.
        if (requestCode == resetWalletCode) {
            walletBillList.clear();
            walletBillAdapter.notifyDataSetChanged();
            id = null;
            getWalletPageData();
            getWalletBillList();
        }
    }
}
