package com.solvivo.zf.entity;

/**
 * 免密码登录返回
 */
public class NewLoginResult {
	/**
	 * Every field is a String, so flags such as ispasswordsetted and isvalid carry "1" or "0" as
	 * text and must be compared as strings, not booleans.
	 */
	public String return_result;
	public String error_reason;

	public String sfut_cookie;
	public String userid;

	/** 清醒的用户名 ，可能为空 */
	public String nickname;
	/** 冗余字段，不用管 */
	public String username;

	/** 手机 */
	public String mobilephone;

	public String email;
	public String isemailvalid; // 暂时没用
	public String ismobilevalid;
	public String islimited;
	public String avatar;

	public String ispasswordsetted; // 是否设置密码 1是0否
	public String password_simple;

	public String isvalid; // 是否认证 1已/待审 0未
	public String isvalidtip; // 认证提示
	public String usertype; // 身份

	public String registerdate; // 注册日期

	/** 钱包开户标识（0 未开户，1已开户）。 */
	public String walletaccreditid;

	private static final long serialVersionUID = 1L;
}
