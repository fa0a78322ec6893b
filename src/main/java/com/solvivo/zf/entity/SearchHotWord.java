/*
 * Holds one hot search keyword with the purpose and type it applies to.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class SearchHotWord implements Serializable {
	private static final long serialVersionUID = 1L;
	public String keyword;
	public String purpose;//租用途 
	public String type;//"rent"为整租，"share"为合租
}
