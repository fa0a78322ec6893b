/*
 * Sixteen public string fields and no methods; the fixed serialVersionUID keeps stored copies
 * readable after fields are added.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class AddHouseInfo implements Serializable {
	/**
	 *  租房发布_新增房源页面用到的实体类
	 */
	private static final long serialVersionUID = -6181236775343231594L;
	public String area, pay, huxing, cx, paymode, lc, zx, zz, hz, renttype,
			zztotallc, hztotallc, hztype, wytype, tenant, sex;
}
