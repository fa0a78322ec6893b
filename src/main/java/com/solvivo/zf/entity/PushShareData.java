/*
 * Serializable share payload with a title, text, image and link, an int share flag, and a message
 * and code.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class PushShareData implements Serializable {

	private static final long serialVersionUID = -8569047330142409672L;
	public String title;
	public String text;
	public String imgurl;
	public String url;
	public int istoshare;
	public String message;
	public String code;
}
