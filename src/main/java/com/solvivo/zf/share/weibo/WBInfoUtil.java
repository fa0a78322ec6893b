/*
 * Parses Weibo profile JSON and sends Weibo bind, login and unbind requests to the server as GET
 * requests, turning each JSON answer into a small status. Bind and login both take their token and
 * profile fields from oauthParams. Bind and unbind also add the current user's vcode and myuserid
 * from LoginManager. A code of 100 means success in every case, and any network or parse failure
 * shows up as a null answer from request.
 */
package com.solvivo.zf.share.weibo;

import com.solvivo.zf.ZsyConst;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zfb.login.LoginManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** Weibo user data and its binding on the server (cf. share.qq.QQInfoUtil). */
public class WBInfoUtil {

	/**
	 * 解析微博返回的用户信息，出错时为null
	 */
	public static UserInfoModel parserUserInfo(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// A missing or null screen_name counts as no profile; other missing fields become
			// empty strings.
			if (obj.isNull("screen_name")) {
				return null;
			}
			UserInfoModel bean = new UserInfoModel();
			bean.name = obj.optString("name");
			bean.screen_name = obj.optString("screen_name");
			bean.gender = obj.optString("gender");
			bean.profile_image_url = obj.optString("profile_image_url");
			bean.avatar_large = obj.optString("avatar_large");
			return bean;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 绑定微博账号：1成功，0已被绑定，-1失败
	 */
	public static int sendUserInfo(UserInfoModel u, OauthModel o) {
		HashMap<String, String> map = oauthParams(u, o);
		map.put("vcode", LoginManager.getVcode());
		map.put("myuserid", LoginManager.getMyUserId());
		JSONObject obj = request(ZsyConst.Interface.BindSinaWeibo, map);
		// 100 means bound, 1 means the account is already bound, and anything else, including no
		// answer, gives -1.
		if (obj != null && obj.optInt("code") == 100) {
			return 1;
		} else if (obj != null && obj.optInt("code") == 1) {
			return 0;
		}
		return -1;
	}

	/**
	 * 微博登录：2成功且有手机号和用户id，1成功但没有，0失败
	 */
	public static int loginSendUserInfo(UserInfoModel u, OauthModel o) {
		JSONObject obj = request(ZsyConst.Interface.LoginBySina, oauthParams(u, o));
		// No answer or any code other than 100 counts as failure.
		if (obj == null || obj.optInt("code") != 100) {
			return 0;
		}
		try {
			// All three keys must be present. A missing key returns 0 even though the code was
			// 100, and the password flag may already have been saved by then.
			LoginManager.savePayPassword(obj.getString("ispasswordsetted"));
			LoginManager.saveAccreditID(obj.getString("walletaccreditid"), obj.getString("passportuserid"));
		} catch (JSONException e) {
			return 0;
		}
		String phone = obj.optString("phone");
		String userid = obj.optString("userid");
		// An empty phone or userid still counts as a login, but leaves ZsyConst unchanged.
		if (StringUtils.isNullOrEmpty(phone) || StringUtils.isNullOrEmpty(userid)) {
			return 1;
		}
		// Stores the signed-in user in the shared ZsyConst fields.
		ZsyConst.userid = userid;
		ZsyConst.phone = phone;
		return 2;
	}

	/**
	 * 服务器端解除微博绑定
	 */
	public static boolean logOutOnServer() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("vcode", LoginManager.getVcode());
		map.put("myuserid", LoginManager.getMyUserId());
		map.put("account_name", "sinaweibo");
		JSONObject obj = request(ZsyConst.Interface.UnbindAccount, map);
		// Only code 100 counts as unbound.
		return obj != null && obj.optInt("code") == 100;
	}

	private static HashMap<String, String> oauthParams(UserInfoModel u, OauthModel o) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("access_token", o.access_token);
		// expires_in is sent as a decimal string.
		map.put("expires_in", o.expires_in + "");
		map.put("uid", o.uid);
		map.put("scope", o.scope);
		map.put("nickname", u.screen_name);
		map.put("profileimageurl", u.profile_image_url);
		return map;
	}

	/** The JSON answer of a GET with these parameters, or null. */
	private static JSONObject request(String url, HashMap<String, String> map) {
		try {
			// The query built by Requests.buildUrl is appended to url; an empty answer or any
			// exception gives null.
			String res = NetTools.getStringByUrl(url + Requests.buildUrl(url, map));
			if (!StringUtils.isNullOrEmpty(res)) {
				return new JSONObject(res);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
