package com.solvivo.zf.entity;

import java.io.Serializable;

/** 
 *@Description 查询可租房，查询房源是否已经加入购物车对象
 *@类名 PrebookHouseListDto.java
 */
public class PrebookHouseListDto implements Serializable{
	/** 0 已存入可租房房源 ； 1 添加失败； 2 楼栋单元房间任意为空； 3 已被购买 ；4 已经被加入可租房*/
	public int result;
	/** 错误信息。 */
	public String message;
}
