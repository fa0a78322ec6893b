package com.solvivo.zf.zsy.activity.service;

/**
 * 消息拉取统一接口
 * 
 * 通过定时器来拉取消息
 * 
 */
public interface IZsyMessagePull<T> {

	// 验证是否满足条件可以发送请求
	public boolean isToRequest();

	// 通知用户
	public boolean notifyUser(T t);

	// 获取未读消息状态
	public T getUnreadMessageStatus(String ua);

	// 延时任务
	public long postponeTask(int currentTime);
}
