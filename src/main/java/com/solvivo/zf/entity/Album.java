/*
 * Picture entry with int index and type, plus five strings from count to title.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class Album implements Serializable {
	/**
	 * 详情页显示效果图 实体类
	 */
	private static final long serialVersionUID = 1L;
	public int index;
	public String count, name, pic, detail, title;
	public int type;
}
