/*
 * Sends share requests to the Weibo client through a static IWeiboShareAPI that is created on
 * first use. Both public methods build a SendMessageToWeiboRequest and pass it to send. On
 * failure, send posts a toast to the main looper, so it can be called from any thread.
 */
package com.solvivo.zf.share.weibo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * Shares a web page card or a text through the Weibo client. Without the client (or when it
 * refuses the request) a toast says so; callers may run on a worker thread.
 */
public class ShareToWeiBo {
	/** 微博开放平台分配的App Key */
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	/**
	 * Shared by all instances; it stays null until init or the first send.
	 */
	public static IWeiboShareAPI mWeiboShareAPI;

	public static void init(Context context) {
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, APP_KEY);
		// The app must be registered before the client accepts its requests.
		mWeiboShareAPI.registerApp();
	}

	public void shareLinkCard(Context context, ShareToWeiBoModel model) {
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		request.title = model.title;
		request.description = model.description;
		request.actionUrl = model.actionUrl;
		request.thumb = model.bitmap;
		send(context, request);
	}

	/** Whether the Weibo client took the text. */
	public boolean shareText(Context context, String text) {
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		request.text = text;
		return send(context, request);
	}

	private boolean send(final Context context, SendMessageToWeiboRequest request) {
		if (mWeiboShareAPI == null) {
			// Creates the API lazily with the application context, so callers need not call init
			// first.
			init(context.getApplicationContext());
		}
		// The current time in milliseconds serves as the transaction id of the request.
		request.transaction = String.valueOf(System.currentTimeMillis());
		// A request the client refuses gets the same not-installed toast as a missing client.
		if (!mWeiboShareAPI.isWeiboAppInstalled() || !mWeiboShareAPI.sendRequest(request)) {
			// The toast is posted to the main looper because send may run on a worker thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "您未安装微博客户端!", Toast.LENGTH_SHORT).show();
				}
			});
			return false;
		}
		return true;
	}
}
