package com.solvivo.zf.zsy.activity.service;

import java.util.Map;

/**
 * 更新App
 * 
 * 
 */
public interface IUpdateInfoPull<T> {

	// 验证是否满足更新的基本条件
	public boolean isRightTime(long currentTime);

	// 验证是否进行请求
	public boolean isToRequst();

	// 满足上述的基本条件之后则网络请求
	public T getUpdateInfo(Map<String, String> map);

	// 通知用户
	public boolean notifityUser(T t);
}
