// Stand-in for the QQ SDK open-API request listener.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IRequestListener {
	void onComplete(JSONObject response, Object state);

	void onError(Exception e, Object state);
}
