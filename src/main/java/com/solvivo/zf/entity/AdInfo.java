package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * Advertisement data. Every field is a string, Height and Width included, so callers parse them
 * before use.
 */
public class AdInfo implements Serializable{

	private static final long serialVersionUID = 7741033638881447413L;
	
	public String PlaceID;// 广告位置
	public String ADcity;//广告投放城市
	public String newcode;//楼盘newcode
	public String Type;//广告媒体类型 0 文字链接 1 	图片
	public String AdID;// 广告ID
	public String ViewUrl;//广告统计URL
	public String PlaceName;// 广告位置 对应PlaceID	文字表示
	public String ClickUrl;// 	点击广告时的URL地址（WebView或原生页面链接）
	public String Height; // view高度，pix
	public String Width; //view宽度，pix
	public String Src; // 文字广告类型输出文字；图片广告类型，输出图片地址
	public String city; //发布广告所在城市
	public String ReturnType; // 返回类型（视图还是地址）	0标识返回视图1标识返回地址2标识返回图片
	public String IsHaveAD;// 是否有有效广告
	
	
}
