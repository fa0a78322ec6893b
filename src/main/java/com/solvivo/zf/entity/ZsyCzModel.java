/*
 * Adds the rent-out listing's images, owner and location to the fields it inherits from
 * ZsyZfModel.
 */
package com.solvivo.zf.entity;

import java.util.List;

/**
 * 出租房对象
 */
public class ZsyCzModel extends ZsyZfModel {           
	public List<String> images;    //出租的房源图片
	public ZsyUserModel user;    //出租者
	public ZsyLocationModel location;   //出租房的地理位置信息
}
