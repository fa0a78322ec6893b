/*
 * Holds one advertisement's title, text and link.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

//广告
public class ZsyAdvertisement implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title;       //标题
	public String content;     //描述
	public String url;         //地址
	/**
	 * Typed as Object, so a reader must check its runtime type before casting.
	 */
	public Object code;
	
}
