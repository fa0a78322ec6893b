package com.solvivo.zf.entity;

/**
 * 求租对象
 */
public class ZsyXiaoZuModel  extends ZsyZfModel {
	/**
	 * user, location and group are null until assigned. The other fields come from ZsyZfModel.
	 */
	public ZsyUserModel user;    //求租者信息
	public ZsyLocationModel location;  //求租区域
	public ZsyGroupModel group;  //求租详情
}
