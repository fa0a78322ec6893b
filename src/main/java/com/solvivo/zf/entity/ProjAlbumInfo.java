/*
 * Serializable album summary for a housing project, pairing a count with an image field for each
 * photo category, and for some categories adding title and detail fields.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class ProjAlbumInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Each category uses one prefix with count and img, and several also have img_title and
	 * img_detail.
	 */
	public String sanjucount;
	public String sanjuimg;
	public String sanjuimg_title;
	public String sanjuimg_detail;
	public String yijucount;
	public String yijuimg;
	public String yijuimg_title;
	public String yijuimg_detail;
	public String waijingcount;
	public String waijingimg;
	public String peitaocount;
	public String peitaoimg;
	public String sijucount;
	public String sijuimg;
	public String sijuimg_title;
	public String sijuimg_detail;
	public String shijingcount;
	public String shijingimg;
	public String erjucount;
	public String erjuimg;
	public String erjuimg_title;
	public String erjuimg_detail;
	public String yangbancount;
	public String yangbanimg;
	public String xiaoguocount;
	public String xiaoguoimg;
	public String wujucount;
	public String wujuimg;
	public String wujuimg_title;
	public String wujuimg_detail;
	public String qitacount;
	public String qitaimg;
	public String qitaimg_title;// 项目相册其他目录的title
	public String qitaimg_detail;
	/**
	 * xianchang and jiaotong have only count and img, like waijing, peitao, shijing, yangban and
	 * xiaoguo.
	 */
	public String xianchangcount;
	public String xianchangimg;
	public String jiaotongcount;
	public String jiaotongimg;
}
