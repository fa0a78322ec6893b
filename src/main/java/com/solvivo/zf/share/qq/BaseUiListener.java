/*
 * Adapter for the Tencent SDK's IUiListener. Success is forwarded to doComplete, and errors or
 * cancels go to showResult with a label and a detail; both are empty hooks that subclasses
 * override to react.
 */
package com.solvivo.zf.share.qq;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class BaseUiListener implements IUiListener {

	@Override
	public void onComplete(JSONObject response) {
		doComplete(response);
	}

	protected void doComplete(JSONObject values) {

	}

	@Override
	public void onError(UiError e) {
		showResult("onError:", "detail:" + e.errorDetail);

	}

	@Override
	public void onCancel() {
		showResult("onCancel", "");
	}

	protected void showResult(String s, String s1) {
	}
}
