package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * houseid packs several ids joined by "|", e.g. "12|34" for two houses. Split on a literal pipe,
 * since String.split takes a regular expression and a bare "|" would split between every
 * character.
 */
public class PurchaseListTopOrder implements Serializable {

	/**返回结果	 */
	public String result;
	/**城市	 */
	public String city;
	/**返回消息	 */
	public String message;
	/**1(套餐) 2(优化房源)	 */
	public String type;
	/**使用的优惠券bid	 */
	public String bid;
	/**notifyUrl依次是置顶工具ID以及房源的houseid	 */
	public String extraparam;
	/**返回Url	 */
	public String notifyurl;
	/**订单Id	 */
	public String orderid;
	/**新版的回调地址	 */
	public String notifyurlnew;
	/**新版支付的回调地址	 */
	public String returnurlnew;
	/**popularizeid（置顶ID，例如置顶月卡，季卡，年卡，天卡，洗牌）	 */
	public String popularizeid;  
	/**houseid（房源ID集合，用|分割）	 */
	public String houseid; 
	/**days（要优化或置顶的天数）	 */
	public String days; 
	/**projname（楼盘名）	 */
	public String projname;
	/**comarea（商圈）	 */
	public String comarea;
	/**title（标题名称，天卡，月卡，季卡，年卡，洗牌）	 */
	public String title;
	/**tradetype(交易类型  例如）	 */
	public String tradetype;
	/**allmoney（消费总金额）	 */
	public String allmoney;
	/**支付渠道标记	 */
	public String PaymentPartner;
	/**是否支持余额支付	 */
	public String EnablePayMethod;
	/**支付方式	 */
	public String PaymentMode;
	public String chooseType;
	private static final long serialVersionUID = 1L;

}
