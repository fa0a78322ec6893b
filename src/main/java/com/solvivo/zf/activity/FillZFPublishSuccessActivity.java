/*
 * Shows the screen after a rental listing is published and offers the next steps: sharing the
 * listing to WeChat chat, WeChat Moments, Sina Weibo or QQ, opening house management, viewing the
 * listing, or buying a pin-to-top slot. onCreate reads the ZFDetail passed under "entity" and
 * starts two background tasks. SupportTopTask asks whether the current city supports pinning and
 * stores the returned code in resultCode. GetRentInfoTask reloads the listing and replaces info.
 * Share handlers read info when they run, so a share started before the reload finishes uses the
 * data from the intent, and Weibo replies arrive through onNewIntent or initShare and end in
 * onResponse.
 */
package com.solvivo.zf.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.Imageentity;
import com.solvivo.zf.entity.Query;
import com.solvivo.zf.entity.Result;
import com.solvivo.zf.entity.RoomReleaseResult;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.share.CheckShareEnvironment;
import com.solvivo.zf.share.qq.ShareToQQUserModel;
import com.solvivo.zf.share.qq.ShareToQQuser;
import com.solvivo.zf.share.weibo.ShareToWeiBo;
import com.solvivo.zf.share.weibo.ShareToWeiBoModel;
import com.solvivo.zf.share.wx.ShareToWeChat;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * 填写房源信息页面发布成功
 *
 */
public class FillZFPublishSuccessActivity extends BaseActivity implements IWXAPIEventHandler, IWeiboHandler.Response {
	private Context context;
	private ZFDetail info;
	private Button btn_share, btn_manage_house, zfdetail_cancel;
	private RelativeLayout rl_stick, rl_house_info, rl_zfdetail_weixin,
			rl_zfdetail_weixin_friend, rl_zfdetail_sina_web, rl_zfdetail_qq;
	private LayoutInflater layoutInflater;
	private PopupWindow sharePopUpWindow;
	private View sharePopView;
	/**
	 * Stays null until SupportTopTask confirms that pinning is open for the city; the rl_stick
	 * click passes it on as it is, so a tap before that, or in a city without pinning, sends null.
	 */
	private String resultCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		layoutInflater = LayoutInflater.from(context);
		// The "entity" extra is required; without it the next line throws. A non-empty topimage
		// overwrites titleimg, so every share path uses it as the thumbnail.
		info = (ZFDetail) getIntent().getSerializableExtra("entity");
		if (!StringUtils.isNullOrEmpty(info.topimage)) {
			info.titleimg = info.topimage;
		}
		setView(R.layout.activity_fill_zf_publish_success, 1);
		setHeaderBar("发布成功");
		initView();
		// Neither task waits for the other; resultCode and info are only written later, in their
		// onPostExecute methods.
		new SupportTopTask().execute();
		new GetRentInfoTask().execute();
		
		initShare(savedInstanceState);
		
		Analytics.showPageView("租房帮-"+Apn.version+"-A-房源发布-发布成功页");
	}

	private void initView() {
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_manage_house = (Button) findViewById(R.id.btn_manage_house);
		rl_stick = (RelativeLayout) findViewById(R.id.rl_stick);
		rl_house_info = (RelativeLayout) findViewById(R.id.rl_house_info);

		btn_share.setOnClickListener(this);
		btn_manage_house.setOnClickListener(this);
		rl_stick.setOnClickListener(this);
		rl_house_info.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击分享
		case R.id.btn_share:
			Analytics.trackEvent("租房帮-"+Apn.version+"-A-发布房源-发布成功", "点击", "分享");
			showSharePopView();
			break;
		// 管理房源
		case R.id.btn_manage_house:
			Analytics.trackEvent("租房帮-"+Apn.version+"-A-发布房源-发布成功", "点击", "管理房源");
			// Flags the house manager page for refresh through the app object before switching to
			// tab index 1; CLEAR_TOP removes activities stacked above an existing MainTabActivity.
			mApp.setPageRefresh("FDHouseManagerActivity", true);
			Intent intent = new Intent(mContext, MainTabActivity.class);
			intent.putExtra("index", 1);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		// 立即置顶
		case R.id.rl_stick:
			Analytics.trackEvent("租房帮-"+Apn.version+"-A-发布房源-发布成功", "点击", "立刻置顶");
			Intent mIntent = new Intent(mContext, PurchaseListTopActivity.class);
			mIntent.putExtra("resultCode", resultCode);
			mIntent.putExtra("zfdetail", info);
			startActivityForAnima(mIntent);
			// The pinning screen replaces this one, so back from there does not return here.
			finish();
			break;
		// 查看房源
		case R.id.rl_house_info:
			Analytics.trackEvent("租房帮-"+Apn.version+"-A-发布房源-发布成功", "点击", "查看房源");
			Intent intent2 = new Intent(mContext, ZFDetailActivity.class);
			intent2.putExtra("publishSuccess", "publishSuccess");
			intent2.putExtra("entity", info);
			startActivity(intent2);
			break;
		}
		// Runs after the switch for every click, so the base class also sees these ids.
		super.onClick(v);
	}

	/** 标题栏点击事件 */
	@Override
	protected void handleHeaderEvent(int mode) {
		switch (mode) {
		case 0:
			// 点击返回回到首页
			Intent intent = new Intent(this, MainTabActivity.class);
			intent.putExtra("index", 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
	}

	/** 物理键点击事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event redirects to tab 0; repeated events skip it, and every key
		// event still goes to the super implementation afterwards.
		if (event.getRepeatCount() == 0 && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			handleHeaderEvent(0);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * WeChat callbacks are accepted but do nothing, so WeChat share outcomes are not reported on
	 * this screen.
	 */
	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {

	}

	// 微信结束

	// 新浪微博开始

	// 微博客户端返回时处理分享响应
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the Weibo reply intent, which is then
		// handled at once.
		setIntent(intent);
		ShareToWeiBo.mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	// 微博分享结果回调
	@Override
	public void onResponse(BaseResponse baseResp) {

		// ERR_FAIL and any unlisted code end silently without a toast.
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			break;
		}
	}

	/**
	 * 初始化分享微博
	 */
	private void initShare(Bundle savedInstanceState) {
		// 初始化 微博
		ShareToWeiBo.init(getApplicationContext());
		// 页面重建时处理微博返回的响应
		if (savedInstanceState != null) {
			// After recreation the Weibo reply can sit in the intent that started the activity, so
			// it is handled here; this relies on init having set the static mWeiboShareAPI first.
			ShareToWeiBo.mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
		// QQ
		ShareToQQuser.init(this);
		ShareToWeChat.init(this);
	}

	// 新浪微博结束

	// --------------------------------弹出分享方式窗口---------------------------------------

	private PopupWindow setPopup(View popView) {
		// With a background drawable set, focusable plus outside-touchable lets taps outside the
		// window and the back key dismiss it.
		PopupWindow popupWindow = new PopupWindow(mContext);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_zhezhao));
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(popView);
		popupWindow.setAnimationStyle(R.style.PopWindowBottomAnimation);
		return popupWindow;
	}

	private void showSharePopView() {
		// A new layout is inflated and its children bound on every call, while the window itself
		// is built only on the first call and reused afterwards.
		sharePopView = layoutInflater.inflate(R.layout.zfdetail_share_popwindow,null);
		zfdetail_cancel = (Button) sharePopView.findViewById(R.id.zfdetail_cancel);
		rl_zfdetail_weixin = (RelativeLayout) sharePopView.findViewById(R.id.rl_zfdetail_weixin);
		rl_zfdetail_weixin_friend = (RelativeLayout) sharePopView.findViewById(R.id.rl_zfdetail_weixin_friend);
		rl_zfdetail_sina_web = (RelativeLayout) sharePopView.findViewById(R.id.rl_zfdetail_sina_web);
		rl_zfdetail_qq = (RelativeLayout) sharePopView.findViewById(R.id.rl_zfdetail_qq);
		if (sharePopUpWindow == null) {
			sharePopUpWindow = setPopup(sharePopView);
		}
		sharePopUpWindow.showAtLocation(findViewById(R.id.ll_fill_zf_publish_success),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		sharePopView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch released above the inner panel counts as a tap on the dimmed area; for
				// example, with the panel top at 600 px, releasing at y=300 dismisses. Returning
				// true consumes every touch.
				int height = sharePopView.findViewById(R.id.ll_zfdetail_share_popwindow).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
					sharePopUpWindow.dismiss();
				}
				return true;
			}
		});
		zfdetail_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sharePopUpWindow.dismiss();
			}
		});
		rl_zfdetail_weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 分享到微信好友 点击事件
				if (Utils.getNetWorkType(mContext) < 0) {
					toast("尚未连接网络，请确认网络连接");
				} else {
					sharePopUpWindow.dismiss();
					if (!ShareToWeChat.api.isWXAppInstalled()) {
						toast("您未安装微信客户端!");
					} else {
						// The argument 0 selects a chat share and 1 a Moments share in
						// shareZfDetailToWX, which runs on a background thread.
						new ShareToWX().execute(0);
					}
				}
			}
		});
		// 微信朋友圈
		rl_zfdetail_weixin_friend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 分享到微信朋友圈 点击事件
				if (Utils.getNetWorkType(mContext) < 0) {
					toast("尚未连接网络，请确认网络连接");
				} else {
					sharePopUpWindow.dismiss();
					if (!ShareToWeChat.api.isWXAppInstalled()) {
						toast("您未安装微信客户端!");
					} else {
						new ShareToWX().execute(1);
					}
				}
			}
		});
		// 新浪微博网页版
		rl_zfdetail_sina_web.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 分享到新浪微博
				if (Utils.getNetWorkType(mContext) < 0) {
					toast("尚未连接网络，请确认网络连接");
				} else {
					// Unlike the WeChat paths, there is no app install check here; the popup
					// closes after the task starts.
					new ShareToSinaWeb().execute();
					sharePopUpWindow.dismiss();
				}
			}
		});
		// QQ好友
		rl_zfdetail_qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 分享到qq 点击事件
				sharePopUpWindow.dismiss();
				// The popup is closed before the install check, and no network check is made on
				// this path.
				if (!CheckShareEnvironment.isInstallQQ(mContext)) {
					toast("您未安装QQ客户端!");
					return;
				} else {
					// 分享到QQ
					shareZfDetailToQQuser();
				}
			}
		});
	}

	/**
	 * 分享到微信
	 */
	private void shareZfDetailToWX(Integer shareType) {
		// Stays null when linkurl is empty and is passed to the WeChat call as it is.
		String url = null;
		// 标题
		String title = info.title;
		String name = "";
		if (!StringUtils.isNullOrEmpty(info.chinesename)) {
			name = info.chinesename;
		} else {
			name = "暂无";
		}
		// 链接URL
		if (!StringUtils.isNullOrEmpty(info.linkurl)) {
			// The share parameters are appended with '?', e.g. ".../1.htm" becomes
			// ".../1.htm?type=app&re=zf_success&wapshare=zfh5fy_fx".
			url = info.linkurl + "?type=app&re=zf_success&wapshare=zfh5fy_fx";
			Log.i("aaa", "url=" + url);
		}
			String description = ""; // 描述
		String titleimage = "";
		// 图片url
		if (StringUtils.isNullOrEmpty(info.titleimg)) {
			titleimage = "http://img.rentapp.example/viewimage/rent/image/usercenter/egimg/128x128.gif";
		} else {
			titleimage = info.titleimg;
		}
		// 描述
		if (!StringUtils.isNullOrEmpty(info.city)) {
			// City is put before district when present, e.g. city "北京" and district "朝阳" give
			// "区域:北京朝阳", and each field goes on its own line.
			description = "区域:" + info.city + info.district + "\n联系人:" + name+ "\n电话:" + info.phone + "\n租金:"+info.price;
		} else {
			description = "区域:" + info.district + "\n联系人:" + name+ "\n电话:" + info.phone + "\n租金:"+info.price;
		}
		if (shareType.intValue() == 0) {
			// The WeChat API is initialised again right before each share, not only in initShare.
			ShareToWeChat.init(this);
			ShareToWeChat.shareWebPage(url, title, description, titleimage);
		} else if (shareType.intValue() == 1) {
			ShareToWeChat.init(this);
			ShareToWeChat.shareWebPageTimeline(url, title, description, titleimage);
		}
	}
	
	
	/**
	 * 分享到新浪微博
	 */
	private void shareZfDetailToSinaWeb() {
		String name="";
		ShareToWeiBoModel model = new ShareToWeiBoModel();
		model.title = info.title;
		if (!StringUtils.isNullOrEmpty(info.chinesename)) {
			name = info.chinesename;
		} else {
			name = "暂无";
		}
		if (!StringUtils.isNullOrEmpty(info.city)) {
			// Fields are joined with spaces here, unlike the line-separated WeChat description.
			model.description = "区域:"+info.city + info.district+" 联系人:"+name+" 电话:"+info.phone+" 租金:";
		} else {
			model.description = "区域:"+info.district+" 联系人:"+name+" 电话:"+info.phone+" 租金:";
		}
		if (!StringUtils.isNullOrEmpty(info.linkurl)) {
			model.actionUrl = info.linkurl + "?type=app&re=zf_success&wapshare=zfh5fy_fx";
		}
		if (StringUtils.isNullOrEmpty(info.titleimg)) {
			// The fallback is written into info.titleimg itself, so any later WeChat or QQ share
			// sees this URL as the listing image.
			info.titleimg = "http://img.rentapp.example/viewimage/rent/image/usercenter/egimg/128x128.gif";
		}
		// 加载图片
		try {
			// A synchronous load scaled to 120x120, which is why this method runs inside
			// ShareToSinaWeb off the main thread; any failure leaves the bitmap unset, and the
			// card is still shared.
			Bitmap bm = ImageLoader.getInstance().loadImageSync(info.titleimg, new ImageSize(120, 120));
			model.bitmap = bm;
		} catch (Exception e) {
		}
		ShareToWeiBo shareToWeiBo = new ShareToWeiBo();
		shareToWeiBo.shareLinkCard(this, model);
	}

	/**
	 * 分享到QQ好友
	 */
	private void shareZfDetailToQQuser() {
		ShareToQQUserModel qqUser = new ShareToQQUserModel();
		String name = "";
		// Titles longer than 16 characters become the first 14 plus "...", e.g. 20 characters
		// become 17; a 16-character title is kept whole.
		if (info.title.length() > 16) {
			//如果标题超过16个字符就截取字符串
			qqUser.Title = info.title.substring(0, 14) + "...";
		} else {
			qqUser.Title = info.title;
		}
		if (!StringUtils.isNullOrEmpty(info.chinesename)) {
			name = info.chinesename;
		} else {
			name = "暂无";
		}
		// 图片
		if (StringUtils.isNullOrEmpty(info.titleimg)) {
			qqUser.Image_Url = "http://img.rentapp.example/viewimage/rent/image/usercenter/egimg/128x128.gif";
		} else {
			qqUser.Image_Url = info.titleimg;
		}
		// 描述
		
		StringBuffer buffer=new StringBuffer();
		// 区域信息
		if (!StringUtils.isNullOrEmpty(info.city) && !StringUtils.isNullOrEmpty(info.price)) {
			// City is put before district only when both city and price are non-empty.
			buffer.append(info.city + info.district +" ,"+ info.price+"元/月");
		} else {
			buffer.append(info.district +" ,"+ info.price+"元/月");
		}
		buffer.append("\n"+info.phone+" "+name);
		// Summaries over 40 characters become the first 37 plus "...", so the result is exactly 40
		// characters long.
		if (buffer.length()>40) {
			qqUser.Summary = buffer.substring(0, 37)+"...";
		} else {
			qqUser.Summary = buffer.toString();
		}
		if (!StringUtils.isNullOrEmpty(info.linkurl)) {
			qqUser.Target_Url = info.linkurl + "?type=app&re=zf_success&wapshare=zfh5fy_fx";
		} else {
			// Without a listing link, QQ gets this fixed page as the target.
			qqUser.Target_Url = "http://m.rentapp.example/client.jsp?city=sh&produce=rentapp";
		}
		// --分享到QQ好友
		ShareToQQuser.share(this, qqUser);
	}

	/**
	 * Both share tasks build and send the share in doInBackground and return null; neither defines
	 * onPostExecute, so nothing runs on the main thread afterwards.
	 */
	class ShareToSinaWeb extends AsyncTask<Void, Void, RoomReleaseResult> {

		@Override
		protected RoomReleaseResult doInBackground(Void... params) {
			shareZfDetailToSinaWeb();
			return null;
		}
	}

	class ShareToWX extends AsyncTask<Integer, Void, RoomReleaseResult> {

		@Override
		protected RoomReleaseResult doInBackground(Integer... params) {
			shareZfDetailToWX(params[0]);
			return null;
		}
	}

	/**
	 * 获取租房详情
	 */
	private class GetRentInfoTask extends AsyncTask<Void, Void, Query<Imageentity>> {

		@Override
		protected Query<Imageentity> doInBackground(Void... params) {
			Log.i("aaa", "info=" + info.houseid);
			Query<Imageentity> rtnSearch = null;
			TreeMap<String, String> pairs = new TreeMap<String, String>();
			pairs.put("messagename", "jxinfo");
			// The request is keyed by the listing's houseid and the current city, with fixed
			// messagename and housetype values.
			pairs.put("houseid", info.houseid);
			pairs.put("city", UtilsVar.CITY);
			pairs.put("housetype", "jx");// 获取详細資料
			try {
				// The XML is parsed into "imageentity" list items plus a "house" bean; any
				// exception is printed and null is returned.
				rtnSearch = HttpApi.getBeanAndListByPullXml(pairs,
						Imageentity.class, "imageentity", ZFDetail.class,
						"house");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rtnSearch;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Query<Imageentity> result) {
			super.onPostExecute(result);
			if (result != null) {
				// info is replaced only on a non-null result; the topimage-to-titleimg copy from
				// onCreate is not repeated for the new object.
				info = (ZFDetail) result.getBean();
			}
		}
	}

	class SupportTopTask extends AsyncTask<Void, Void, Result> {
		Dialog dialog;

		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the request and dismissed in onPostExecute whatever the outcome.
			dialog = Utils.showProcessDialog(mContext, "加载中...");
		};

		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "IsBigCity");
				map.put("city", UtilsVar.CITY);
				map.put("version", Apn.version);
				result = HttpApi.getBeanByPullXml(map, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result != null) {
				// Pinning counts as available only when settop equals "y"; any other value,
				// including null, shows a toast and leaves resultCode null.
				if (result.settop == null || !"y".equals(result.settop)) {
					toast("该城市暂未开通置顶服务！");
				} else {
					resultCode = result.result;
				}
			} else {
				// A null result comes from the exception caught in doInBackground.
				toast("网络链接异常，请稍后再试！");
			}
		}
	}
}
