package com.solvivo.zf.zsy.activity.service;

import java.util.List;

/**
 * 推荐房源统一接口
 * 
 */
public interface IZsyRecommendPull<T> {

	/**
	 * 在某个时间内是否进行请求
	 */
	public boolean isToRequest();

	/**
	 * 推荐房源
	 */
	public List<T> getInfoRecommended(String ua);

	/**
	 * 通知用户
	 */
	public boolean notifyUser(int count);

	/**
	 * 保存接口状态
	 */
	public void saveStatus(boolean state);

	/**
	 * 保存结果到本地
	 */
	public boolean saveInfoRecommended(List<T> t);

	/**
	 * 延时任务
	 */
	public long postponeTask(int currentTime);

}
