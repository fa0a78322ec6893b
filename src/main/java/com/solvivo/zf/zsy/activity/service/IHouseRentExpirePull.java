package com.solvivo.zf.zsy.activity.service;

/*
 * 自如友App房屋到期租房
 * 
 * 
 */
public interface IHouseRentExpirePull<T> {

	// 满足其他条件还需要满足网络请求时间
	public boolean isRequestTime(long currentTime);

	// 判断当前是否是登陆状态
	public boolean isLogIn();

	// 满足条件后去网络请求
	public T getDataFromInternet();

	// 判断是否通知用户
	public boolean isNotifityUser(T t);

}
