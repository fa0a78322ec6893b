/*
 * Adds the requester and the search areas to the fields it inherits from ZsyZfModel.
 */
package com.solvivo.zf.entity;

import java.util.List;

/**
 * 求租对象
 */
public class ZsyQzModel extends ZsyZfModel {
	public List<ZsyLocationModel> locations;    //求租的搜索区域信息
	public ZsyUserModel user;    //求租者信息
}
