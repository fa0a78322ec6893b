/*
 * Runs Weibo single sign-on and, once a valid token comes back, binds that Weibo account to the
 * app user. The token fields are copied into an OauthModel, the Weibo profile is fetched on a
 * worker thread, and both are passed on through WBInfoUtil.sendUserInfo. The caller learns the
 * outcome only as an empty message on the Handler given to login: WB_BOUND_SUCCESS, WB_BOUND_FAILE
 * or WB_BOUND_REPEAT. login sets the handler, user model and fresh models that the callback and
 * worker thread then share, so each call to login replaces them.
 */
package com.solvivo.zf.share.weibo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.solvivo.zf.ZsyConst;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.entity.ZsyUserModel;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.zsy.activity.manager.UserFactory;
import com.solvivo.zf.zsy.activity.manager.ZsyNetUtil;

import java.net.URLEncoder;

/**
 * 新浪微博SSO授权登录
 * 
 * */
public class WBSSOLogin {

	private Context mContext;

	private Handler mHandler;

	private SsoHandler mSsoHandler;

	private WeiboAuth mWeiboAuth;

	/**
	 * The app-wide user record; a successful bind marks it bound and saves it.
	 */
	private ZsyUserModel userModel;

	/**
	 * Set from the callback bundle before getOauthModel runs, because getOauthModel reads its
	 * expiry.
	 */
	private Oauth2AccessToken mAccessToken;

	private OauthModel wbOauth;

	private UserInfoModel wbUserInfo;

	/**
	 * @param context
	 * @param sinaHandler
	 *            登录后向主线程发送消息的Handler
	 * @param ssoHandler
	 */
	public void login(Context context, Handler sinaHandler, SsoHandler ssoHandler) {
		this.mContext = context;
		this.mHandler = sinaHandler;
		this.userModel = ZsyApp.getZsyAppModel().user;
		this.mSsoHandler = ssoHandler;
		this.wbOauth = new OauthModel();
		this.wbUserInfo = new UserInfoModel();
		// The result arrives later in mWbListener; nothing after this line waits for it.
		ssoHandler.authorize(new mWbListener());
	}

	/**
	 * 获取认证信息
	 */
	private void getOauthModel(Bundle bundle) {
		// 存储sina的授权信息
		wbOauth.expires_in = bundle.getLong("expires_in");
		wbOauth.access_token = bundle.getString("access_token");
		wbOauth.scope = bundle.getString("scope");
		wbOauth.uid = bundle.getString("uid");
		// Stored as the decimal string of the token's expiry time; WBSSOLogout parses it back with
		// Long.valueOf.
		wbOauth.expires_time = mAccessToken.getExpiresTime() + "";

	}

	/**
	 * 获取新浪微博的用户信息
	 * */
	private boolean getAndSaveSinaWBUserInfo() {
		boolean isSinaWeiBoBound = false;// 是否已被绑定
		try {
			String url = "https://api.weibo.com/2/users/show.json?access_token=" + URLEncoder.encode(wbOauth.access_token)
					+ "&uid=" + URLEncoder.encode(wbOauth.uid);
			String res = ZsyNetUtil.getStringByGet(url);
			if (res != null) {
				// If parsing yields null, no message is sent.
				wbUserInfo = WBInfoUtil.parserUserInfo(res);
				if (wbUserInfo != null) {
					// Flag 1 means the server saved the binding, -1 a failure, and 0 that this
					// Weibo account is already bound; any other value sends no message.
					int saveFlag = WBInfoUtil.sendUserInfo(wbUserInfo, wbOauth);
					if (saveFlag == 1) {// 保存信息成功
						UtilsLog.e("Weibo", "保存用户授权信息成功");
						userModel.isSinaWeiBoBound = true;
						// Both QQ and Weibo stored data are cleared before saving, so only the new
						// Weibo binding stays stored.
						UserFactory.clearQQInfo();
						UserFactory.clearQQOauthModel();
						UserFactory.clearWeiBoInfo();
						UserFactory.clearWeiBoOauthModel();
						UserFactory.saveUserInfo(userModel);
						UserFactory.saveWeiBoOauthModel(wbOauth);
						UserFactory.saveXina(true);
						UserFactory.saveWeiBoInfo(wbUserInfo);
						mHandler.sendEmptyMessage(ZsyConst.WB_BOUND_SUCCESS);
						isSinaWeiBoBound = true;
					} else if (saveFlag == -1) {
						mHandler.sendEmptyMessage(ZsyConst.WB_BOUND_FAILE);
					} else if (saveFlag == 0) {
						UtilsLog.e("Weibo", "新浪微博账号已被绑定");
						mHandler.sendEmptyMessage(ZsyConst.WB_BOUND_REPEAT);
					}
				}
			} else {
				mHandler.sendEmptyMessage(ZsyConst.WB_BOUND_FAILE);
			}
		} catch (Exception e) {
			// Any exception, from the network or from parsing, is only printed and sends no
			// message.
			e.printStackTrace();
		}
		// The worker thread ignores this value; callers learn the result only through mHandler.
		return isSinaWeiBoBound;
	}

	/**
	 * Receives the SDK's authorization result; only onComplete acts on it.
	 */
	class mWbListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle bundle) {
			mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
			// An invalid session is reported as WB_BOUND_FAILE with no network call.
			if (mAccessToken.isSessionValid()) {
				getOauthModel(bundle);
				// The user info is fetched over the network, so it runs off the main thread; the
				// result reaches the screen through mHandler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						getAndSaveSinaWBUserInfo();
					}
				}).start();
			} else {
				mHandler.sendEmptyMessage(ZsyConst.WB_BOUND_FAILE);
			}
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onWeiboException(WeiboException e) {

		}
	}

}
