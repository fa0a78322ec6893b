// Stand-in for the QQ SDK entry point. Sign-in answers not signed in and no session is ever valid,
// so open-API requests fail too; sharing reports that the QQ client is not there. Every answer
// comes on the main thread after the caller returns.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
	private final Handler main = new Handler(Looper.getMainLooper());
	private String openId, accessToken, expiresIn;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		fail(listener, "not signed in");
		return -1;
	}

	public boolean isSessionValid() {
		return false;
	}

	public boolean ready(Context context) {
		return false;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expiresIn = expiresIn;
	}

	public void requestAsync(String graphPath, Bundle params, String httpMethod, final IRequestListener listener,
			final Object state) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new IllegalStateException("not signed in"), state);
			}
		});
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		fail(listener, "QQ client not installed");
	}

	public void logout(Context context) {
		openId = null;
		accessToken = null;
		expiresIn = null;
	}

	private void fail(final IUiListener listener, final String message) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(-1, message, message));
			}
		});
	}
}
