/*
 * Hosts a shop channel in a WebView. The start URL comes from the fragment arguments, and each
 * link the page follows is sent to a native screen, handed to another app through an intent, or
 * loaded again through loadurl with a Referer header. Order matters: onCreateView inflates the
 * layout and reads the URL, then onActivityCreated runs initView, which wires the title bar,
 * creates the progress handler and only then calls init to set up and load the WebView. Page
 * callbacks keep the title bar in step through updateTitleButtons. File inputs park their callback
 * in mUploadFile until onActivityResult answers it with a shrunk copy of the picked image.
 */
package cn.calsatec.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.bean.CommodityPo;
import cn.calsatec.bean.RelatedBasePo;
import cn.calsatec.bean.UsersPo;
import cn.calsatec.http.Constant;
import cn.calsatec.popwindow.RecipeShareAndCollect;
import cn.calsatec.ui.LoginActivity;
import cn.calsatec.ui.NewRecipDetail;
import cn.calsatec.ui.activities.GoodsActivity;
import cn.calsatec.util.GetDeviceId;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.NetTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.view.CustomProgressDialog;

import com.baidu.appsearchlib.NASLib;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 商品频道
 *
 */
@SuppressLint({"SetJavaScriptEnabled", "InflateParams", "ClickableViewAccessibility"})
public class ShopFragment extends MyFragment{


    public RelativeLayout backlayout;
    public WebView webView;
    private RelatedBasePo basePo;
    private ImageView share_Image;
    private ImageView mine_Image;
    private String shoptitle;
    private String shopurl;
    private View layoutView;
    private Context mContext;
    private LinearLayout layout_WebView;
    private String keyWord = "tmall,taobao,intent";
    // URL of the previous loadurl call, sent as the Referer of the next one; it starts empty, so
    // the first load sends an empty Referer.
    private String lastUrl = "";
    private NetTool netTool = new NetTool();
    private Incominghandler handler = null;
    private TextView shopTitle;
    private SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil();
    public CommodityPo commodityPo = new CommodityPo();
    private TextView finish;
    private final static int JUMP_TO_GOODSACTIVITY = 1203;
    // Logged-in user found by the "mine" button handler; null means no user is stored on the
    // phone.
    private UsersPo po;
    // Request code that ties the chooser started in openFileChooser to the branch in
    // onActivityResult.
    private static final int REQUEST_UPLOAD_FILE_CODE = 12343;
    // Pending WebView file-upload callback, held from openFileChooser until onActivityResult
    // answers it and sets it back to null.
    private ValueCallback<Uri> mUploadFile;
    private TextView titleText;
    private LinearLayout no_network_layout;
    private Button refreshBtn;
    // Same value as Activity.RESULT_OK, compared against the result code of the image chooser.
    private int RESULT_OK = -1;


    public ShopFragment() {
        super();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NASLib.onclient(getActivity());
        mContext = getActivity();

        // The layout is kept in layoutView because initView looks up every view through it later,
        // in onActivityCreated.
        layoutView = inflater.inflate(R.layout.shop_webview_new, container,
                false);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            // Without arguments shopurl stays null, and updateTitleButtons then calls contains on
            // null when initView runs.
            shopurl = mBundle.getString("shopurl");
        }
        return layoutView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView so the host activity exists when the WebView,
        // dialogs and getActivity are used.
        initView();
    }

    private void initView() {
        titleText = (TextView) layoutView.findViewById(R.id.title);
        backlayout = (RelativeLayout) layoutView.findViewById(R.id.backlayout_shop);
        webView = (WebView) layoutView.findViewById(R.id.webview);
        layout_WebView = (LinearLayout) layoutView.findViewById(R.id.layout_webView);
        no_network_layout = (LinearLayout) layoutView.findViewById(R.id.no_network_layout);
        refreshBtn = (Button) layoutView.findViewById(R.id.refreshBtn);
        // Retry button for the no-network panel: it reloads the current page and swaps the error
        // panel back out for the WebView.
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                webView.reload();
                no_network_layout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });
        backlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back only walks the WebView history; with no history the tap does nothing, and
                // updateTitleButtons hides this layout in that state anyway.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        mine_Image = (ImageView) layoutView.findViewById(R.id.mine_Image);
        // The button hides itself on every tap; it only comes back when a later page URL carries
        // the "mine" marker checked in updateTitleButtons. A stored user loads the mall account
        // page, otherwise the login screen opens.
        mine_Image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GetUser getUser = new GetUser(mContext);
                po = getUser.selectUserFromPhone();
                mine_Image.setVisibility(View.GONE);
                if (po != null) {
                    webView.loadUrl(Constant.GET_MALL_MINE_URL);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }

            }
        });


        share_Image = (ImageView) layoutView.findViewById(R.id.share_Image);
        share_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String title = commodityPo.getTitle();
                commodityPo.setTitle(title);

                // The share popup gets the description, image id, title and URL from commodityPo,
                // which initView fills with the fragment's start URL and an empty title.
                RecipeShareAndCollect sharePopup = new RecipeShareAndCollect(getActivity());
                sharePopup.showTopWindow(R.layout.popwindows_share, R.id.share_Image, commodityPo.getDescription(),
                        commodityPo.getImageid(), commodityPo.getTitle(), commodityPo.getUrl(), commodityPo.getImageid(), "5");
            }
        });

        shoptitle = "";
        GetDeviceId getDeviceId = new GetDeviceId();
        commodityPo.setId("");
        // commodityPo is only filled here, from the start URL, so shares point at that URL
        // whatever page is showing later.
        commodityPo.setUrl(shopurl);
        commodityPo.setEditorname("");
        commodityPo.setEditorimageid("");
        commodityPo.setDescription("\u3010\u5546\u54c1\u8be6\u60c5\u3011");
        commodityPo.setImageid("14314728");
        commodityPo.setTitle(shoptitle);
        // The handler must exist before init runs, because init ends with loadurl, and loadurl
        // posts message 0 to this handler.
        handler = new Incominghandler(customProgressDialog);
        updateTitleButtons(shopurl);
        init();
    }

    // Chooses title-bar buttons from marker substrings in the URL: "ecook_show_mine" shows only
    // the mine button, "ecook_share" shows only share, and any other URL shows neither. The url
    // must not be null. The back layout shows only while the WebView has history; at the start of
    // history the title text is also cleared.
    private void updateTitleButtons(String shopurl) {
        if (shopurl.contains("ecook_show_mine")) {
            share_Image.setVisibility(View.GONE);
            mine_Image.setVisibility(View.VISIBLE);

        } else if (shopurl.contains("ecook_share")) {
            share_Image.setVisibility(View.VISIBLE);
            mine_Image.setVisibility(View.GONE);
        } else {
            share_Image.setVisibility(View.GONE);
            mine_Image.setVisibility(View.GONE);

        }
        if (webView.canGoBack()) {
            backlayout.setVisibility(View.VISIBLE);
        } else {
            backlayout.setVisibility(View.GONE);
            titleText.setText("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    // Lets the host hide the back button directly; the next page start or finish can show it again
    // through updateTitleButtons.
    public void hideBackLayout() {

        backlayout.setVisibility(View.GONE);
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setDownloadListener(new MyWebViewDownLoadListener());

        // Exposes InJavaScriptLocalObj to page scripts under the name "local_obj", so only its
        // @JavascriptInterface method showSource can be called from the page.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        webSettings.setDatabaseEnabled(true);
        // Geolocation permissions are stored in the app-private "database" directory, which getDir
        // creates if it is missing.
        final String dir = mContext.getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

        webView.getSettings().setLoadsImagesAutomatically(true);
        // setLayerType is looked up by reflection, so a platform without it only prints the
        // exception and setup goes on; the API-level check below sets software rendering directly
        // on HONEYCOMB and later.
        try {
            Method method = webView.getClass().getMethod("setLayerType",
                    int.class, Paint.class);
            if (method != null) {
                method.invoke(webView, View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            webSettings.setDomStorageEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        String userAgent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAgent);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {

                // Every certificate error is answered with cancel, so a page with such an error
                // does not finish loading in this WebView.
                handler.cancel();
            }

            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Branch order decides the target: a URL containing "getGoodDetail" always
                    // opens the native goods screen first, even if it would also match a later
                    // rule.
                    if (url.contains("getGoodDetail")) {
                        Intent intent = new Intent(getActivity(), GoodsActivity.class);
                        intent.putExtra("goodsUrl", url);
                        getActivity().startActivity(intent);
                        return true;
                    } else if (url.startsWith("ecook")) {

                        Uri uri = Uri.parse(url);
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        return true;
                    } else if (url.startsWith("https://www.recipes.example/recipes/viewContent.shtml?id=") || url.startsWith("http://recipes.example/recipes/viewContent.shtml?id=")) {
                        // The recipe id is everything after the first "=": a URL ending in
                        // "?id=123" opens the recipe detail screen with "123".
                        String _id = url.substring(url.indexOf("=") + 1);
                        Intent intent = new Intent(mContext, NewRecipDetail.class);
                        intent.putExtra("_id", _id);
                        startActivity(intent);
                        return true;

                    } else if (url.startsWith("tel")) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                        return true;
                    }
                    else {
                        // A stored keyword list wins over the built-in keyWord. Splitting
                        // "tmall,taobao,intent" gives three schemes, and each is tested as a
                        // prefix of url.
                        String keyword = sharedPreferencesUtil.getHttpKeyWord();
                        if (keyword == null || keyword.length() == 0) {
                            keyword = keyWord;
                        }
                        String[] keys = new String[0];
                        if (keyword != null && keyword.length() > 0) {
                            keys = keyword.split(",");
                        }
                        for (int i = 0; i < keys.length; i++) {
                            String taobao_url = keys[i] + "://";
                            if (url.startsWith(taobao_url)) {
                                // Swallow the app scheme unless the matching client is installed
                                if (!(isAvilible(mContext, "com.taobao.taobao") && taobao_url.equals("taobao://"))
                                        && !(isAvilible(mContext, "com.taobao.taobao") && taobao_url.equals("intent://"))
                                        && !(isAvilible(mContext, "com.tmall.wireless") && taobao_url.equals("tmall://"))) {
                                    return true;
                                } else {
                                    // Reached only when the scheme's client package is installed.
                                    // A failed launch is ignored, but the WebView still receives
                                    // true, so it never tries to render the app scheme.
                                    Uri uri = Uri.parse(url);
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                    } catch (Exception e) {
                                    }
                                    return true;
                                }
                            }
                        }
                        // Any other URL is loaded again through loadurl, so the progress message
                        // and Referer header go with it; returning true stops the WebView from
                        // also loading it itself.
                        loadurl(view, url);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached only when a branch throws; false lets the WebView load the URL itself.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress indicator shown here is dismissed after three seconds even if
                // onPageFinished has not arrived, so a stalled page cannot leave it up.
                showProgress(mContext);
                updateTitleButtons(url);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                }, 3000L);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgress();
                updateTitleButtons(url);

            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend,
                                           Message resend) {
                // Form reposts are always sent again without asking the user.
                resend.sendToTarget();
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {

            // Shows an allow/deny dialog for the requesting origin. Either answer calls the
            // callback with retain false, so the choice is not remembered and the origin asks
            // again next time.
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {
                // 由用户决定是否允许该网页获取位置
                new AlertDialog.Builder(getActivity())
                        .setMessage(origin + " 想要获取你的位置")
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles longer than eight characters are cut to their first eight: "ABCDEFGHIJ"
                // shows as "ABCDEFGH". A null title shows as empty.
                if (null == title) {
                    title = "";
                } else if (title.length() > 8) {
                    title = title.substring(0, 8);
                }
                titleText.setText(title);
            }

            // Older WebView versions call these hidden openFileChooser forms, which is why they
            // carry no @Override. The two- and three-argument forms pass only the callback to this
            // one, so accept type and capture hints are ignored.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadFile = uploadMsg;
                startActivityForResult(Intent.createChooser(createCameraIntent(),
                        "Image Browser"), REQUEST_UPLOAD_FILE_CODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 posts message 1, which makes Incominghandler hide its dialog. This
                // runs alongside the dismissProgress calls in the page callbacks.
                if (newProgress == 100) {
                    handler.sendEmptyMessage(1);
                }
                super.onProgressChanged(view, newProgress);
            }

        });
        loadurl(webView, shopurl);

    }


    // Returns a plain GET_CONTENT picker limited to image MIME types; the capture intent built
    // first is not part of the returned intent.
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        return i;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_UPLOAD_FILE_CODE) {
            if (mUploadFile == null) {
                return;
            }
            // A cancelled pick, or one with no intent, leaves result null, and the page callback
            // then receives null.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            Uri upload = null;
            if (result != null) {
                ContentResolver contentResolver = mContext.getContentResolver();
                String[] column = {MediaStore.Images.Media.DATA};
                Cursor cursor = contentResolver.query(result, column, null, null,
                        null);
                try {
                    // Resolves the content URI to a file path through the media DATA column. A
                    // null cursor, a missing column or an empty cursor all give a null path and so
                    // a null upload.
                    int index = cursor == null ? -1 : cursor.getColumnIndex(column[0]);
                    String path = index >= 0 && cursor.moveToFirst() ? cursor.getString(index) : null;
                    if (path != null) {
                        File imageFile = new File(path);
                        imageFile = handleFile(imageFile);
                        upload = Uri.fromFile(imageFile);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // The callback is answered exactly once in this branch, even on cancel, and then
            // cleared, so a later chooser starts with no stale callback.
            mUploadFile.onReceiveValue(upload);
            mUploadFile = null;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    // Reads only the image bounds first, then decodes at a reduced size and writes it as
    // "upload.png" next to the original. If decoding fails, the original file is returned
    // unchanged.
    private File handleFile(File file) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // Each ratio is the dimension divided by 90dp in pixels. At density 2.0 that limit is
        // 180px, so a 1080x1920 image gives ratios 6 and 10. The larger ratio, 10, becomes the
        // sample size. An image under 180px on both sides gives 0, which the decoder treats as 1.
        int wRatio = (int) (options.outWidth / (dm.density * 90f));
        int hRatio = (int) (options.outHeight / (dm.density * 90f));
        // Downsample so the image is roughly 90dp on its larger side
        options.inSampleSize = wRatio < hRatio ? hRatio : wRatio;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),
                options);
        if (bitmap == null) {
            return file;
        }
        File uploadFile = new File(file.getParentFile(), "upload.png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(uploadFile);
            // PNG is lossless, so the quality argument 50 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return uploadFile;
    }

    // Reports whether packageName is installed by collecting the names of all installed packages
    // and checking the list; a null package list gives false.
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        int i = 0;
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (i = 0; i < pinfo.size(); i++) {
                pName.add(pinfo.get(i).packageName);
            }
        }
        return pName.contains(packageName);
    }

    // Posts message 0 so Incominghandler shows its dialog, then loads with the previous URL as
    // Referer. lastUrl is updated only after the header map is built, so each request refers to
    // the page loaded before it.
    private void loadurl(final WebView view, final String url) {
        handler.sendEmptyMessage(0);
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", lastUrl);
        view.loadUrl(url, extraHeaders);
        lastUrl = url;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is taken out of its parent before destroy, so the layout no longer holds a
        // destroyed view.
        layout_WebView.removeView(webView);
        webView.destroy();
    }


    // Downloads are not fetched in the WebView. The URL is handed to whatever app handles
    // ACTION_VIEW for it.
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String arg1, String arg2,
                                    String arg3, long arg4) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        }
    }

    // Holds the progress dialog only weakly, so a queued message does not keep the dialog alive.
    // Message 0 shows it and message 1 hides it. A dialog already collected comes back as null,
    // and the exception that follows is caught and printed.
    private static class Incominghandler extends Handler {

        private final WeakReference<CustomProgressDialog> addFollowUser;

        Incominghandler(CustomProgressDialog addFollowUser) {
            this.addFollowUser = new WeakReference<CustomProgressDialog>(addFollowUser);
        }

        @Override
        public void handleMessage(Message msg) {
            CustomProgressDialog mDialog = addFollowUser.get();
            // Messages are ignored when the handling thread is interrupted; super.handleMessage
            // still runs either way.
            if (!Thread.currentThread().isInterrupted()) {
                try {
                    switch (msg.what) {
                        case 0:
                            mDialog.show();
                            break;
                        case 1:
                            mDialog.hide();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    }

    // Page scripts call this object under the name "local_obj".
    final class InJavaScriptLocalObj {

        @JavascriptInterface
        public void showSource(String html) {
            // Finds the first image source inside the page body
            String rule = "^[\\s\\S]*?<body[\\s\\S]*?>[\\s\\S]*?<img.*?src=\\\"((http\\:|//|https\\:).*?)\\\"";
            // The pattern is case-insensitive, so BODY and IMG tags match too. Group 1 holds the
            // first img src after the body tag that starts with "http:", "https:" or "//".
            Pattern p = Pattern.compile(rule, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(html);
            boolean result = m.find();
            if (null != m) {
                if (result) {
                    String group = m.group(1);
                    if (group.endsWith("\"")) {
                        group = group.substring(0, group.length()-1);
                    }
                    if (group.startsWith("//")) {
                        group = "http:"+group;
                    } else if (group.startsWith("http://")){
                    } else if (group.startsWith("https://")){
                    }
                }
            }
        }
    }


}
