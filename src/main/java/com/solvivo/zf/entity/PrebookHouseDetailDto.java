package com.solvivo.zf.entity;

import java.io.Serializable;

/** 
 *@Description 预买租房是否可预订的返回房源详情对象
 *@类名 PrebookHouseDetailDto.java
 */
public class PrebookHouseDetailDto implements Serializable{
	/** 租金类型。 */
	public String PriceType;
	/** 房间号。 */
	public String Room;
	/** 租金。 */
	public String Price;
	/** 城区。 */
	public String District;
	/** 户型(整租 合租)。 */
	public String RoomType;
	/** 图片地址。 */
	public String PhotoUrl;
	//0正常租房，1预租包间，2整租已满，3无房间
	public String HouseStatus;
	/** 楼盘名。 */
	public String ProjName;
	/** 面积。 */
	public String BuildArea;
	/** 单元名。 */
	public String UnitNumber;
	/** 房源ID。 */
	public String HouseId;
	/** 楼栋名。 */
	public String BuildingNumber;
	/** 预买租房ID。 */
	public String RoomId;
	/** 厅。 */
	public String Hall;
	/** 所属商圈。 */
	public String ComArea;
	
	/**
	 * The only primitive field: a new instance always starts false, while the String fields start
	 * null.
	 */
	public boolean isValid; // 默认false，运行时改动使用
}
