/*
 * Wraps a static WeChat IWXAPI. init registers the app and keeps the application context; after
 * that, shareWebPage and shareWebPageTimeline send a page to a chat or to the timeline. Both go
 * through send, which builds the media message, may load a thumbnail synchronously, and shows a
 * toast on the main thread when nothing was sent. init must run before either share method,
 * because api and mContext stay null until then.
 */
package com.solvivo.zf.share.wx;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

/**
 * Shares a web page to a WeChat chat or to the friends' timeline. Without the client (or when it
 * refuses the request) a toast says so; callers may run on a worker thread.
 */
public class ShareToWeChat {
	public static IWXAPI api;
	/**
	 * The application context, so the static field does not hold on to an activity.
	 */
	private static Context mContext;

	public static void init(Context context) {
		mContext = context.getApplicationContext();
		api = WXAPIFactory.createWXAPI(context, WXConst.APP_ID, true);
		api.registerApp(WXConst.APP_ID);
	}

	public static void shareWebPage(String url, String title, String description, String imageUrl) {
		send(mContext, api, url, title, description, imageUrl, SendMessageToWX.Req.WXSceneSession);
	}

	public static void shareWebPageTimeline(String url, String title, String description, String imageUrl) {
		send(mContext, api, url, title, description, imageUrl, SendMessageToWX.Req.WXSceneTimeline);
	}

	/** Sends the page; the thumbnail is loaded from imageUrl (null: none), which needs a worker thread. */
	static void send(final Context context, IWXAPI wxapi, String url, String title, String description,
			String imageUrl, int scene) {
		// Stays false when the app is missing or sendReq refuses the request; both cases lead to
		// the same toast.
		boolean sent = false;
		if (wxapi.isWXAppInstalled()) {
			WXMediaMessage message = new WXMediaMessage();
			message.webpageUrl = url;
			message.title = title;
			message.description = description;
			message.thumb = thumb(imageUrl);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the transaction id of the request.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = message;
			req.scene = scene;
			sent = wxapi.sendReq(req);
		}
		if (!sent) {
			// The toast is posted to the main looper because send may run on a worker thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "您未安装微信客户端!", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private static Bitmap thumb(String imageUrl) {
		if (imageUrl == null) {
			return null;
		}
		try {
			// loadImageSync blocks while it loads the image at about 120×120, and any failure
			// sends the page without a thumbnail.
			return ImageLoader.getInstance().loadImageSync(imageUrl, new ImageSize(120, 120));
		} catch (Exception e) {
			return null;
		}
	}
}
