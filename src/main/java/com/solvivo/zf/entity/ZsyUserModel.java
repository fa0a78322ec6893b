package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 用户信息
 */
public class ZsyUserModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userId;  //用id
	public boolean isCollected = false;       //是否收藏时被收藏
	public boolean isMeCollected = false;       //登录后可判断是否已收藏
	public String username;    //用户姓名
	public String gender;   //用户姓别
	public String localImage;//本地头像
	public String qq;//qq
	public  boolean isSinaWeiBoBound = false;
	public  boolean isQQBound = false;
	public String  showImage;//头像路径
	public String mobile;    //手机号
	/**
	 * mobileSetTing, age and status are ints that read 0 until set, so an unknown age shows as 0.
	 */
	public int mobileSetTing;    //手机号设置
	public int age;    //年龄
	public int status;    //状态
}
