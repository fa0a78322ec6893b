/*
 * Pairs a city with a time string; the fixed serialVersionUID keeps stored copies readable.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 保存城市建议MD5列表时，保存的历史访问时间
 * 
 * 
 */
public class CityUpdateTime implements Serializable {
	private static final long serialVersionUID = -6921705294191543413L;
	public String city;
	public String time;

}
