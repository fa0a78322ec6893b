// Stand-in for the QQ SDK sign-in and share listener.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError error);

	void onCancel();
}
