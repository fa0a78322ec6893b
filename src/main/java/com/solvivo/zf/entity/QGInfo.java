package com.solvivo.zf.entity;

import java.io.Serializable;

public class QGInfo implements Serializable {
	private static final long serialVersionUID = -4560826062157539847L;
	public String houseid;//房源id
	public String registdate;//发布时间
	public String city;//所属城市
	public String district;//商圈
	public String projcode;
	public String projname;//楼盘名称
	public String renttype;//出租方式
	public String room;//室
	public String hall;//厅
	public String price;//租金
	public String BuildingArea;//面积（整数）
	public String buildarea;//面积
	public String gender;//性别
	public String comarea;
	public String address;// 地址
	public String chinesename;//联系人
	public String usertel;//联系人电话
	public String kitchen;//厨房
	public String toilet;//卫生间
	public String faceto;//朝向
	public String houseage;//房龄
	public String floortype;//楼层类型
	public String floor;//楼层
	public String allacreage;//建筑面积
	public String inserttime;//发布时间

	public String housedetail;
	/**
	 * forward and faceto both hold orientation, and inserttime and registdate both a publish time.
	 * They are separate fields, so set and read the same one.
	 */
	public String forward;//朝向
	public String mobilecode;//手机号
	public String introdetail;//房源详情
	public String rentintent;//出租意向
	public String mright;
	public String title;//标题
	public String boardcontent;
	public String posttime;
	public String encity;
	public String pricetype;//租金类型
	/**
	 * contractperson and contactperson are different fields, as are BuildingArea and buildarea.
	 */
	public String contractperson;
	public String contactperson;
	public String newroom;
	public String housetitle;
	public String roomsets;//户型
	public String fitment;
	public String checked;
	
}
