/*
 * Revokes the stored Weibo authorization. Logut rebuilds an access token from the OauthModel saved
 * through UserFactory and posts it to the revoke endpoint. It returns true only when the JSON
 * reply has a "result" of "true". It returns false with no request when a stored field is empty or
 * the token has expired.
 */
package com.solvivo.zf.share.weibo;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.zsy.activity.manager.UserFactory;
import com.solvivo.zf.zsy.activity.manager.ZsyNetUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪微博-——退出登录
 * 
 */
public class WBSSOLogout {

	private static final String REVOKE_OAUTH_URL = "https://api.weibo.com/oauth2/revokeoauth2";

	/**
	 * 撤销授权
	 */
	public static boolean Logut() {
		boolean revokeResult = false;
		OauthModel oauth = UserFactory.getWeiBoOauthModel();
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		// A token can be rebuilt only from all three stored fields; if any is null or empty, the
		// method ends here with false.
		if (StringUtils.isNullOrEmpty(oauth.expires_time)
				|| StringUtils.isNullOrEmpty(oauth.access_token)
				|| StringUtils.isNullOrEmpty(oauth.uid)) {
			return revokeResult;
		} else {
			// A non-numeric expires_time makes Long.valueOf throw NumberFormatException, which is
			// not caught here.
			accessToken.setExpiresTime(Long.valueOf(oauth.expires_time));
			accessToken.setToken(oauth.access_token);
			accessToken.setUid(oauth.uid);
		}
		// isSessionValid checks the restored expiry, so an expired token is never posted.
		if (accessToken != null && accessToken.isSessionValid()) {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("access_token", accessToken.getToken());
			String revokeResultStr = ZsyNetUtil.getStringByPost(
					REVOKE_OAUTH_URL, maps);
			UtilsLog.e(WBSSOLogout.class.getSimpleName(), revokeResultStr);
			if (!StringUtils.isNullOrEmpty(revokeResultStr)) {
				try {
					JSONObject json = new JSONObject(revokeResultStr);
					// A reply with no "result" key throws JSONException, caught below, and the
					// result stays false.
					String result = json.getString("result");
					if ("true".equals(result)) {
						revokeResult = true;
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return revokeResult;
	}
}
