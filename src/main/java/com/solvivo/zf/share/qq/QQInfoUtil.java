/*
 * Turns Tencent's OAuth and user-info JSON into OauthModel and QQUserModel. It then sends them to
 * the app server, either to bind QQ to the signed-in account (sendUserInfo) or to log in with QQ
 * (loginSendUserInfo). Parsing must come first, since both submit methods read the token, openid,
 * nickname and avatar from the parsed models. Token, openid, expiry and nickname can be kept in
 * the QQConst.SharedQqFile preferences and are cleared by logOut, while logOutOnServer unbinds the
 * account on the server.
 */
package com.solvivo.zf.share.qq;

import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.ZsyConst;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.ZsyUserModel;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.share.ShareApp;
import com.solvivo.zf.utils.SharedPreferencesManager;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zfb.login.LoginManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QQInfoUtil {
	private ZsyUserModel userModel = new ZsyUserModel();
	/**
	 * Initialised when the class loads, so SolvivoApp.getSelf() must already return the
	 * application by then.
	 */
	private static DB db = SolvivoApp.getSelf().getDb();

	/**
	 * 解析返回的oauth值
	 */
	public static OauthModel parserOauth(JSONObject obj) {
		OauthModel bean = null;
		try {
			// Only ret == 0 counts as success; any other value leaves the result null.
			if (!obj.isNull("ret") && obj.getInt("ret") == 0) {
				bean = new OauthModel();
				bean.pay_taken = obj.optString("pay_token");
				bean.pf = obj.optString("pf");
				bean.appid = obj.optString("appid");
				bean.openid = obj.optString("openid");
				// The server gives seconds from now, which are stored as an absolute millisecond
				// time: "7200" read at time now gives now + 7,200,000. A missing value throws
				// JSONException and a non-number throws NumberFormatException, and both yield
				// null.
				bean.expires_in = System.currentTimeMillis() + Long.parseLong(obj.getString("expires_in")) * 1000L;
				bean.pfkey = obj.optString("pfkey");
				bean.access_token = obj.optString("access_token");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			bean = null;
		} catch (NumberFormatException e) {
			bean = null;
		}
		return bean;
	}

	/**
	 * 解析返回的QQ相关信息
	 */
	public static QQUserModel parserUserModel(JSONObject obj) {
		if (obj == null)
			return null;
		QQUserModel bean = null;
		try {
			// Any non-negative ret is accepted here, unlike in parserOauth; a missing nickname or
			// gender throws and the method returns null.
			if (null != obj && !obj.isNull("ret") && obj.getInt("ret") >= 0) {
				bean = new QQUserModel();

				bean.nickname = obj.getString("nickname").trim();
				bean.gender = obj.getString("gender");
				// Uses figureurl_qq_2 unless it is absent, blank or the text "null", and otherwise
				// falls back to figureurl_qq_1.
				if (!obj.isNull("figureurl_qq_2") && obj.optString("figureurl_qq_2").trim().length() != 0
						&& !obj.optString("figureurl_qq_2").equals("null")) {
					bean.figureurl_qq = obj.getString("figureurl_qq_2");
				} else {
					bean.figureurl_qq = obj.getString("figureurl_qq_1");
				}
			}
		} catch (JSONException e) {
			return null;
		}
		return bean;
	}

	/**
	 * 提交用户信息到服务器
	 */
	public static int sendUserInfo(QQUserModel u, OauthModel o) {
		String url = "http://rentapp.example/zf/BindTecentQQ.api";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("vcode", LoginManager.getVcode());
		map.put("myuserid", LoginManager.getMyUserId());
		map.put("access_token", o.access_token);
		// Sends the absolute expiry in milliseconds, not the original seconds.
		map.put("expires_in", o.expires_in + "");
		map.put("openid", o.openid);
		map.put("scope", QQConst.Scope);
		map.put("nickname", u.nickname);
		map.put("profileimageurl", u.figureurl_qq);
		// Whatever Requests.buildUrl returns is appended directly after the base URL.
		String requestUrl = url + Requests.buildUrl(url, map);
		// 只记录接口地址，参数里含有access_token
		UtilsLog.e(QQConst.Tag, "保存qq用户信息请求url:\r\n" + url);
		String res = NetTools.getStringByUrl(requestUrl);

		if (res != null && res.trim().length() > 0) {
			try {
				UtilsLog.e(QQConst.Tag, "保存qq用户信息请求返回值:\r\n" + url);
				JSONObject obj = new JSONObject(res);
				int code = obj.getInt("code");
				// Code 100 maps to 1 and code 1 maps to 0; any other code, an empty reply or
				// unparseable JSON falls through to -1.
				if (code == 100) {
					return 1;
				} else if (code == 1) {
					return 0;
				}
			} catch (JSONException e) {

			}
		}

		return -1;
	}

	/**
	 * QQ登录，提交用户信息到服务器
	 */
	public static int loginSendUserInfo(QQUserModel u, OauthModel o) {

		String p = "access_token=" + o.access_token;
		p += "&expires_in=" + o.expires_in;
		p += "&openid=" + o.openid;
		p += "&scope=" + QQConst.Scope;
		p += "&nickname=" + u.nickname;
		try {
			p += "&profileimageurl=" + URLEncoder.encode(u.figureurl_qq, "UTF-8");
		} catch (UnsupportedEncodingException e2) {
		}
		String url = "http://rentapp.example/zf/LoginByQq.api";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("access_token", o.access_token);
		map.put("expires_in", o.expires_in + "");
		map.put("openid", o.openid);
		map.put("scope", QQConst.Scope);
		map.put("nickname", u.nickname);
		map.put("profileimageurl", u.figureurl_qq);
		String requestUrl = url + Requests.buildUrl(url, map);
		// 只记录接口地址，参数里含有access_token
		UtilsLog.e(QQConst.Tag, "保存qq用户信息请求url:\r\n" + url);
		// Result: 0 on failure or a code other than 100, 1 on code 100 without a phone or userid,
		// and 2 on code 100 with both.
		int  flag=0;//code!=100 或请求失败时返回0
		try {
			String res = NetTools.getStringByUrl(requestUrl);
			if (!StringUtils.isNullOrEmpty(res)) {
				UtilsLog.e(QQConst.Tag, "保存qq用户信息请求返回值:\r\n" + url);
				JSONObject obj = new JSONObject(res);
				int code = obj.getInt("code");
				if (code == 100) {
					String phone = obj.optString("phone");
					String userid = obj.optString("userid");
					// These calls run before the phone check. If ispasswordsetted,
					// walletaccreditid or passportuserid is missing, the JSONException is caught
					// and the result stays 0 even though the code was 100.
					LoginManager.savePayPassword(obj.getString("ispasswordsetted"));
					LoginManager.saveAccreditID(obj.getString("walletaccreditid"),obj.getString("passportuserid"));
					if (!StringUtils.isNullOrEmpty(phone) && !StringUtils.isNullOrEmpty(userid)) {
					// Publishes the account to the app-wide ZsyConst fields only when both values
					// are present.
					ZsyConst.userid = userid;
					ZsyConst.phone = phone;
						flag=2;//code==100 userid、phone 不为空
					} else {
						flag=1;//code==100 userid、phone 空
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return flag;
	}

	/** 保存用户登陆成功后返回的信息 */
	private static boolean saveOauthInfo(OauthModel bean) {
		SharedPreferencesManager sp = new SharedPreferencesManager(ShareApp.App(), QQConst.SharedQqFile);
		try {
			sp.setValue("openid", bean.openid);
			sp.setValue("access_token", bean.access_token);
			sp.setValue("expires_in", bean.expires_in);
		} catch (Exception e) {
			// Removes all three keys on any failure, so no partial token set is left behind.
			sp.remove("openid");
			sp.remove("access_token");
			sp.remove("expires_in");
			return false;
		}
		return true;
	}

	/** 获取已保存的登陆信息 */
	private static OauthModel getOauthInfo() {
		SharedPreferencesManager sp = new SharedPreferencesManager(ShareApp.App(), QQConst.SharedQqFile);
		OauthModel bean = new OauthModel();
		try {
			bean.openid = sp.getValue("openid", null);
			bean.access_token = sp.getValue("access_token", null);
			// A missing expiry reads as -1, which isExpires treats as expired.
			bean.expires_in = sp.getValue("expires_in", -1);
		} catch (Exception e) {
			bean = null;
		}

		return bean;
	}

	/**
	 * 保存qq用户信息
	 * @param bean
	 * @return
	 */
	private static boolean saveUserInfo(QQUserModel bean) {
		SharedPreferencesManager sp = new SharedPreferencesManager(ShareApp.App(), QQConst.SharedQqFile);
		try {
			sp.setValue("nickname", bean.nickname);
		} catch (Exception e) {
			sp.remove("nickname");
			return false;
		}
		return true;
	}

	private static boolean isExpires(OauthModel bean) {
		// Because of integer division, less than one whole second left counts as expired: 999 ms
		// remaining gives 0, so the result is true.
		if (bean == null || bean.expires_in == -1L || (bean.expires_in - System.currentTimeMillis()) / 1000L <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * 退出登录
	 */
	public static void logOut() {
		SharedPreferencesManager sp = new SharedPreferencesManager(ShareApp.App(), QQConst.SharedQqFile);
		sp.remove("openid");
		sp.remove("access_token");
		sp.remove("expires_in");
		// Clears only local data; logOutOnServer handles the server side.
		sp.remove("nickname");
	}

	/**
	 * 服务器端退出登录
	 */
	public static boolean logOutOnServer() {
		try {
			String url = "http://rentapp.example/zf/unbindAccount.api";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("vcode", LoginManager.getVcode());
			map.put("myuserid", LoginManager.getMyUserId());
			// Returns true only when the unbind reply has code 100; network or JSON errors give
			// false.
			map.put("account_name", "tecentqq");
			url = url + Requests.buildUrl(url, map);
			String res = NetTools.getStringByUrl(url);
			if (!StringUtils.isNullOrEmpty(res)) {
				JSONObject obj = new JSONObject(res);
				if (obj.getInt("code") == 100) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
