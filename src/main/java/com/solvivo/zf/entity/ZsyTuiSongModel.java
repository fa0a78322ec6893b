package com.solvivo.zf.entity;

public class ZsyTuiSongModel {

	/** 震动 */
	public int TONGZHI_ZHENDONG;// 震动：1开0关
	/**
	 * Each switch reads 0, meaning off, until set.
	 */
	public int TONGZHI_XIAOXIHEZI;// 消息盒子 ：1开0关
	public int TONGZHI_MUSIC;// 音乐 ：1开0关
	public int TONGZHI_LIUYANTONGZHI;// 留言通知 ：1开0关
	public int TONGZHI_TUIJIANSHIYOU;// 推荐试用 ：1开0关
	public String TONGZHI_STARE_TIME;// 开始时间
	public String TONGZHI_END_TIME;// 结束时间
	/**
	 * Uses 1 and 2, so the default 0 matches neither.
	 */
	public int TONGZHI_ShouJiNumberPublic;// 1:公开2不公开
}
