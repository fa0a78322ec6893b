/*
 * Flattens a house listing and its accompanying news and search attributes into one set of public
 * strings. The listing fields cover ids, project, location, layout, floor, price, photos, agent
 * and owner contacts, and many flag fields. The news_ fields share their names with those in
 * MessageSecretaryNewsVo. Coordinates, prices and counts are all text, so any numeric use needs
 * parsing.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 获取房源信息
 */
public class MessageSecretaryHouseVo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * _id is kept apart from houseid, and nothing here sets one from the other.
	 */
	public String _id;
	public String houseid;
	public String projcode; // 小区编号
	public String projname; // 小区名字
	public String houseforsoufun;
	public String city;
	public String comarea;
	public String purpose;
	public String district;
	public String domain;
	public String housestructure;
	public String title;
	public String buildarea;
	public String hall;
	public String room;
	public String equipment;
	public String floor;
	public String totalfloor;
	public String forward;
	public String fioortype;
	public String housetype;
	public String hitscore;
	public String assesscount;// 评论数
	public String addtime;
	public String address;
	public String assignmentfee;
	public String price;
	public String projpricerent;
	public String priceperarea; // 小区租金
	public String pricetype;
	public String imagecount;
	public String agentname;
	public String unitnumber;
	public String isauthentichouse;
	public String isrealhouse;
	public String isfreenewhouse;
	public String isimage;
	public String havechecked;
	public String fitment;
	public String spacearea;
	public String roommatecount;
	public String rentnum;
	public String rentgender;
	public String renttype;
	public String isvideo;
	public String linkurl;
	public String time;
	public String tags;
	public String registdate;
	public String isbest;
	/**
	 * coord_y is declared before coord_x; both are strings and must be converted before any
	 * distance or map arithmetic.
	 */
	public String coord_y;
	public String coord_x;
	public String ispartner;
	public String buildingnumber;
	public String shopofficestatus;
	public String isshophouse;
	public String xftype;
	public String avatarurl;
	public String freephone;
	public String projimg;
	public String createtime;
	public String type;
	public String rentway;
	public String isschoolhouse;
	public String sourceinfo;
	public String isassignment;

	/**
	 * distinctcode and distinctcodeNews are independent fields with no logic linking them.
	 */
	public String distinctcode;
	public String distinctcodeNews; // 商圈编号
	public String mobilephone;//手机组装模糊电话
	public String telephone;
	public String username;
	public String commission ;//剩余的佣金
	public String agentcode ;
	public String buildclass ;//房源类型

	/**
	 * This news block repeats the field names of MessageSecretaryNewsVo, so mapping between the
	 * two classes is name for name.
	 */
	public String news_title;// 新闻标题
	public String news_time; // 新闻发布时间
	public String newsFrom; // 新闻来源
	public String news_url; // 新闻链接地址
	public String news_id; // 新闻id
	public String news_typeId; // 新闻类型
	public String news_quarry; // 新闻查询
	public String news_description; // 新闻描述
	public String news_sort; // 新闻排序
	public String news_imgPath;//新闻图片地址

	public String esfnum;//房间数量
	public String Sortby;//最新
	public String round;//轮次
	public String titleimage;
	public String managementcategory;
	public String propertysubtype;
	public String score;
	public String insurancestatus;
	public String propertygrade;
	public String projpriceesf;
public String isdirectional;
}
