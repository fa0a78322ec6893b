/*
 * Two public string fields, city and zfzz, with no behaviour.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 房源标签 (table Tags; getcomarea and the search screens read zfzz per city).
 */
public class Tags implements Serializable {
	private static final long serialVersionUID = 1L;
	public String city, zfzz;
}
