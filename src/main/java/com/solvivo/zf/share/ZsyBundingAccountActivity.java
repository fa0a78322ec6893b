/*
 * Lets the user bind the current account to a QQ or Sina Weibo login, or skip straight to
 * WelcomeActivity. Login and API outcomes are posted to a Handler as message codes, and
 * handleMessage shows the toasts and does the navigation. A successful bind, or a skip, opens
 * WelcomeActivity and finishes this screen. The Weibo path passes the shared handler and
 * SsoHandler to WBSSOLogin and depends on onActivityResult forwarding the SSO result. The QQ path
 * logs in, puts the token on the Tencent instance, and fetches the profile. It then hands profile
 * and oauth to QQInfoUtil.sendUserInfo, whose return code picks the message.
 */
package com.solvivo.zf.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.solvivo.zf.ZsyConst;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.entity.ZsyUserModel;
import com.solvivo.zf.share.qq.BaseApiListener;
import com.solvivo.zf.share.qq.BaseUiListener;
import com.solvivo.zf.share.qq.OauthModel;
import com.solvivo.zf.share.qq.QQInfoUtil;
import com.solvivo.zf.share.qq.QQUserModel;
import com.solvivo.zf.share.weibo.WBSSOLogin;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.zsy.activity.WelcomeActivity;
import com.solvivo.zf.zsy.activity.manager.UserFactory;
import com.solvivo.zfb.login.LoginFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

public class ZsyBundingAccountActivity extends BaseActivity implements View.OnClickListener {
	private Button btnWeiBo, btnQQ, btnSkip;
	private RelativeLayout rlQQ, rlSina;
	private LinearLayout llLine;
	private Context mContext;
	// 新浪微博
	private WeiboAuth mWeiboAuth;
	private SsoHandler mSsoHandler;
	// QQ登录
	private Tencent mTencent;
	private QQUserModel qqUserInfo;
	private OauthModel qqOauth;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zsy_activity_bundle);
		mContext = this;
		// 新浪微博
		mWeiboAuth = new WeiboAuth(mContext, "YOUR_WEIBO_APP_KEY",
				"http://m.example/zf/bj.html", "all");
		// SsoHandler wraps mWeiboAuth. It must exist before a Weibo login starts, because
		// onActivityResult passes the SSO result to it.
		mSsoHandler = new SsoHandler(ZsyBundingAccountActivity.this, mWeiboAuth);
		// QQ登录
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", ShareApp.App());
		// The handler is built before bindActions wires the buttons, so no login can start while
		// handler is still null.
		handleMessage();
		findViews();
		bindActions();
	}

	/**
	 * Message codes: QQ_BOUND_SUCCESS, QQ_BOUND_FAILE and QQ_BOUND_REPETITION are QQ success,
	 * failure and already bound; WB_BOUND_SUCCESS, WB_BOUND_FAILE and WB_BOUND_REPEAT are the same
	 * for Weibo. Only the success codes leave this screen.
	 */
	private void handleMessage() {
		// A Handler created without a Looper argument attaches to the thread running onCreate. The
		// toasts and activity switches below therefore run on that thread, whichever thread posts
		// the message.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Intent intent;
				switch (msg.what) {
				case ZsyConst.QQ_BOUND_SUCCESS:
					toast("QQ绑定成功！");
					intent = new Intent(ZsyBundingAccountActivity.this, WelcomeActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					break;
				case ZsyConst.QQ_BOUND_FAILE:
					toast("QQ绑定失败！");
					break;
				case ZsyConst.QQ_BOUND_REPETITION:
					toast("QQ账号已被绑定，请切换账号重新绑定！");
					break;
				case ZsyConst.WB_BOUND_SUCCESS:
					toast("新浪微博绑定成功！");
					intent = new Intent(ZsyBundingAccountActivity.this, WelcomeActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					break;
				case ZsyConst.WB_BOUND_FAILE:
					toast("新浪微博绑定失败！");
					break;
				case ZsyConst.WB_BOUND_REPEAT:
					toast("新浪微博账号已被绑定，请切换账号重新绑定！");
					break;
				}
			}
		};

	}

	private void findViews() {
		btnWeiBo = (Button) findViewById(R.id.btn_weibo);
		btnQQ = (Button) findViewById(R.id.btn_qq);
		btnSkip = (Button) findViewById(R.id.btn_skip);
		rlQQ = (RelativeLayout) findViewById(R.id.rl_QQ);
		rlSina = (RelativeLayout) findViewById(R.id.rl_sina);
		llLine = (LinearLayout) findViewById(R.id.ll_line);
		// A platform's row stays visible only when its audit result is exactly 1. If either row is
		// hidden, the divider line is hidden as well.
		if (UserFactory.getQQAuditResult() != 1) {
			rlQQ.setVisibility(View.GONE);
			llLine.setVisibility(View.GONE);
		}
		if (UserFactory.getWeiBoAuditResult() != 1) {
			rlSina.setVisibility(View.GONE);
			llLine.setVisibility(View.GONE);
		}
	}

	private void bindActions() {
		btnWeiBo.setOnClickListener(this);
		btnQQ.setOnClickListener(this);
		btnSkip.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_weibo:
			clickLogWeibo();
			break;
		case R.id.btn_qq:
			clickLogQQ();
			break;
		case R.id.btn_skip:
			startActivity(new Intent(ZsyBundingAccountActivity.this, WelcomeActivity.class));
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			break;
		}
	}

	public void clickLogWeibo() {
		WBSSOLogin login = new WBSSOLogin();
		login.login(mContext, handler, mSsoHandler);
	}

	private void clickLogQQ() {
		IUiListener listener = new BaseUiListener() {
			// Gets the QQ login result JSON. If parsing gives a null oauth model there is no
			// usable token, so the bind fails here and the user info API is never called.
			protected void doComplete(JSONObject values) {
				// 登录结果含 access_token，不写入日志
				UtilsLog.e("QQ", "登录后");
				qqOauth = QQInfoUtil.parserOauth(values);
				if (qqOauth != null) {
					// The openid and token must be set on mTencent first, because
					// getAndSaveQQUserInfo sends no request when mTencent.ready returns false.
					setmTencent();
					getAndSaveQQUserInfo();
				} else {
					UtilsLog.e("QQ", "error");
					toast("QQ绑定失败！");
				}
			}
		};

		// Opens QQ authorization with the "all" scope and sends the result to the listener above.
		mTencent.login(this, "all", listener);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the activity result on so the Weibo SSO flow started through mSsoHandler can
		// finish and report back through WBSSOLogin.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private void getAndSaveQQUserInfo() {
		if (mTencent.ready(mContext)) {

			BaseApiListener listener = new BaseApiListener("get_simple_userinfo", false) {
				@Override
				protected void doComplete(JSONObject rep, Object state) {
					UtilsLog.e("QQ", "获取用户信息:" + rep.toString());
					qqUserInfo = QQInfoUtil.parserUserModel(rep);
					// A code of 1 means bound, 0 means the QQ account is already bound elsewhere,
					// and -1 means failure. Any other value posts no message.
					int code = QQInfoUtil.sendUserInfo(qqUserInfo, qqOauth);

					if (code == 1) {
						// Stored Weibo and QQ data are cleared first. Then the new QQ oauth (with
						// its appid set), the user marked isQQBound and the QQ profile are saved,
						// so the stored social data reflects only this QQ account.
						UserFactory.clearWeiBoInfo();
						UserFactory.clearQQInfo();
						qqOauth.appid="YOUR_QQ_APP_ID";
						UserFactory.saveQQOauthModel(qqOauth);
						ZsyUserModel model = ZsyApp.getZsyAppModel().user;
						model.isQQBound = true;
						UserFactory.saveUserInfo(model);
						UserFactory.saveQQUserInfo(qqUserInfo);
						handler.sendEmptyMessage(ZsyConst.QQ_BOUND_SUCCESS);
					} else if (code == -1) {
						handler.sendEmptyMessage(ZsyConst.QQ_BOUND_FAILE);
					} else if (code == 0) {
						handler.sendEmptyMessage(ZsyConst.QQ_BOUND_REPETITION);
					}

				}
			};
			// Calls get_simple_userinfo using the openid and token set in setmTencent. The
			// listener's doComplete handles the response.
			mTencent.requestAsync("user/get_simple_userinfo", null,
					"GET", listener, null);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back key event (repeat count 0). The screen finishes with the
		// slide animation, and the event is still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(!StringUtils.isNullOrEmpty(LoginFactory.getFromActivity())){
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}else{
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	private void setmTencent() {
		mTencent.setOpenId(qqOauth.openid);
		// expires_in is turned into a string because setAccessToken takes the expiry as text.
		mTencent.setAccessToken(qqOauth.access_token, qqOauth.expires_in + "");
	}

}
