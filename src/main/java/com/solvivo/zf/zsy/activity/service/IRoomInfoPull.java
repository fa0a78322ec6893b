/*
 * Contract for a pull that checks timing, fetches a user-action analysis by date and IMEI, then
 * decides whether to notify.
 */
package com.solvivo.zf.zsy.activity.service;

public interface IRoomInfoPull<T> {

	//判断是否是消息通知时间
	public boolean isRightTime();

	//验证是否还需要满足请求时间
	public boolean isRightRequestTime(long currentTime);
	
	//满足条件请求后拉回数据后返回到此处对象
	
	public T getUserActionAnalysisFromInternet(String date,String imei);
	
	//是否通知用户
	public boolean isNotifityUser(T t);

}
