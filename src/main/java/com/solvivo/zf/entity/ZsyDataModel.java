/*
 * Holds login state together with the current user's id and phone number.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 设置界面，除登录后才有效的数据
 */
public class ZsyDataModel implements Serializable{
	public boolean isLogined; // 是否登录
	public String myUserId; // 我的用户id
	public String mobile; // 电话
}
