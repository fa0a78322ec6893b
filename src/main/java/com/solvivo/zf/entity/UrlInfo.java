/*
 * Holds one public string field and nothing else.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 下载地址.
 */
public class UrlInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String url;
}
