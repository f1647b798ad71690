/*
 * Shows a list of third-party apps the user can download to earn coins. The list comes from a POST
 * request whose JSON is parsed into a bean, and that list replaces the adapter's backing list.
 * Tapping an item's button downloads the APK over HTTPS, writes it under FileTool's directory and
 * opens the system installer through a FileProvider URI. On the first tap of an item not yet
 * downloaded, a second POST asks the server to credit the item's coins, and the item is marked
 * downloaded locally. An empty-state view appears when loading fails or returns nothing, and
 * tapping it reloads.
 */
package cn.calsatec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.bean.IntegralBean;
import cn.calsatec.bean.Result;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.ui.activities.BaseActivity;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.FileTool;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.NetTool;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.widget.DividerItemDecoration;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IntegralActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private IntegralAtapter adapter;
    private TextView nothingTextView;
    private IntegralBean integralBean;
    /**
     * Backing list for the adapter. loadData assigns a new list object rather than mutating this
     * one, then notifies the adapter.
     */
    private List<IntegralBean.DataBean.ListBean> dataBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tvTitle.setText("赚厨币");
        setContentView(R.layout.integral);
        initRecyclerView();
        // The empty-state view also works as a retry button: tapping it repeats the whole list
        // request.
        nothingTextView = (TextView) $(R.id.tv_search_kf_empty);
        nothingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        loadData();
        integralBean = new IntegralBean();
        dataBeanList = new ArrayList<>();
    }

    /**
     * Requests the app list and maps the outcome to the UI. State 200 with a non-empty list fills
     * the adapter. State 200 with no data or an empty list, an unparseable body, or a network
     * failure shows the empty view. Any other state only toasts the server's message. The progress
     * indicator opened here is closed in onFinish.
     */
    private void loadData() {
        showProgress(IntegralActivity.this);
        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @SuppressWarnings("JThrowableResultOfMethodCallIgnored")
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // Hidden first so that a successful retry clears the empty view left by an earlier
                // failure.
                nothingTextView.setVisibility(View.GONE);

                integralBean = JsonToObject.jsonToIntegralBean(content);
                if (integralBean != null) {
                    if (integralBean.getState() == 200) {
                        if (integralBean.getData() != null && integralBean.getData().getList().size() > 0) {
                            dataBeanList = integralBean.getData().getList();
                            adapter.notifyDataSetChanged();
                        } else {
                            nothingTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtil.show(integralBean.getMessage());
                    }
                } else {
                    nothingTextView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                nothingTextView.setVisibility(View.VISIBLE);
            }
        };
        HttpRequestUtils.post(Constant.GETTHIRDAPPLIST, asyncHttpResponseHandler);
    }


    /**
     * Asks the server to credit the coins for the app with this id. coin is used only in the
     * success toast; for example, coin 5 gives "5厨币已到手~". A non-200 state toasts the server's
     * message, and an unparseable body or an HTTP failure toasts a network error.
     */
    private void addCoin(int id, final int coin) {
        RequestParams params = new RequestParams();
        params.put("id", id + "");
        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }


            @SuppressWarnings("JThrowableResultOfMethodCallIgnored")
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Result result = JsonToObject.jsonToNewResult(content);
                if (result != null) {
                    if (result.getState() == 200) {
                        ToastUtil.show(coin + "厨币已到手~");
                    } else {
                        ToastUtil.show(result.getMessage());
                    }
                } else {
                    ToastUtil.show("网络异常");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastUtil.show("网络异常");
            }
        };
        HttpRequestUtils.post(Constant.DEALTHIRDAPPCOIN, params, asyncHttpResponseHandler);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) $(R.id.recycler_view);

        adapter = new IntegralAtapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));

    }

    /**
     * adapter
     */
    class IntegralAtapter extends RecyclerView.Adapter<IntegralAtapter.MyViewHolder> {


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(IntegralActivity.this)
                    .inflate(R.layout.integral_item, parent, false));
        }

        @SuppressWarnings("MagicConstant")
        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // Display state follows isDown. A value of 1 means already downloaded, so the button
            // is unselected and the coin reward is hidden. Any other value selects the button and
            // shows the reward.
            final IntegralBean.DataBean.ListBean itemBean = dataBeanList.get(position);
            if (itemBean != null) {
                holder.titleTv.setText(itemBean.getTitle());
                holder.descriptionTv.setText(itemBean.getBrief());
                holder.coinTv.setText("  +" + itemBean.getCoin());
                if (itemBean.getIsDown() == 1) {
                    holder.downloadBtn.setSelected(false);
                    holder.coinTv.setVisibility(View.GONE);
                } else {
                    holder.downloadBtn.setSelected(true);
                    holder.coinTv.setVisibility(View.VISIBLE);
                }

                DisplayTool displayTool = new DisplayTool();
                // The remote icon is requested only when an image string exists. The suffix and
                // the default drawable are passed through unchanged.
                if (!TextUtils.isEmpty(itemBean.getImage())) {
                    ImageUtil.setWidgetNetImage(itemBean.getImage(), ".jpg!s3"
                            , holder.iconIv, R.drawable.earn_coin_default, displayTool.dip2px(4.0));
                }

                // The download starts on every tap, but the coin credit is requested only while
                // isDown is 0. Setting isDown to 1 on the bean right away stops later taps and
                // rebinds from requesting the credit again before the list reloads.
                holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downLoadApk(holder, itemBean.getUrl());

                        if (itemBean.getIsDown() == 0) {
                            addCoin(itemBean.getId(), itemBean.getCoin());
                            itemBean.setIsDown(1);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Reads whichever list loadData last assigned.
            return dataBeanList.size();
        }


        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView titleTv, descriptionTv, coinTv;
            ImageView iconIv;
            Button downloadBtn;

            public MyViewHolder(View view) {
                super(view);
                titleTv = (TextView) $(view, R.id.titleTv);
                descriptionTv = (TextView) $(view, R.id.descriptionTv);
                iconIv = (ImageView) $(view, R.id.iconIv);
                downloadBtn = (Button) $(view, R.id.downloadBtn);
                coinTv = (TextView) $(view, R.id.coinTv);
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
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getName());
    }


    private void downLoadApk(final IntegralAtapter.MyViewHolder holder, final String url) {
        if (!url.startsWith("https://")) {
            ToastUtil.show("链接有误");
            return;
        }
        if (!new NetTool().networkAvaliable(IntegralActivity.this)) {
            ToastUtil.show("网络异常,请重试");
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is in milliseconds: 1000 * 1000 = 1,000,000 ms, about 16.7 minutes.
        client.setTimeout(1000 * 1000);
        String[] allowedTypes = new String[]{"application/vnd.android.package-archive",
                "application/vnd.android.package-archive;charset=UTF-8"};
        holder.downloadBtn.setEnabled(false);
        client.get(url, new BinaryHttpResponseHandler(allowedTypes) {
            @Override
            public void onSuccess(byte[] clientData) {
                super.onSuccess(clientData);
                try {
                    String ref = "ecook.apk";
                    String[] filename = url.split("/");
                    if (filename.length > 0) {
                        ref = filename[filename.length - 1];
                    }

                    if (!ref.endsWith(".apk")) {
                        ref = ref.replace(".", "") + ".apk";
                    }
                    String packageName = FileTool.url + File.separator + ref;
                    File file = new File(packageName);
                    // Any existing file with the same name is overwritten. The installer is
                    // launched only after the bytes are written and the stream is closed.
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(clientData, 0, clientData.length);
                    fos.flush();
                    fos.close();
                    install(packageName);
                } catch (FileNotFoundException e) {
                    ToastUtil.show("出现未知错误,下载失败~");
                    e.printStackTrace();
                } catch (IOException e) {
                    ToastUtil.show("出现未知错误,下载失败~");
                    e.printStackTrace();
                }
            }

            // Wraps the handler's message dispatch so that a ClassCastException raised while
            // processing a response is reported as a failed download instead of propagating.
            protected void handleMessage(Message msg) {
                try {
                    super.handleMessage(msg);
                } catch (ClassCastException e) {
                    ToastUtil.show("出现未知错误,下载失败~");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                holder.downloadBtn.setEnabled(true);
                holder.downloadBtn.setSelected(false);
                holder.coinTv.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Opens the saved package with an ACTION_VIEW intent. The intent carries a content URI from
     * the FileProvider whose authority is the app's package name plus .fileprovider. The
     * read-permission flag lets the receiving installer open that URI. Exceptions, such as a path
     * outside the provider's configured roots, are only printed.
     */
    private void install(String packageName) {
        try {
            File file = new File(packageName);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file),
                    "application/vnd.android.package-archive");
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
