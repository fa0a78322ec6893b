package com.solvivo.zf.entity;

public class MySelectHouseInfo {
	private static final long serialVersionUID = 1L;
	// 用户 ID号
	public String userid;
	// 房源 ID号
	public String houseid;
	// 房源 标题
	public String name;
	// 房源 图片
	public String face;
	// 房源 价格
	public String price;
	// 房源 类型（新房
	public String type;
	// 房源 面积
	public String area;
	// 房源 地址
	public String address;
	// 发布时间
	public String createtime;
	// 收藏 ID
	public String myselectID;
	// 城市
	public String city;
	// 链接地址
	public String linkurl;
	// 租金单位
	public String pricetype;
	/**
	 * Defaults to 0, which is also a valid adapter index, so an unset position points at the first
	 * row.
	 */
	public int position;// 数据在MyselectAdapter中的位置
	public String roomid;//房源id
	public String channelType;//渠道
	
	/**
	 * 二手房小类别（HouseRent.esfSubType）
	 */
	public String esfSubType;
	
	public String housestatus;//房源状态
	
	public String district;//行政区

	/**
	 * Prints eight fields. userid, houseid and roomid are left out.
	 */
	@Override
	public String toString() {
		return "MySelectHouseInfo"
				+ " [name="+name+", face="+face+", price="+price+", esfSubType="+esfSubType+", channelType="+channelType+", area="+area+", district="+district
				+", housestatus="+housestatus+"]";
	}
}
