/*
 * Runs a QQ login through the Tencent SDK and turns the server's verdict into a saved login state
 * plus a handler message. Login stores the context, handler, SDK instance and optional origin
 * class, then starts authorization with the listener built in the constructor. On completion that
 * listener parses the OAuth values and applies openid and token to the SDK. It then sends
 * LOGINNING and requests the simple user info asynchronously. That reply goes with the OAuth model
 * to QQInfoUtil.loginSendUserInfo, and its 0/1/2 result decides what is persisted. Login must run
 * before any callback, because the callbacks read mhandler, mContext and mTencent.
 */
package com.solvivo.zfb.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.ZsyConst;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.share.qq.BaseApiListener;
import com.solvivo.zf.share.qq.BaseUiListener;
import com.solvivo.zf.share.qq.OauthModel;
import com.solvivo.zf.share.qq.QQInfoUtil;
import com.solvivo.zf.share.qq.QQUserModel;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.zsy.activity.manager.UserFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

public class QQLogin {
	private SolvivoApp mApp;
	private DB db;
	private Context mContext;
	private Handler mhandler;
	private final int LOGINNING = 9999;
	private LoginManager loginManager;
	private Tencent mTencent;// qq登陆相关对象
	IUiListener listener;// qq认证回调接口
	private OauthModel qqOauth;
	private QQUserModel qqUserInfo;
	private Class<?> fromClass;
	// 初始化QQ登陆的相关信息
	public QQLogin() {
		mApp = SolvivoApp.getSelf();
		db = mApp.getDb();
		loginManager = new LoginManager();
		// One listener is created per instance and reused by every Login call, so it always reads
		// the fields set by the latest call.
		listener = new BaseUiListener() {

			@Override
			protected void doComplete(JSONObject values) {
				UtilsLog.e("QQ", values.toString());
				qqOauth = QQInfoUtil.parserOauth(values);
				// When the OAuth values cannot be parsed, 2000 is sent and no user-info request is
				// made.
				if (qqOauth != null) {
					setmTencent();
					mhandler.sendEmptyMessage(LOGINNING);
					getAndSaveQQUserInfo();
				} else {
					mhandler.sendEmptyMessage(2000);
				}
			}
		};
	}

	/**
	 * 开始qq登陆
	 */
	public void Login(Context mContext, Handler mhandler,Tencent mTencent,Class<?> fromClass) {
		this.mContext = mContext;
		this.mhandler = mhandler;
		// A non-null origin class is also persisted by name. A null one clears only this field and
		// leaves any name saved earlier.
		if(fromClass!=null){
			this.fromClass = fromClass;
			LoginFactory.saveFromActivity(fromClass.getName());
		}else{
			this.fromClass = null;
		}
		
		this.mTencent = mTencent;
		// The cast requires mContext to be an Activity. Any other Context throws
		// ClassCastException before login starts.
		mTencent.login((Activity) mContext, "all", listener);//开始调用qq登陆
	}

	private void getAndSaveQQUserInfo() {
		// When the SDK is not ready, nothing further reaches the handler after LOGINNING.
		if (mTencent.ready(mContext)) {// 取出数据信息用于登陆
			BaseApiListener listener = new BaseApiListener(
					"get_simple_userinfo", false) {
				@Override
				protected void doComplete(JSONObject rep, Object state) {
					UtilsLog.e("获取用户验证信息", rep.toString());
					qqUserInfo = QQInfoUtil.parserUserModel(rep);
					int isSuccess = QQInfoUtil.loginSendUserInfo(qqUserInfo,
							qqOauth);// 发送参数给服务器，进行登陆认证
					// A result of 0 stores state 0 and sends 2000. A result of 1 saves the
					// nickname with "00000", stores state 4 and sends 1000. A result of 2 saves
					// ZsyConst.phone and userid and then loads the user message. If that fails, it
					// cleans up and sends 2000; if it succeeds, state is 4 when the username is
					// empty, otherwise 3. Any other result sends nothing.
					switch (isSuccess) {
					case 0:// 失败
						LoginFactory.saveLoginState(0);
						mhandler.sendEmptyMessage(2000);
						break;
					case 1:
						loginManager.save(qqUserInfo.nickname, "00000");
						save();
						LoginFactory.saveLoginState(4);
						loginManager.saveToActivity(4, fromClass);
						mhandler.sendEmptyMessage(1000);
						break;
					case 2:
						loginManager.save(ZsyConst.phone, ZsyConst.userid);
						if (!UserFactory.getUserMessage()) {
							loginManager.clean();
							LoginFactory.saveLoginState(0);
							mhandler.sendEmptyMessage(2000);
						} else {
							save();
							if (StringUtils
									.isNullOrEmpty(ZsyApp.getUsername())) {
								LoginFactory.saveLoginState(4);
								loginManager.saveToActivity(4, fromClass);
							} else {
								LoginFactory.saveLoginState(3);
								loginManager.saveToActivity(3, fromClass);
							}
							mhandler.sendEmptyMessage(1000);
						}
						break;
					}
				}
			};
			mTencent.requestAsync("user/get_simple_userinfo", null,
					"GET", listener, null);
		}
	}

	/**
	 * This marks QQ as the login method, then clears the stored Weibo and QQ data before writing
	 * the new QQ user and OAuth model. The clearing must come first or it would wipe the fresh
	 * values.
	 */
	private void save() {
		UserFactory.saveTecent(true); // 保存sp，使用那种方式登陆
		UserFactory.clearWeiBoInfo();// 清除其它登陆的资料信息
		UserFactory.clearQQInfo();
		// appid is set before saveQQOauthModel so that the persisted model carries it.
		qqOauth.appid = "YOUR_QQ_APP_ID";
		UserFactory.saveQQUserInfo(qqUserInfo);// 保存数据信息到Sp
		UserFactory.saveQQOauthModel(qqOauth);

	}

	/**
	 * 保存qq相关数据信息用于登陆
	 */
	private void setmTencent() {
		mTencent.setOpenId(qqOauth.openid);
		// expires_in is turned into a string by concatenation because setAccessToken takes the
		// expiry as a string.
		mTencent.setAccessToken(qqOauth.access_token, qqOauth.expires_in + "");
	}
}
