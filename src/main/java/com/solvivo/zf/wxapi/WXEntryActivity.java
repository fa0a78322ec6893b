/*
 * Receives WeChat SDK callbacks: onCreate builds the API object, registers the app id and passes
 * the launching intent to handleIntent, which calls onReq or onResp on this instance. onResp turns
 * the share result into a toast and always closes the activity.
 */
package com.solvivo.zf.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.solvivo.zf.share.wx.WXConst;
import com.solvivo.zf.utils.UtilsLog;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI wxapi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxapi = WXAPIFactory.createWXAPI(this, WXConst.APP_ID, false);
		wxapi.registerApp(WXConst.APP_ID);
		wxapi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent() calls see this one, because a reused
		// instance skips onCreate.
		setIntent(intent);
		wxapi.handleIntent(intent, this);
	}
	/**
	 * 微信发送请求到第三方应用时，会回调到该方法
	 */
	@Override
	public void onReq(BaseReq req) {
		UtilsLog.e("xiaoming", "onReq="+req.toString());
	}
	
	/**
	 * 发送到微信请求的响应结果
	 */
	@Override
	public void onResp(BaseResp resp) {
		String result = null;
		UtilsLog.e("xiaoming", resp.errStr+"--"+resp.errCode+"--"+resp.transaction);
		// Only success, user cancel and auth denied produce a message. Any other code leaves
		// result null, so no toast is shown, but finish still runs.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "分享成功";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "取消分享";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "认证错误";
			break;
		default:
			break;
		}
		if(result!=null){
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
