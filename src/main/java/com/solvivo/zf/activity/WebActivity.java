/*
 * Shows a web page from the intent's "wapUrl" extra in a WebView with JavaScript and zoom enabled,
 * titled by the "title" extra, and offers sharing when a "sharedesc" extra is non-empty. Tapping
 * the share icon opens a SharePopwindow. Its item clicks check the network and installed apps,
 * then pass a code to ShareAsyncTask, which calls the Weibo, QQ or WeChat share method off the UI
 * thread. Weibo results come back through onNewIntent into onResponse, which toasts success or
 * cancel.
 */
package com.solvivo.zf.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.solvivo.zf.R;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.share.CheckShareEnvironment;
import com.solvivo.zf.share.qq.ShareToQQUserModel;
import com.solvivo.zf.share.qq.ShareToQQuser;
import com.solvivo.zf.share.weibo.ShareToWeiBo;
import com.solvivo.zf.share.weibo.ShareToWeiBoModel;
import com.solvivo.zf.share.wx.ShareToWeChat;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.SharePopwindow;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WebActivity extends Activity implements View.OnClickListener,
		IWXAPIEventHandler,IWeiboHandler.Response{

	private Context mContext;
	private LinearLayout mBackUp;
	private TextView tv_title;
	private ImageView iv_share;
	WebView wView;
	/**
	 * Set once in onCreate from intent extras: url is both the loaded page and the shared link,
	 * showShare the share title, showSharedesc the share description.
	 */
	private String url,showShare,showSharedesc,shareImageUrl;
	/**
	 * Created on the first share-icon click and reused for later clicks.
	 */
	private SharePopwindow sharePopwindow;


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_layout);
		mContext=this;
		mBackUp = (LinearLayout) findViewById(R.id.back_layout);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		mBackUp.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		String title=getIntent().getStringExtra("title");
		tv_title.setText(title);

		url=getIntent().getStringExtra("wapUrl");
		showShare=getIntent().getStringExtra("sharetitle");
		showSharedesc=getIntent().getStringExtra("sharedesc");
		shareImageUrl=getIntent().getStringExtra("shareImageUrl");
		/*
		 * 分享初始化
		 */
		if(!StringUtils.isNullOrEmpty(showSharedesc)){
			// The share SDKs are initialised and the share icon is made visible only when a share
			// description exists.
			initShare(savedInstanceState);
			iv_share.setVisibility(View.VISIBLE);
		}

		wView= (WebView) findViewById(R.id.wv_1);
		WebSettings webSettings = wView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		/***
		 * 页面适应手机屏幕
		 */
		webSettings.setLoadWithOverviewMode(true);
		// Together with overview mode, the wide viewport lays the page out at its own width and
		// zooms out to fit the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		// 设置Web视图

		wView.setWebViewClient(new WebViewClient() {
			// Loading the URL into this same view and returning true keeps link navigation inside
			// the activity instead of handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);

				return true;
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		//获取intent过来的url
		wView.loadUrl(url);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			this.finish();
			break;
		case R.id.iv_share:
			  // Built lazily with a listener that reaches this activity's share fields through the
			  // inner class.
			  if (sharePopwindow == null) {
					sharePopwindow = new SharePopwindow(WebActivity.this,
							new OnShareItemClickListener());

				}
				// Anchored to the bottom centre of the layout's root view ll_ad_webview.
				sharePopwindow.showAtLocation((View) findViewById(R.id.ll_ad_webview),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}
	/**
	 * 分享到微信，微博，QQ
	 */
	private void initShare(Bundle savedInstanceState) {
		// 微博初始化
		ShareToWeiBo.init(getApplicationContext());
		// When the activity is recreated, the intent that started it may carry a Weibo share
		// result, so it is passed to the SDK, which calls onResponse.
		if (savedInstanceState != null) {
			ShareToWeiBo.mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
		// QQ相关
		ShareToQQuser.init(this);
		// 微信相关
		ShareToWeChat.init(this);

	}
	/**
	 * 分享到新浪微博
	 */
	private void shareToSinaWeb() {
		ShareToWeiBoModel webModel = new ShareToWeiBoModel();
		webModel.title = showShare;
		webModel.description = showSharedesc;
		// An empty page URL falls back to a fixed client page so the link card always has a
		// target.
		if(!StringUtils.isNullOrEmpty(url)){
			webModel.actionUrl = url;
		}else{
			webModel.actionUrl = "http://m.rental.example/client.jsp?city=sh&produce=rentapp";
		}
		// Loads the image synchronously at 120x120; any failure is swallowed and the card is
		// shared without a bitmap. This blocking load is one reason the share runs inside
		// ShareAsyncTask.
		try {
			Bitmap bm = ImageLoader.getInstance().loadImageSync(shareImageUrl, new ImageSize(120, 120));
			webModel.bitmap = bm;
		} catch (Exception e) {
		}
		Analytics.trackEvent("租房帮-"+Apn.version+"-广告详情页", "点击", "微博分享");
		new ShareToWeiBo().shareLinkCard(this, webModel);
	}
	/**
	 * 分享给QQ好友
	 */
	private void shareToQQuser() {
		ShareToQQUserModel quMode = new ShareToQQUserModel();
		// Titles longer than 16 characters are cut to their first 14 plus "...": a 20-character
		// title becomes 14 characters plus "...", 17 in all.
		if(showShare.length()>16){
			quMode.Title = showShare.substring(0, 14)+"...";
		}else{
			quMode.Title=showShare;
		}
		quMode.Summary = showSharedesc;
		// Without a share image URL a fixed default image is used.
		if (StringUtils.isNullOrEmpty(shareImageUrl)) {
			quMode.Image_Url = "http://img.rental.example/viewimage/rent/image/usercenter/egimg/128x128.gif";
		} else {
			quMode.Image_Url = shareImageUrl;
		}
		if(!StringUtils.isNullOrEmpty(url)){
			quMode.Target_Url = url;
		}else{
			quMode.Target_Url = "http://m.rental.example/client.jsp?city=sh&produce=rentapp";
		}
		Analytics.trackEvent("租房帮-"+Apn.version+"-广告详情页", "点击", "QQ分享");
		ShareToQQuser.share(this, quMode);
	}
	private void shareToWX(Integer isTimeLine) {
		// 0 shares to a WeChat chat and 1 to the timeline; any other value shares nothing but is
		// still tracked below.
		if (isTimeLine == 0) {
			ShareToWeChat.init(this);
			ShareToWeChat.shareWebPage(url,
					showShare, showSharedesc, shareImageUrl);
		} else if (isTimeLine == 1) {
			ShareToWeChat.init(this);
			ShareToWeChat.shareWebPageTimeline(url,
					showShare, showSharedesc, shareImageUrl);
		}
		Analytics.trackEvent("租房帮-"+Apn.version+"-广告详情页", "点击", "微信分享");
	}
	@Override
	public void onReq(BaseReq req) {

	}
	@Override
	public void onResp(BaseResp resp) {
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return this one.
		setIntent(intent);
		// 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
		// 来接收微博客户端返回的数据；执行成功，返回 true，并调用
		// {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
		ShareToWeiBo.mWeiboShareAPI.handleWeiboResponse(intent, this);
	}
	@Override
	public void onResponse(BaseResponse baseResp) {
		// 0 toasts success and 1 toasts cancel; every other code is ignored silently.
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(this, "分享成功", Toast.LENGTH_LONG)
					.show();
			break;
		case 1:
			Toast.makeText(this, "取消分享", Toast.LENGTH_LONG)
					.show();
			break;
		default:
			break;
		}
	}
	class OnShareItemClickListener implements View.OnClickListener{
		ShareAsyncTask ShareAsyc;

		@Override
		public void onClick(View v) {

			// A fresh task is made on every click because an AsyncTask instance can execute only
			// once.
			ShareAsyc = new ShareAsyncTask();
			if(AsyncTask.Status.RUNNING.equals(ShareAsyc.getStatus()))
			{
				ShareAsyc.cancel(true);
			}
			switch (v.getId()) {
			case R.id.rl_zfdetail_sina_web:
				// A negative network type is treated as offline; returning here skips dismiss, so
				// the popup stays open.
				if(Utils.getNetWorkType(mContext)<0){
					Toast.makeText(WebActivity.this, "尚未连接网络，请确认网络连接", Toast.LENGTH_SHORT).show();
					return;
				}
				ShareAsyc.execute("0");
				sharePopwindow.dismiss();
				break;
			case R.id.rl_zfdetail_qq:
				// The QQ option checks only that the client is installed, not the network.
				if(!CheckShareEnvironment.isInstallQQ(mContext)){
					Toast.makeText(WebActivity.this, "您未安装QQ客户端!", Toast.LENGTH_SHORT).show();
					return;
				}
				ShareAsyc.execute("1");
				sharePopwindow.dismiss();
				break;
			case R.id.rl_zfdetail_weixin:
				if(Utils.getNetWorkType(mContext)<0){
					Toast.makeText(WebActivity.this, "尚未连接网络，请确认网络连接", Toast.LENGTH_SHORT).show();
					return;
				}
				// ShareToWeChat.api is prepared by ShareToWeChat.init in initShare.
				if(!ShareToWeChat.api.isWXAppInstalled()){
					Toast.makeText(WebActivity.this, "您未安装微信客户端!", Toast.LENGTH_SHORT).show();
					return;
				}
				ShareAsyc.execute("2");
				sharePopwindow.dismiss();
				break;
			case R.id.rl_zfdetail_weixin_friend:
				if(Utils.getNetWorkType(mContext)<0){
					Toast.makeText(WebActivity.this, "尚未连接网络，请确认网络连接", Toast.LENGTH_SHORT).show();
					return;
				}
				if(!ShareToWeChat.api.isWXAppInstalled()){
					Toast.makeText(WebActivity.this, "您未安装微信客户端!", Toast.LENGTH_SHORT).show();
					return;
				}
				ShareAsyc.execute("3");
				sharePopwindow.dismiss();
				break;
			case R.id.zfdetail_cancel:
				sharePopwindow.dismiss();
				break;
			default:
				break;
			}
		}
	}
	class ShareAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// "0" is Weibo, "1" QQ, "2" a WeChat chat and "3" the WeChat timeline; any other code
			// does nothing and the task returns null.
			if ("0".equals(params[0])) {
				shareToSinaWeb();
			} else if ("1".equals(params[0])) {
				shareToQQuser();
			} else if ("2".equals(params[0])) {
				shareToWX(0);
			} else if ("3".equals(params[0])) {
				shareToWX(1);
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
