package com.solvivo.zf.zsy.activity.service;

/**
 * 找室友各页的后台任务：参数与结果都是字符串，由调用方实现请求与结果处理。
 */
public abstract class IUpdateInfoManager extends ServiceAsync<String> {

	// 请求更新的信息
	public abstract void getUpdateInfo();
}
