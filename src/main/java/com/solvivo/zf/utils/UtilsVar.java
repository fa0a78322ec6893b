/*
 * Process-wide mutable statics shared by pages and helpers without synchronization; every value
 * returns to its initial value when the process restarts. flow_result is read by
 * StringUtils.getImgPath, which halves requested image sizes when it is 3.
 */
package com.solvivo.zf.utils;

import com.solvivo.zf.entity.LocationInfo;

/**
 * 全局变量：当前城市、定位结果、屏幕尺寸、图片质量设置和几处页面状态。
 */
public class UtilsVar {
	/** 当前选择的城市 */
	public static String CITY = "";
	/** 定位的经度、纬度（未定位为 "0.0"）、所在城市和地址；locationInfo 未定位时为 0,0 且城市、地址为空 */
	public static String LOCATION_X = "0.0";
	public static String LOCATION_Y = "0.0";
	public static String LOCATION_CITY = "";
	public static String LOCATION = "";
	public static LocationInfo locationInfo = new LocationInfo(0, 0, "", "");
	/** 保存的地图坐标，切换城市时全部重置为 "0.0" */
	public static String[] mapX = { "0.0" };
	/**
	 * mapX and mapY start as single-element arrays holding "0.0".
	 */
	public static String[] mapY = { "0.0" };
	/** 当前城市的佣金优惠（Discount.Commission），及是否已取到 */
	public static String DSCommission = "";
	public static boolean ISDS;
	/** 找房是否按地铁，"Y" 或 "N" */
	public static String ISSubway = "N";
	/** 房源是否置顶，"Y" 或 "N" */
	public static String isTotop = "N";
	public static int screenWidth, screenHeight;
	/** 支付左右页、评价页是否需要刷新 */
	public static boolean payLeft, payRight, pingjiaRight;
	/** 图片质量：flow_select 0 自动 1 手动；flow_type 手动选择的 1-4；flow_result 生效的 1 高清 2 普通 3 低 4 无图 */
	public static int flow_select = 0, flow_type = 1, flow_result = 1;
	/** 登录用户的 cid */
	public static String cid;
}
