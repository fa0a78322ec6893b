/*
 * Serializable data holder for one project listing, whose fields are all public strings that
 * callers set directly and that stay null until assigned. The only logic is toString, which joins
 * every field into one bracketed text. Some values appear in more than one form: price as the full
 * text alongside price_num, price_unit and price_type, and the start time as both startTime and
 * startTime_s. Nothing here sets defaults or keeps related forms consistent, so readers need null
 * checks.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class XFListInfo implements Serializable {
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -1622819329437905316L;
	public String category;// 类别
	public String newCode;// newcode
	public String domain;
	public String houseurl;
	/** 标记是否是广告 isAD=0||"" 表示不是广告 isAD=1 表示是广告*/
	public String isAD;
	public String video;
	public String isshow;// 是否显示
	public String title;
	public String esftitle;
	public String roundstation;// 配套
	public String address;
	public String tel;// 400分机或其他
	public String developer;
	public String detail;
	public String comarea;
	public String purpose;// 用途
	public String startTime;
	public String picAddress;
	/**
	 * price_num, price_unit and price_type below hold the parts separately, and nothing in this
	 * class keeps them in step with price.
	 */
	public String price;// 价格
	public String price_num;// 价格数字
	public String price_unit;
	public String price_type;
	public String bbs;
	public String photo;
	public String news;
	public String saling;
	public String status;// 是否推荐
	public String district;// 区
	public String video_id;
	public String dev_id;
	public String city;
	public String blog;// 微博
	public String solvivo_card;// 搜房通用卡
	public String img_count;// 图片数量
	public String news_count;// 新闻数量
	public String price_date;
	public String character;// 特色
	public String sale_card;// 搜房通用卡
	public String tuangou_count; // 团购
	public String bbs_count;// 论坛
	// 前台拼接
	public String projPubTimeString;
	public String projMoveinDate_s;

	/**
	 * Map coordinates are kept as text, not as numbers.
	 */
	public String mapx;
	public String mapy;
	// 开盘时间
	public String startTime_s;
	// 新房
	public String purposeArea;
	public String map_logo;
	public String area_buy;
	// 分销电话
	public String tel400;

	// 显示星级和评论数
	public String shoptype;
	public String pricerate;
	public String score;
	public String microblognum;
	public String layout;

	// 项目类型：住宅、商铺、写字楼等
	public String projtype;
	public String propertyType;

	// 是否有开放商
	public String isopen;

	// 是否是综合商户
	public String iscomplex;

	// 综合地产类型商户数量
	public String complexpurpose;

	public String projfitment;
	public String appoint;
	public String dongid;
	public String taonum;

	public String flag;

	/**
	 * Unset fields print as the word null, because string concatenation turns a null reference
	 * into "null". A new field appears here only if it is added by hand.
	 */
	@Override
	public String toString() {
		return "XFListInfo [category=" + category + ", newCode=" + newCode
				+ ", domain=" + domain + ", houseurl=" + houseurl + ", video="
				+ video + ", isshow=" + isshow + ", title=" + title
				+ ", esftitle=" + esftitle + ", roundstation=" + roundstation
				+ ", address=" + address + ", tel=" + tel + ", developer="
				+ developer + ", detail=" + detail + ", comarea=" + comarea
				+ ", purpose=" + purpose + ", startTime=" + startTime
				+ ", picAddress=" + picAddress + ", price=" + price
				+ ", price_num=" + price_num + ", price_unit=" + price_unit
				+ ", price_type=" + price_type + ", bbs=" + bbs + ", photo="
				+ photo + ", news=" + news + ", saling=" + saling + ", status="
				+ status + ", district=" + district + ", video_id=" + video_id
				+ ", dev_id=" + dev_id + ", city=" + city + ", blog=" + blog
				+ ", solvivo_card=" + solvivo_card + ", img_count=" + img_count
				+ ", news_count=" + news_count + ", price_date=" + price_date
				+ ", character=" + character + ", sale_card=" + sale_card
				+ ", tuangou_count=" + tuangou_count + ", bbs_count="
				+ bbs_count + ", projPubTimeString=" + projPubTimeString
				+ ", projMoveinDate_s=" + projMoveinDate_s + ", mapx=" + mapx
				+ ", mapy=" + mapy + ", startTime_s=" + startTime_s
				+ ", purposeArea=" + purposeArea + ", map_logo=" + map_logo
				+ ", area_buy=" + area_buy + ", tel400=" + tel400 + ", isAD="
				+ isAD + ", shoptype=" + shoptype + ", pricerate=" + pricerate
				+ ", score=" + score + ", microblognum=" + microblognum
				+ ", isopen=" + isopen + ", iscomplex=" + iscomplex
				+ ", complexpurpose=" + complexpurpose + ", projtype="
				+ projtype + ", propertyType=" + propertyType + ", layout="
				+ layout + ", projfitment=" + projfitment + ", appoint="
				+ appoint + ", dongid=" + dongid + ", taonum=" + taonum
				+ ", flag=" + flag + "]";
	}

}
