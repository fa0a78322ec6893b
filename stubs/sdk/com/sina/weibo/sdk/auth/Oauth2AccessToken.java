// Stand-in for the Weibo SDK access token: token, user id and expiry time (ms); valid while it has
// a token and has not expired.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
	private String token = "";
	private String uid = "";
	private long expiresTime;

	/** Reads "access_token", "uid" and "expires_in" (seconds from now) from a sign-in answer. */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken t = new Oauth2AccessToken();
		if (values != null) {
			t.token = values.getString("access_token", "");
			t.uid = values.getString("uid", "");
			try {
				t.expiresTime = System.currentTimeMillis() + Long.parseLong(String.valueOf(values.get("expires_in"))) * 1000L;
			} catch (NumberFormatException e) {
				t.expiresTime = 0;
			}
		}
		return t;
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
