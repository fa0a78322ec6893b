/*
 * Only public string fields; even sorting and is_subway are kept as text.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 地铁线路与站点 (table subway of the prebuilt database; XmlPaseService fills it from getcomarea).
 */
public class Subway implements Serializable {
	private static final long serialVersionUID = 1L;
	public String city, subway, stand, is_subway, sorting;
}
