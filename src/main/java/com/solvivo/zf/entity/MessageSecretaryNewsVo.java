/*
 * Holds one news item (title, time, source, URL, id, type, query, description, sort key and image
 * path) plus houseid, type, distinctcode and time strings.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class MessageSecretaryNewsVo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String news_title; // 新闻标题
	public String news_time; // 新闻发布时间
	public String newsFrom; // 新闻来源
	public String news_url; // 新闻链接地址
	public String news_id; // 新闻id
	public String news_typeId; // 新闻类型
	public String news_quarry; // 新闻查询
	public String news_description; // 新闻描述
	public String news_sort; // 新闻排序
	public String news_imgPath;// 新闻图片路径
	public String houseid;
	public String type;
	public String distinctcode;
	public String time;
}
