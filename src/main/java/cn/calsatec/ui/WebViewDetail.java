/*
 * Loads the passed address in a WebView with JavaScript and DOM storage turned on. A page-title
 * listener is attached only when no title was passed, so a supplied title is never overwritten.
 * onDestroy destroys the WebView, and onResume and onPause report page start and end to Umeng
 * analytics.
 */
package cn.calsatec.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsatec.R;

import com.umeng.analytics.MobclickAgent;

/**
 * 网页详情：标题取 "shoptitle"，为空时用网页自身标题；地址取 "shopurl"
 */
public class WebViewDetail extends EcookActivity {
	private WebView webView;
	private TextView title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_detail);
		String shopTitle = getIntent().getStringExtra("shoptitle");
		String shopUrl = getIntent().getStringExtra("shopurl");

		title = (TextView) findViewById(R.id.title);
		title.setText(shopTitle);
		RelativeLayout backlayout = (RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// A plain WebViewClient keeps link taps inside this WebView instead of handing them to the
		// system browser.
		webView.setWebViewClient(new WebViewClient());
		if (TextUtils.isEmpty(shopTitle)) {
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String pageTitle) {
					// Runs each time a loaded page reports its title, so following links inside
					// the view updates the heading.
					title.setText(pageTitle);
				}
			});
		}
		webView.loadUrl(shopUrl);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}
}
