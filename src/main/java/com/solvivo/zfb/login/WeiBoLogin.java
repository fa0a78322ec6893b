/*
 * Runs a Sina Weibo SSO login and maps the server's verdict to a saved login state plus handler
 * messages 4000 or 5000. Login resets the OAuth and user models and starts authorization with a
 * new mWbListener. When the session is valid, the listener copies the bundle's token fields into
 * wbOauth, then calls users/show with that token and uid. The parsed user goes with wbOauth to
 * WBInfoUtil.loginSendUserInfo, and its 0/1/2 result decides what save() persists, following the
 * same pattern as QQLogin. Login must come first, because the callbacks read mhandler, mSsoHandler
 * and the models it creates.
 */
package com.solvivo.zfb.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.ZsyConst;
import com.solvivo.zf.share.weibo.OauthModel;
import com.solvivo.zf.share.weibo.UserInfoModel;
import com.solvivo.zf.share.weibo.WBInfoUtil;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.zsy.activity.manager.UserFactory;
import com.solvivo.zf.zsy.activity.manager.ZsyNetUtil;

import java.net.URLEncoder;

public class WeiBoLogin {

	private Context mContext;
	private Handler mhandler;
	private LoginManager loginManager;
	/**
	 * 9999 is sent once the session is valid, before the user lookup.
	 */
	private final int LOGINNING = 9999;
	private SsoHandler mSsoHandler;// 新浪登陆认证
	private Oauth2AccessToken mAccessToken; // Token对象
	private OauthModel wbOauth;
	private UserInfoModel wbUserInfo;
	private Class<?> fromClass;
	// 初始化微博登陆信息
	public WeiBoLogin() {
		loginManager = new LoginManager();
		
	}

	/**
	 * 开始登陆微博
	 */
	public void Login(Context mContext, Handler mhandler,
			SsoHandler mSsoHandler,Class<?> fromClass) {
		this.mContext = mContext;
		this.mhandler = mhandler;
		// A non-null origin class is persisted by name. A null one clears only this field.
		if(fromClass!=null){
			this.fromClass = fromClass;
			LoginFactory.saveFromActivity(fromClass.getName());
		}else{
			this.fromClass = null;
		}
		this.mSsoHandler = mSsoHandler;
		// New models are created on every Login, so values from an earlier attempt never carry
		// into this one.
		wbOauth = new OauthModel();// 实例化相关数据类
		wbUserInfo = new UserInfoModel();
		mSsoHandler.authorize(new mWbListener());// 开始新浪微博认证
	}

	/**
	 * This is a non-static inner class, so its callbacks write the outer mAccessToken, wbOauth and
	 * wbUserInfo.
	 */
	class mWbListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle bundle) {
			mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
			// An invalid session sends 5000 and makes no user request.
			if (mAccessToken.isSessionValid()) {
				mhandler.sendEmptyMessage(LOGINNING);
				getOauthModel(bundle);// 取出传递过来的OAuth认证参数，用于取出数据使用
				getAndSaveSinaWBUserInfo();
			} else {
				mhandler.sendEmptyMessage(5000);
			}

		}

		/**
		 * Cancel and SDK exceptions send no message, so the handler gets neither success nor
		 * failure in these cases.
		 */
		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}
	}

	/**
	 * 为手机端登录获取必须的Oauth认证信息
	 */
	private void getOauthModel(Bundle bundle) {
		// A missing key gives 0 from Bundle.getLong and null from getString. expires_time comes
		// from the parsed token rather than from the bundle.
		wbOauth.expires_in = bundle.getLong("expires_in");
		wbOauth.access_token = bundle.getString("access_token");
		wbOauth.scope = bundle.getString("scope");
		wbOauth.uid = bundle.getString("uid");
		wbOauth.expires_time = mAccessToken.getExpiresTime() + "";
	}

	/**
	 * 获取新浪微博的用户具体的信息
	 */
	private boolean getAndSaveSinaWBUserInfo() {
		try {
			// URLEncoder.encode throws on a null token or uid. The catch below then reports 5000.
			String url = "https://api.weibo.com/2/users/show.json" + "?access_token="
					+ URLEncoder.encode(wbOauth.access_token) + "&uid="
					+ URLEncoder.encode(wbOauth.uid);
			String res = ZsyNetUtil.getStringByGet(url);
			// A null response sends 5000. A null parsed user sends 5000 and returns false, and an
			// exception is printed, sends 5000 and returns false.
			if (res != null) {
				wbUserInfo = WBInfoUtil.parserUserInfo(res);
				if (wbUserInfo != null) {
					int isSuccess = WBInfoUtil.loginSendUserInfo(wbUserInfo,
							wbOauth);
					// A result of 0 stores state 0 and sends 5000. A result of 1 saves the user
					// name with "11111", stores state 4 and sends 4000. A result of 2 saves
					// ZsyConst.phone and userid. If the user message then fails, it cleans up,
					// sends 5000 and returns false. Otherwise state is 4 for an empty username,
					// else 3, and 4000 is sent.
					switch (isSuccess) {
					case 0:
						LoginFactory.saveLoginState(0);
						mhandler.sendEmptyMessage(5000);
						break;
					case 1:
						loginManager.save(wbUserInfo.name, "11111");
						save();
						LoginFactory.saveLoginState(4);
						loginManager.saveToActivity(4, fromClass);
						mhandler.sendEmptyMessage(4000);
						break;
					case 2:
						loginManager.save(ZsyConst.phone, ZsyConst.userid);
						if (!UserFactory.getUserMessage()) {
							loginManager.clean();
							LoginFactory.saveLoginState(0);
							mhandler.sendEmptyMessage(5000);
							return false;
						} else {
							save();
							if (StringUtils
									.isNullOrEmpty(ZsyApp.getUsername())) {
								LoginFactory.saveLoginState(4);
								loginManager.saveToActivity(4,fromClass);
							} else {
								LoginFactory.saveLoginState(3);
								loginManager.saveToActivity(3,fromClass);
							}
							mhandler.sendEmptyMessage(4000);
						}
						break;

					}
					// This returns true for results 0 and 1, for a successful 2, and for unknown
					// values, so true only means a user was parsed, not that login succeeded.
					return true;
				} else {
					mhandler.sendEmptyMessage(5000);
					return false;
				}

			} else {
				mhandler.sendEmptyMessage(5000);
			}

		} catch (Exception e) {
			e.printStackTrace();
			mhandler.sendEmptyMessage(5000);
		}
		// This point is reached only after a null response or a caught exception. Both have
		// already sent 5000.
		return false;
	}

	private void save() {
		// Weibo is flagged as the login method. Both stored profiles are cleared before the fresh
		// Weibo user and OAuth model are written, so the saves must stay last.
		UserFactory.saveXina(true); // 保存sp，使用那种方式登陆
		UserFactory.clearWeiBoInfo();// 清除其它登陆的资料信息
		UserFactory.clearQQInfo();
		UserFactory.saveWeiBoInfo(wbUserInfo);// 保存数据信息到Sp
		UserFactory.saveWeiBoOauthModel(wbOauth);

	}
}
