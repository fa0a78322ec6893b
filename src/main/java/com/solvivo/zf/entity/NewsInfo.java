/*
 * Serializable record of a news entry; every field is a public String, including two id fields and
 * two time fields, and the class has no methods.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class NewsInfo implements Serializable {
	private static final long serialVersionUID = 5185603942559755310L;
	public String _id;
	public String news_id;
	public String news_title;
	public String time;
	public String news_url;
	public String type;
	public String city;
	public String news_imgPath;
	public String news_click;
	public String news_quarry;
	public String news_description;
	public String news_time;
}
