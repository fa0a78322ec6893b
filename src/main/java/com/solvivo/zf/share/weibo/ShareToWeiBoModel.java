/*
 * Public-field holder for a Weibo link card: title, text, target URL and thumbnail.
 */
package com.solvivo.zf.share.weibo;

import android.graphics.Bitmap;

/** A web page card to share on Weibo. */
public class ShareToWeiBoModel {
	public String title;
	public String description;
	public String actionUrl;
	public Bitmap bitmap;
}
