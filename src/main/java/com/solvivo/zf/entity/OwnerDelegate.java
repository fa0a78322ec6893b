package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding or
 * removing a field changes it.
 */
public class OwnerDelegate implements Serializable {
	public String houseid;// 房子id
	public String delegateandagentid;//意向代理记录id
	public String district;// 大分区
	public String comarea;// 所属商圈

	public String purpose;// 房屋用途 1,住宅;2,商铺;3,写字楼
	public String projname;// 楼盘名

	public String room;// 室
	public String hall;// 厅
	public String toilet;// 卫生间
	public String price;// 期望租金
	public String pricetype;// 租金类型得到相对应price的值 1元/月，2元/套/月，3元/平方米/天

	public String buildingarea;// 住宅面积
	public String maxprice;// 至（租金）
	public String minprice;// 从（租金）
	public String address;// 地址

	public String other;// 其他

	public String requirementtime;// 下次联系时间

	public String status;// 委托状态 0打开，1停用，2删除，3成功
	public String delegatemode;// 委托模式(默认：普通）

	public String linkman;// 业主联系人
	public String sex;// 性别
	public String telephone;// 手机

	public String projcode;// 楼盘ID

	public String leasestyle;// 租赁方式（适合委托）

	public String delegatedate;// 委托日期
}
