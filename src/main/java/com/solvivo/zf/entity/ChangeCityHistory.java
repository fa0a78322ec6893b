/*
 * City, time and changecount, all strings, with no serialVersionUID.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 *分站INFO类(cache相关城市切换记录)
 * 
 * 
 */
public class ChangeCityHistory implements Serializable {
	public String city;
	public String time;
	public String changecount;
}
