/*
 * Plain data holder for the title, description, image URL and web page URL of a WeChat share.
 */
package com.solvivo.zf.share.wx;

public class ShareToWXUserModel {
	public String title;
	public String description;
	public String imageUrl;
	public String webPageUrl;
}
