/*
 * Serializable order request with location and house ids, a day count, a popularize type and a
 * BigDecimal total.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 第一接口中提交购买后跳转到首页传的实体类
 *
 */
public class PurOrder implements Serializable{

	private static final long serialVersionUID = 4206718647833782324L;
	/**城市ID	 */
	public String city;
	/**楼盘	 */
	public String projname;
	/**区域	 */
	public String district;
	/**商圈	 */
	public String comerea;
	/**房源ID	 */
	public String houseid;
	/**优惠时间天数	 */
	public int days;
	/**
	 * popularizetype is an int, so it defaults to 0 when unset.
	 */
	public int popularizetype;
	/**优惠总金额	 */
	public BigDecimal tal;

}
