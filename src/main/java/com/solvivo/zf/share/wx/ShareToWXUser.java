/*
 * Shares a web page to a single WeChat chat, using an IWXAPI passed in by the caller instead of
 * the one ShareToWeChat keeps.
 */
package com.solvivo.zf.share.wx;

import com.solvivo.zf.share.ShareApp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

/** Shares a roommate page to a WeChat chat through the caller's API (see ShareToWeChat). */
public class ShareToWXUser {
	/** Called on the main thread, so the page goes without a thumbnail. */
	public static void shareWebPage(ShareToWXUserModel model, IWXAPI api) {
		// Passing null as the image URL skips the blocking thumbnail load, and ShareApp.App()
		// supplies the context for the toast.
		ShareToWeChat.send(ShareApp.App(), api, model.webPageUrl, model.title, model.description, null,
				SendMessageToWX.Req.WXSceneSession);
	}
}
