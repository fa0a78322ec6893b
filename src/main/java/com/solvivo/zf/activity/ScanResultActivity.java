/*
 * Shows the result of a scan: an http or https URL opens in an embedded WebView, anything else is
 * shown as plain text. For pages from "zfb" the URL gets source and phone parameters, and it is
 * loaded with extra request headers. After each page finishes loading, GetDataShareTask can fetch
 * share content into pushShareData, which turns on a share button in the header. Pressing that
 * button starts GetIsToShareTask and posts a message 1200 ms later; the handler then reads
 * isToShare and either opens the share popup or shows a toast. The popup's SMS, WeChat, Weibo and
 * QQ entries use pushShareData, gated by the checkList flags that a background thread fills in.
 */
package com.solvivo.zf.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.PushShareData;
import com.solvivo.zf.entity.ZFUser;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.share.CheckShareEnvironment;
import com.solvivo.zf.share.qq.ShareToQQUserModel;
import com.solvivo.zf.share.qq.ShareToQQuser;
import com.solvivo.zf.share.weibo.ShareToWeiBo;
import com.solvivo.zf.share.weibo.ShareToWeiBoModel;
import com.solvivo.zf.share.wx.ShareToWeChat;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ScanResultActivity extends BaseActivity implements IWXAPIEventHandler {

	ImageView iv_left, iv_right, iv_refresh;

	Context mContext;

	private View sharePopView;
	private PopupWindow sharePopupWindow;
	RelativeLayout rl_foot;

	TextView tv_wap;

	private DB db;
	private ZFUser user;

	WebView wv_wap;

	private String title;
	private String from;
	
	/**
	 * Message code for the delayed check that decides whether the share popup opens.
	 */
	private static final int HANDLE_SHARE = 1000;
	/**
	 * Read from the "fromNotify" extra; when set, backing out of the first page returns to
	 * MainTabActivity tab 0 instead of simply closing.
	 */
	private boolean isFromNotify = false;
	
	String url;
	
	/**
	 * Written by GetIsToShareTask.onPostExecute and read by the handler once the 1200 ms delay has
	 * passed.
	 */
	private boolean isToShare = false;

	/**
	 * Share content from GetDataShareTask; it is replaced only by a response whose code is "100".
	 */
	private PushShareData pushShareData;

	/**
	 * Which share apps are available, filled in by CheckShareEnvironment on a background thread:
	 * the click handler reads index 0 for QQ, 1 for WeChat and 2 for Weibo. Until that thread
	 * finishes, all three stay false.
	 */
	private boolean[] checkList = { false, false, false };
	
	/**
	 * Set from the "isNeedToGetDataShare" extra, default true; when false, no share data is
	 * requested after a page loads.
	 */
	private boolean isNeedToGetDataShare = true;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.scan_result, 3);
		mContext = this;
		// initData must run before initViews, because initViews reads from to decide whether the
		// footer is shown.
		initData();
		initViews();
		tv_wap = (TextView) findViewById(R.id.tv_wap);
		wv_wap = (WebView) findViewById(R.id.wv_wap);
		setHeaderBar(title);
		if (url == null || !url.startsWith("http://") && !url.startsWith("https://")) {
			tv_wap.setVisibility(View.VISIBLE);
			tv_wap.setText(url);
			wv_wap.setVisibility(View.GONE);
		} else {
			tv_wap.setVisibility(View.GONE);
			wv_wap.setVisibility(View.VISIBLE);
		}
		// Downloads are handed to whatever app handles a VIEW intent for the link, instead of
		// being fetched inside the WebView.
		wv_wap.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				startActivity(intent);
			}
		});
		wv_wap.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
		WebSettings webSettings = wv_wap.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setSupportZoom(false);// 用于设置webview放大
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setBlockNetworkImage(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setDomStorageEnabled(true);
		// 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB application cache.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = "";
		// Any failure while setting the cache path is swallowed, so the page still loads, just
		// without the app cache.
		try {
			appCachePath = mContext.getCacheDir().getAbsolutePath();
			webSettings.setAppCachePath(appCachePath);
			webSettings.setAllowFileAccess(true);
			webSettings.setAppCacheEnabled(true);
		} catch (Exception e1) {
		}
		// An empty URL skips loading and the WebView clients below, leaving only the text view and
		// the nav button listeners.
		if (!StringUtils.isNullOrEmpty(url)) {
			if("zfb".equals(from)){
				if(!url.contains("src=clientzfb")){
					if (url.indexOf("?") > -1) {
						url = url + "&src=clientzfb";
					} else {
						url = url + "?&src=clientzfb";
					}
				}
				if(!url.contains("Mobile=")){
					url = url + "&Mobile=" + user.phone;
				}
			}
			// loadUrl with a header map is used only above API 8; older devices load the bare URL.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
				Map<String, String> map = Apn.getHeads();
				try {
					// The city header is percent-encoded as UTF-8 so that non-ASCII city names can
					// travel as an HTTP header value.
					if (map.containsKey("city")) {
						map.put("city", URLEncoder.encode(map.get("city"),
								"UTF-8"));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				wv_wap.loadUrl(url, map);
			} else {
				wv_wap.loadUrl(url);
			}
			UtilsLog.e("url", url);
			// Starts the progress display; onPageFinished ends it through onPostExecuteProgress.
			onPreExecuteProgress();
			wv_wap.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url,
						String message, JsResult result) {
					// 如果想拦截弹窗，此处编写业务。例如，复写方法后，不给用户弹窗，可以做其它操作等
					return super.onJsAlert(view, url, message, result);
				}
			});
			wv_wap.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Phone links go to the dialer. The 转 character is turned into a comma, which
					// dialers treat as a pause before further digits.
					if (url.startsWith("tel:")) {
						url = url.replace("转", ",");
						Intent intent = new Intent("android.intent.action.DIAL",
								Uri.parse(url));
						startActivity(intent);
					} else if (url.startsWith("wtai:")) {
						String u = url;
						Intent intent = new Intent("android.intent.action.DIAL",
								Uri.parse(u.replace("wtai://wp/mc;", "tel:")));
						startActivity(intent);
					} else {
						view.loadUrl(url);
					}
					// Returning true keeps every link inside this activity; http links are loaded
					// again by the same WebView.
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					onPostExecuteProgress();
					// Runs after every finished page, so each navigation asks again for share
					// data.
					if (isNeedToGetDataShare) {
						new GetDataShareTask().execute();
					}
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
				}
			});
		}
		iv_left.setOnClickListener(onClickListener);
		iv_right.setOnClickListener(onClickListener);
		iv_refresh.setOnClickListener(onClickListener);

		// 分享
		regToShare();// 注册分享对象
		new Thread(new Runnable() {

			@Override
			public void run() {
				checkList = CheckShareEnvironment.check(mContext);
			}
		}).start();
	}

	/**
	 * One listener serves the three nav buttons and every row of the share popup, dispatching on
	 * view id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_left:
				wv_wap.goBack();
				break;
			case R.id.iv_right:
				wv_wap.goForward();
				break;
			case R.id.iv_refresh:
				// Progress is shown again here because the reload ends in onPageFinished, which
				// hides it.
				onPreExecuteProgress();
				wv_wap.reload();
				break;
			case R.id.zfdetail_cancel:
				if (sharePopupWindow != null) {
					sharePopupWindow.dismiss();
				}
				break;
			case R.id.rl_zfdetail_my_roommate:
				// The SMS row needs no installed-app check, since shareToSms checks itself whether
				// anything can handle the intent.
				shareToSms(pushShareData.text);
				break;
			case R.id.rl_zfdetail_weixin:
				if(checkList[1]){
					// shareToWX loads the thumbnail synchronously, so it runs off the main thread.
					new Thread(new Runnable() {

						@Override
						public void run() {
							shareToWX();
						}
					}).start();
				}else{
					// The app is missing, so the user is told to install it and the popup closes.
					toast("您未安装该应用，请先下载安装");
					if(sharePopupWindow!=null){
						sharePopupWindow.dismiss();
					}
				}
				break;
			case R.id.rl_zfdetail_sina_web:
				if(checkList[2]){
					// shareToSinaWeb loads the image synchronously, so it runs off the main thread.
					new Thread(new Runnable() {

						@Override
						public void run() {
							shareToSinaWeb();
						}
					}).start();
				}else{
					toast("您未安装该应用，请先下载安装");
					if(sharePopupWindow!=null){
						sharePopupWindow.dismiss();
					}
				}
				break;
			case R.id.rl_zfdetail_qq:
				if(checkList[0]){
					// Runs on the UI thread, unlike the WeChat and Weibo rows, because it builds
					// its model from pushShareData without loading an image.
					shareToQQuser();
				}else{
					toast("您未安装该应用，请先下载安装");
					if(sharePopupWindow!=null){
						sharePopupWindow.dismiss();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	private void initData() {
		// The first stored ZFUser supplies the phone number that is added to "zfb" URLs.
		db = mApp.getDb();
		user = db.queryFirst(ZFUser.class);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		from = intent.getStringExtra("from");
		isFromNotify = intent.getBooleanExtra("fromNotify", false);
		isNeedToGetDataShare = intent.getBooleanExtra("isNeedToGetDataShare", true);
	}

	/**
	 * 注册分享
	 */
	private void regToShare() {
		// Weibo is set up with the application context, while QQ and WeChat get this activity.
		ShareToWeiBo.init(getApplicationContext());
		ShareToQQuser.init(this);
		ShareToWeChat.init(this);
	}

	private void shareToSms(String smsbody) {
		Intent sendIntent = new Intent("android.intent.action.SENDTO",
				Uri.parse("smsto:"));
		// resolveActivity returns null when no app can take an smsto: SENDTO intent; in that case
		// a toast is shown instead of starting it.
		ResolveInfo info = mContext.getPackageManager().resolveActivity(
				sendIntent, 0);
		if (info == null) {
			toast("系统不支持此功能");
		} else {
			sendIntent.putExtra("sms_body", smsbody);
			startActivity(sendIntent);
		}
	}

	private void shareToWX() {
		String url = pushShareData.url;
		String title = pushShareData.title;
		String titleimage = pushShareData.imgurl;
		// A fixed default image URL stands in when the share data has no image.
		if (StringUtils.isNullOrEmpty(titleimage)) {
			titleimage = "http://img.example/viewimage/rent/image/usercenter/egimg/128x128.gif";
		}
		String description = pushShareData.text;
		ShareToWeChat.shareWebPage(url, title, description, titleimage);

	}

	private void shareToSinaWeb() {

		ShareToWeiBoModel model = new ShareToWeiBoModel();
		model.title = pushShareData.title;
		model.description = pushShareData.text;
		model.actionUrl = pushShareData.url;
		if (StringUtils.isNullOrEmpty(pushShareData.imgurl)) {
			// Unlike shareToWX, this writes the default image URL back into pushShareData, so
			// later shares from this screen see it too.
			pushShareData.imgurl = "http://img.example/viewimage/rent/image/usercenter/egimg/128x128.gif";
		}

		// Loads the image synchronously, scaled to 120x120, and attaches it to the link card.
		Bitmap bitmap = ImageLoader.getInstance().loadImageSync(
				pushShareData.imgurl, new ImageSize(120, 120));
		model.bitmap = bitmap;


		new ShareToWeiBo().shareLinkCard(this, model);

	}

	private void shareToQQuser() {

		ShareToQQUserModel qqUser = new ShareToQQUserModel();
		qqUser.Title = pushShareData.title;
		qqUser.Image_Url = pushShareData.imgurl;
		qqUser.Summary = pushShareData.text;
		qqUser.Target_Url = pushShareData.url;
		ShareToQQuser.share(this, qqUser);
	}

	/**
	 * 各个控件初始化
	 */
	private void initViews() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		rl_foot = (RelativeLayout) findViewById(R.id.rl_foot);

		// Hides the footer when "zfb" ends with a non-empty from value, as it does for from =
		// "zfb".
		if (!StringUtils.isNullOrEmpty(from) && "zfb".endsWith(from)) {
			rl_foot.setVisibility(View.GONE);
		}
	}

	@Override
	protected void handleHeaderEvent(int mode) {
		// Mode 0 is treated as back. A WebView that has history is handed to the base class, while
		// a notification launch with no history reopens MainTabActivity on tab 0.
		if (mode == 0 && wv_wap.canGoBack()) {
			wv_wap.destroyDrawingCache();
			super.handleHeaderEvent(mode);
		} else if (mode == 0 && isFromNotify) {
			finish();
			Intent intent = new Intent();
			intent.setClass(mContext, MainTabActivity.class);
			intent.putExtra("index", 0);
			startActivityForAnima(intent);
		} else {
			wv_wap.destroyDrawingCache();
			super.handleHeaderEvent(mode);
		}
	}
	
	private GetIsToShareTask isToShareTask;
	@Override
	protected void handleHeaderEvent() {
		super.handleHeaderEvent();
		if(!NetHelper.NetworkState(mContext)){
			toast(mApp.network_error);
		}else{
			isToShareTask = new GetIsToShareTask();
			isToShareTask.execute();
			Message msg = new Message();
			msg.what = HANDLE_SHARE;
			// The decision is taken after a fixed 1200 ms, whether or not the task has finished by
			// then.
			handler.sendMessageDelayed(msg, 1200);
		}
	}
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case HANDLE_SHARE:
				// cancel(true) stops a task still running, so its onPostExecute never runs;
				// isToShare then keeps its earlier value, false on the first try, and the toast is
				// shown.
				isToShareTask.cancel(true);
				if(isToShare){
					showSharePopView();
				}else{
					toast("填写手机号，话费才能到账呀！");
				}
				break;
			}
		}
		
	};
	
	private void showSharePopView() {
		// Builds and shows a new popup only when none is on screen, which keeps repeated taps from
		// stacking popups.
		if (sharePopupWindow == null || !sharePopupWindow.isShowing()) {
			sharePopView = LayoutInflater.from(mContext).inflate(
					R.layout.zfdetail_share_popwindow, null);
			Button zfdetail_cancel = (Button) sharePopView
					.findViewById(R.id.zfdetail_cancel);
			ImageView iv_zfdetail_my_roommate = (ImageView) sharePopView
					.findViewById(R.id.iv_zfdetail_my_roommate);
			iv_zfdetail_my_roommate
					.setImageResource(R.drawable.iv_share_sms);
			TextView tv_my_roommate = (TextView) sharePopView
					.findViewById(R.id.tv_my_roommate);
			tv_my_roommate.setText("我的短信");
			RelativeLayout rl_zfdetail_my_roommate = (RelativeLayout) sharePopView
					.findViewById(R.id.rl_zfdetail_my_roommate);
			RelativeLayout rl_zfdetail_weixin = (RelativeLayout) sharePopView
					.findViewById(R.id.rl_zfdetail_weixin);
			RelativeLayout rl_zfdetail_sina_web = (RelativeLayout) sharePopView
					.findViewById(R.id.rl_zfdetail_sina_web);
			RelativeLayout rl_zfdetail_qq = (RelativeLayout) sharePopView
					.findViewById(R.id.rl_zfdetail_qq);
			zfdetail_cancel.setOnClickListener(onClickListener);
			rl_zfdetail_my_roommate.setOnClickListener(onClickListener);
			rl_zfdetail_weixin.setOnClickListener(onClickListener);
			rl_zfdetail_sina_web.setOnClickListener(onClickListener);
			rl_zfdetail_qq.setOnClickListener(onClickListener);
			sharePopupWindow = setPopup(sharePopView);
			sharePopView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Taps above the top edge of the content panel dismiss the popup. For example,
					// with the panel top at 300 px, a touch released at y = 50 closes it. The
					// listener returns true, so it consumes every touch on the root view.
					int height = sharePopView.findViewById(
							R.id.ll_zfdetail_share_popwindow).getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							sharePopupWindow.dismiss();
						}
					}
					return true;
				}
			});
		}

	}

	/**
	 * 弹出小窗口的方法
	 * 
	 * @param popView
	 */
	private PopupWindow setPopup(View popView) {
		// Spans the full width and sits at the bottom centre of ll_scan_result. Being focusable
		// and touchable outside lets the back key and outside taps close it.
		PopupWindow popupWindow = new PopupWindow(mContext);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_zhezhao));
		popupWindow.setWidth(LayoutParams.FILL_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(popView);
		popupWindow.setAnimationStyle(R.style.PopWindowBottomAnimation);
		popupWindow.showAtLocation(findViewById(R.id.ll_scan_result),
				Gravity.CENTER | Gravity.BOTTOM, 0, 0);
		return popupWindow;
	}

	/**
	 * Runs the same path as a physical back press, by passing a synthetic back key-down event to
	 * onKeyDown.
	 */
	public void exit() {
		onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.KEYCODE_BACK,
				KeyEvent.ACTION_DOWN));
	}

	/**
	 * 重写系统的方返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Calls the base class handleHeaderEvent(0) directly, skipping this class's override, when
		// the WebView has history.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv_wap.canGoBack()) {
			super.handleHeaderEvent(0);
		} else if (keyCode == KeyEvent.KEYCODE_BACK && isFromNotify) {

			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			Intent intent = new Intent();
			intent.setClass(mContext, MainTabActivity.class);
			intent.putExtra("index", 0);
			startActivityForAnima(intent);
		} else {
			return super.onKeyDown(keyCode, event);
		}

		// Back presses handled above are consumed; every other key goes to the base class.
		return true;
	}

	@Override
	public void onDestroy() {
		// A share check still waiting must not show its popup or toast on a closed screen.
		handler.removeMessages(HANDLE_SHARE);
		super.onDestroy();
	}

	/**
	 * WeChat callbacks are accepted and ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
	}

	/**
	 * Asks the server whether sharing is allowed for this device, sending imei and vcode. Any
	 * network or parsing error gives a null result, which counts as not allowed.
	 */
	class GetIsToShareTask extends AsyncTask<Void, Void, PushShareData> {

		@Override
		protected PushShareData doInBackground(Void... params) {
			String url = "http://api.example/zf/advertisement/istoshare.api";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("imei", Apn.imei);
			map.put("vcode", getVcode());
			PushShareData pushShareData = null;
			try {
				pushShareData = HttpApi.getBeanByJson(url, map,
						PushShareData.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return pushShareData;
		}

		@Override
		protected void onPostExecute(PushShareData result) {
			super.onPostExecute(result);
			// Only istoshare == 1 allows sharing; a null result or any other value clears
			// isToShare.
			if (result != null && result.istoshare == 1) {
				isToShare = true;
			} else {
				isToShare = false;
			}
		}

	}

	/**
	 * Fetches the title, text, link and image used by every share channel, with the same imei and
	 * vcode parameters as GetIsToShareTask.
	 */
	class GetDataShareTask extends AsyncTask<Void, Void, PushShareData> {

		@Override
		protected PushShareData doInBackground(Void... params) {
			String url = "http://api.example/zf/advertisement/getdatatoshare.api";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("imei", Apn.imei);
			map.put("vcode", getVcode());
			PushShareData pushShareData = null;
			try {
				pushShareData = HttpApi.getBeanByJson(url, map,
						PushShareData.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return pushShareData;
		}

		@Override
		protected void onPostExecute(PushShareData result) {
			super.onPostExecute(result);
			if (result != null && "100".equals(result.code)) {
				pushShareData = result;
				// Sets the header again with a share label once share data is present. The
				// previous pushShareData stays when a request fails.
				setHeaderBar("",title, "分享");
			}
		}

	}

	private String getVcode() {
		// The request signature is the MD5 of the IMEI, a caret and a fixed salt, e.g. MD5 of
		// "123^VCODE_SALT" for IMEI "123".
		String vcode = StringUtils.getMD5Str(Apn.imei + "^" + "VCODE_SALT");
		return vcode;
	}

}
