/*
 * Contract for a notice pull: check login and time, fetch by IMEI, then decide whether to notify.
 */
package com.solvivo.zf.zsy.activity.service;

public interface ISearchRoommateNoticePull<T> {

	// 首先判断是否是代表着登录的状态
	public boolean isLogIn();
	
	public boolean isRightTime(long currenTime);

	// 满足以上条件之后去网络请求
	public T getRoommateNotice(String imei);

	// 判断是否需要通知用户
	public boolean isNotifityUser(T t);
}
