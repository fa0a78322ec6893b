/*
 * Activity that shows a web page in a WebView, with a header title taken from the intent, after
 * storing the sfut login cookie for that page's URL.
 */
package com.solvivo.zf.pay;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;

/**
 * 网页页面（如电子合同）：以 title 为标题，带登录 cookie（sfut_cookie）打开 wapUrl。
 */
public class WithdrawWebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.withdrawweb, 1);
		setHeaderBar(getIntent().getStringExtra("title"));
		String url = getIntent().getStringExtra("wapUrl");
		CookieManager.getInstance().setAcceptCookie(true);
		// The cookie is set before loadUrl so that the very first request already carries it.
		CookieManager.getInstance().setCookie(url, "sfut=" + getIntent().getStringExtra("sfut_cookie"));
		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link followed from the page loads in this same WebView instead of leaving
				// the app.
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);
	}
}
