// Stand-in for the WeChat SDK shared message: a web page with title, description and thumbnail.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXMediaMessage {
	/**
	 * In the WeChat SDK the link sits in a WXWebpageObject set as mediaObject, and the thumbnail
	 * is thumbData bytes, not a Bitmap field.
	 */
	public String webpageUrl;
	public String title;
	public String description;
	public Bitmap thumb;
}
