/*
 * Holds one advertisement as public strings: Android image, link, title, description, package name
 * and link type, plus city and housecount; toString prints each field quoted.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 广告实体类
 * 
 */
public class Ad implements Serializable {


	public String app_ads_android_img_url;
	public String app_ads_android_url;
	public String app_ads_android_title;
	public String app_ads_android_des;
	public String app_ads_and_package_name;
	public String app_ads_android_url_type;
	public String city;
	public String housecount;

	@Override
	public String toString() {
		// A null field prints as 'null' inside the quotes, so it looks the same as the text
		// "null".
		return "Ad{app_ads_android_img_url='" + app_ads_android_img_url
				+ "', app_ads_android_url='" + app_ads_android_url
				+ "', app_ads_android_title='" + app_ads_android_title
				+ "', app_ads_android_des='" + app_ads_android_des
				+ "', app_ads_and_package_name='" + app_ads_and_package_name
				+ "', app_ads_android_url_type='" + app_ads_android_url_type
				+ "', city='" + city + "', housecount='" + housecount + "'}";
	}
}
