/*
 * Carries one menu message's type, text, image, title, ids and creation time, all as text,
 * including its count.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

//首页菜单对应消息
public class ZsyMenuMessage implements Serializable {
	public String type;
	public String content;
	public String imageurl;
	public String title;
	public String counts;
	public String messageid;
	public String userid;
	public String messagetype;
	public String msgtype;
	public String id;
	public String createtime;
}
