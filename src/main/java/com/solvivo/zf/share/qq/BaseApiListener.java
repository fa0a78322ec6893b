/*
 * Base listener for QQ open-API requests: an answer passes its JSON to doComplete, which does
 * nothing here until a subclass overrides it, and an error is logged.
 */
package com.solvivo.zf.share.qq;

import android.util.Log;

import com.tencent.tauth.IRequestListener;

import org.json.JSONObject;

/**
 * Listener for a QQ open-API request (scope names the API): an answer goes to doComplete, a
 * failure is only logged. needReAuth says whether a failure should sign in again; callers pass
 * false.
 */
public class BaseApiListener implements IRequestListener {
	private final String mScope;

	public BaseApiListener(String scope, boolean needReAuth) {
		mScope = scope;
	}

	@Override
	public void onComplete(JSONObject response, Object state) {
		doComplete(response, state);
	}

	protected void doComplete(JSONObject response, Object state) {

	}

	@Override
	public void onError(Exception e, Object state) {
		// The log line reads "scope:message" under QQConst.Tag.
		Log.e(QQConst.Tag, mScope + ":" + e.getMessage());
	}
}
