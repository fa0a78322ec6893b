/*
 * Holds one point's two coordinates as text, so they must be parsed before any arithmetic.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class ZsyXYCoord implements Serializable {
	/**
	 * 区域内坐标点
	 */
	private static final long serialVersionUID = 1L;
	public String xAxis; //经度
	public String yAxis; //纬度
}
