/*
 * Holds one account's profile as public String fields. Even flags and codes such as ismobilevalid
 * and usertype are text.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class ZFUser implements Serializable {
	private static final long serialVersionUID = 1L;
	public String _id; // 用户id
	public String phone; // 手机号
	public String uid; // 搜房帮uid
	public String username; // 用户名
	public String avatar; //头像
	public String ismobilevalid;  //手机号是否验证
	public String usertype;  //用户类别(1为普通用户，2为经纪人)
	public String registerdate;  //注册日期
	public String nickname;  //昵称
	public String ispasswordsetted;  //是否需要设置密码
	@Override
	public String toString() {
		// Prints only _id, phone, uid and username. The other six fields never reach logs.
		return "ZFUser [_id=" + _id + ", phone=" + phone + ", uid=" + uid
				+ ", username=" + username + "]";
	}
}
