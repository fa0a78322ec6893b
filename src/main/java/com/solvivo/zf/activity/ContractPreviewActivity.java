/*
 * Shows a contract preview page in a WebView loaded from the "WapUrl" extra and lets the user
 * either go on to SignatureActivity, passing along the ContractInfo and TradeRentContractID it
 * received, or close the page to go back. The complete and hide buttons are made visible for use
 * only when the "From" extra equals "OtherStipulation"; otherwise they are INVISIBLE, still take
 * up layout space and keep their click listener. All three buttons share one click listener that
 * switches on the view id.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.ContractInfo;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.analytics.Analytics;

public class ContractPreviewActivity extends BaseActivity implements
		View.OnClickListener {
	private String WapUrl;
	private TextView tv_complete;
	private ImageButton tv_tocorrect;
	private TextView tv_hide;
	private String TradeRentContractID;
	private WebView webview;
	private ContractInfo contractInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_preview);
		mApp.addActivity(this);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_tocorrect = (ImageButton) findViewById(R.id.tv_tocorrect);
		tv_hide = (TextView) findViewById(R.id.tv_hide);
		Intent intent = getIntent();
		WapUrl = intent.getStringExtra("WapUrl");
		TradeRentContractID = intent.getStringExtra("TradeRentContractID");
		contractInfo = (ContractInfo) intent
				.getSerializableExtra("ContractInfo");
		String fromActivity = intent.getStringExtra("From");
		// The constant comes first in equals, so a missing "From" extra (null) does not throw and
		// simply hides both buttons.
		if (!"OtherStipulation".equals(fromActivity)) {
			tv_complete.setVisibility(View.INVISIBLE);
			tv_hide.setVisibility(View.INVISIBLE);
		}
		webview = (WebView) findViewById(R.id.webview);

        WebSettings webSettings = webview.getSettings();
        // JavaScript is turned on before loadUrl so scripts on the first page can run.
        webSettings.setJavaScriptEnabled(true);
        // support zoom
        webSettings.setBuiltInZoomControls(true);

		webview.loadUrl(WapUrl);
		// Any link the page follows is reloaded in this same WebView, because the client below
		// loads it itself.
		webview.setWebViewClient(new webViewClient());
		setListener();
		Analytics.showPageView("租房帮-" + Apn.version
				+ "-A-自主签约页-（4/4）预览页");
	}

	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	protected void setListener() {
		tv_complete.setOnClickListener(onClickListener);
		tv_tocorrect.setOnClickListener(onClickListener);
		tv_hide.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.tv_complete:
				Intent intent = new Intent();
				intent.setClass(ContractPreviewActivity.this,
						SignatureActivity.class);
				intent.putExtra("ContractInfo", contractInfo);
				intent.putExtra("TradeRentContractID", TradeRentContractID);
				// This activity is not finished here, so going back from signing returns to the
				// preview.
				startActivityForAnima(intent);
				Analytics.trackEvent("租房帮-" + Apn.version
						+ "-A-自主签约页-（4/4）预览页", "点击", "完成签约");
				break;
			case R.id.tv_tocorrect:
				// Closing returns to the previous screen; unlike tv_hide, no analytics event is
				// sent.
				finish();
			    break;
			case R.id.tv_hide:
				finish();
				Analytics.trackEvent("租房帮-" + Apn.version
						+ "-A-自主签约页-（4/4）预览页", "点击", "返回修改");
				break;
			default:
				break;
			}
		}
	};
}
