/*
 * Serializable holder of the Weibo profile fields that WBInfoUtil parses.
 */
package com.solvivo.zf.share.weibo;

import java.io.Serializable;

/** Weibo user profile (cf. share.qq.QQUserModel). */
public class UserInfoModel implements Serializable {
	/**
	 * A fixed value keeps serialized copies readable after the class changes.
	 */
	private static final long serialVersionUID = 1L;
	public String name;
	public String screen_name;
	public String gender;
	public String profile_image_url;
	public String avatar_large;
}
