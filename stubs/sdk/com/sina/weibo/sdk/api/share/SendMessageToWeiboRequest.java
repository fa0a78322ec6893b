// Stand-in for the Weibo SDK share request: a text, or a web page card with title, description,
// link and thumbnail.
package com.sina.weibo.sdk.api.share;

import android.graphics.Bitmap;

public class SendMessageToWeiboRequest {
	public String transaction;
	public String text;
	public String title;
	public String description;
	public String actionUrl;
	public Bitmap thumb;
}
