// Stand-in for the Weibo SDK share entry point.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
	boolean registerApp();

	boolean isWeiboAppInstalled();

	boolean sendRequest(SendMessageToWeiboRequest request);

	/** Hands a callback intent from the client to the handler; false when it carries none. */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
