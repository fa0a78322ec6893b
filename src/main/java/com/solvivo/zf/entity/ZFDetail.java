/*
 * Holds one rental listing's full detail as public fields that callers read and write directly,
 * with no getters, setters or checks. Prices, counts, flags, codes and coordinates are all kept as
 * text, so any arithmetic or comparison needs parsing or string equality by the caller. Instances
 * can be serialized as a whole, and toString builds a one-line dump of most fields for logging.
 * Nothing in the class ties related fields together, so each one is set on its own.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 租房详情
 */
public class ZFDetail implements Serializable{
	/**
	 * Fixed at 1. Changing it makes ZFDetail objects serialized before the change fail to read
	 * back, with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	public String city;// 城市名
    public String district;// 区域
    public String comarea;// 板块
    public String houseid;// 房源ID
    public String housetitle;//房源标题
    public String username;// 经纪人名称
    /**
     * Kept as text, so rents must be parsed before sorting or comparing. In string order "1000"
     * sorts before "900", because '1' is less than '9'.
     */
    public String price;// 租金
    public String paytype;// 付款方式
    public String housetype;// 租房户型 合租、整租、短租，办公
    public String comname;// 小区名
	public String chinesename;// 小 区 名：楼盘名
	public String agentcode;// 代理人ID
    public String usercode;// 用户ID
    public String managername;// 管理者名称
    public String phone;// 经济人电话
    public String address;// 地址
    public String floor;// 楼层
    public String faceto;// 朝向
    public String allacreage;// 建筑面积
    public String useacreage;// 使用面积
    public String fitment;// 装修程度
    public String builttime;// 建房时间
    public String receptiontime;// 入住时间
    public String entertime;// 入住时间
    public String roomsets;// 房间套数，室,厅,卫generateshi**ting**wei
    public String topimage;// 图片字符串//不用显示 imgcount1
    /**
     * String.split takes a regex, so splitting this list needs "\\|". A bare "|" splits between
     * every character. The same holds for the other image lists that follow.
     */
    public String shinimgs;// 室内图片url,多个用"|"分割//不用显示imgcount2
    public String xqimgs;// 室内图片url,多个用"|"分割//不用显示imgcount3
    public String hximgs;// 小 区 图，户型图，配 套 图，客 厅 图，客 房 图url,多个用"|"分割//不用显示imgcount4
    public String pmimgs;// 配套图片url,多个用"|"分割 pumianjibietype属性//不用显示imgcount5
    public String njimgs;// 客厅图片url,多个用"|"分割//不用显示 imgcount6
    public String wjimgs;// 客房图片url,多个用"|"分割//不用显示 imgcount7
    public String jtimgs;// 交通图片url,多个用"|"分割//imgcount8
    public String purpose;// 主要用来描述租用方的一些要求
    public String trafficInfo;// 交通说明
    public String subwayInfo;// 地铁说明
    /**
     * Double.parseDouble throws NumberFormatException on an empty or non-numeric value, and
     * NullPointerException when the field was never set. The same applies to coordy.
     */
    public String coordx;// 经度
    public String coordy;// 纬度
    public String inserttime;//根据个人版房源车询情况确定
    public String shangyongtype;//商用房出租方式（整租or合租）
    public String pumianjibietype;//配套图的等级，1是优质，2是认证
    public String wuyefei;//物业费
    public String iswuyefei;//是否包含物业费
    public String issplit;//是否可短租
    public String wuyecompany;//物业公司
    public String mapimg;//地图图片
    public String companyimg;//公司logo全路径
    public String usertel;//用户电话
    public String newroom;//---是否有阳台
    public String gender;//称呼
    public String jzxs;//接待上限
    public String hymj;//期望行业
    public String tjg;//推荐
    public String cksl;//开间数量
    public String cwsl;//厅位数量
    public String dxs;//单橡数量
    public String phonecode400;//租房电话
	public String sevenPhoto;//七拍店面展示图片(img1|img2...)
	public String agentphotourl;//经纪人公司图片url
	/**
	 * A count kept as text, so it needs Integer.parseInt before any arithmetic.
	 */
	public String imgcount;//所有图片数量。
	public String days;//信息有效期天数
	public String paydetail;//租房费用说明
	public String timediff;//刷新时间
	public String isOnline;//是否在线
	public String isSoufunbang;//是否搜房帮用户
	public String posttime;//data
	public String isagent;
	public String linkurl;//安居客房源url
	public String delegateid;//是否进行乐居委托?
	public String isuse400;//是否使用400电话
    public String phone400;//400电话
    public String isuseentrust;//是否使用乐居委托
    /**
     * Held as text, so checking it against a code must use string equality. For example,
     * "220".equals(zfhousetype) stays false, rather than throwing, when the field is null.
     */
    public String zfhousetype;//房源类型-----字段值代表的类型是------二手房:310 ----二手厂房:342 -------租房:220--------车位:130
    public String housestate;//该值是"分享" 该共享人员是否需要隐藏图片标题房源；可用户进行口令和手机分享机制时--动态变化
    public String sfhousestate;//该值是搜房提供的标题======变化频率很高
    public String delegatestate;//该值是乐居委托提供的标题===变化频率高
    public String isfiling;//报警签约--是否是特约客户
    public String contactNum;//今日咨询人数
    public String entrustNum;//今日委托人数
    public String lastPushTime;//最后推送时间
    public String pushNum;//需要推送的人数
    public String messagecode;//需要推送的人群范围标识(同城YES，不同城NO)
    public String totalfloor;//楼层总层数
    public String buildingnum;//楼栋号
    public String buildingunit;//单元号
    public String buildinghousenum;//楼号
    public String roomnum;//室数量
    public String hallnum;//厅数量
    public String housedetail;
    public String toiletnum;//卫数量
    public String hztype;//合租(1),整租(2)
    /**
     * Set independently of floor. No code here copies one into the other, and toString prints
     * both.
     */
    public String housefloor;// 楼层
	public String houseroom;// 户型:【室】
	public String bedtype;
	/**
	 * Separate from totalfloor. Each is filled on its own, and toString prints both.
	 */
	public String totlefloor; //楼层总层数
	public String forward;//朝向
	public String rentway;//租赁方式（1整租；2合租）
	public String payinfo;//付款方式
	public String rentgender;//性别要求（1男，2女，3不限）
	public String block;//区块:区
	public String unitnumber;//单元:单
	public String newhall;//客厅
	public String authenticated;//是否提供产权证
	/**
	 * "1".equals(code) tests for success without risk. code.equals("1") throws when the response
	 * left code unset.
	 */
	public String code;//code=1发布成功;2修改成功
	public String message;//code=1时可能返回告诉用户信息发布结果【如：信息发布成功，完成10信息发布任务，您的积分-10，请到个人中心查看详情】
	public String ispromoting;//是否是金牌经纪人
	public String mobilecode;//手机号验证码
	public String description;//户型描述
	public String hall;
	public String toilet;//【卫生间-卫】
	public String buildingarea;//【建筑面积-建】
	public String managertel;
	public String shinimgsold;
	public String shineiimg;
	public String contactperson;//联系人
	public String housecount;   //信息条数
	public String titleimg;
	public String title;//楼盘名

	/**
	 * Java names are case-sensitive, so this is a separate field from description above, and
	 * Toilet is separate from toilet. Setting one leaves the other untouched.
	 */
	public String Description;
	public String ElectronicContractWapUrl;
	public String IsRentalSuccess;
	public String Tenancy;
	public String Toilet;
	public String TotalView;
	public String ViewTimes;
	public String agentUsername;
	public String gendertype;
	public String intSshare;
	public String integrity;
	public String othersets;
	public String projcode;
	public String projname;
	public String registdate;
	public String rentinfo;
	public String rentintent;
	public String renttype;
	public String room;
	public String roommatecount;

	/**
	 * The only numeric field. It defaults to 0 when never set, while every String field here
	 * defaults to null.
	 */
	public long chart;//房源的推荐时间
	public String popularize;// 网络名片
	
	
	/**
	 * Prints name=value pairs for most fields. Unset Strings appear as "null" and chart appears as
	 * its number. Several fields are not printed, among them username, integrity, registdate,
	 * roommatecount and the capitalized group from Description to ViewTimes.
	 */
	@Override
	public String toString() {
		// The result is built by one concatenation chain, so its order follows this chain, not the
		// declaration order. To show a new field, add a ", name=" + name piece to the chain.
		return "ZFDetail [houseid=" + houseid + ", housetitle=" + housetitle
				+ ", title=" + title + ", titleimg=" + titleimg + ", posttime="
				+ posttime + ", city=" + city + ", district=" + district
				+ ", price=" + price + ", paytype=" + paytype + ", comarea="
				+ comarea + ", room=" + room + ", phone=" + phone
				+ ", rentintent=" + rentintent + ", rentinfo=" + rentinfo
				+ ", projcode=" + projcode + ", projname=" + projname
				+ ", address=" + address + ", floor=" + floor + ", faceto="
				+ faceto + ", allacreage=" + allacreage + ", useacreage="
				+ useacreage + ", fitment=" + fitment + ", builttime="
				+ builttime + ", receptiontime=" + receptiontime
				+ ", entertime=" + entertime + ", roomsets=" + roomsets
				+ ", othersets=" + othersets + ", topimage=" + topimage
				+ ", shinimgs=" + shinimgs + ", shineiimg=" + shineiimg
				+ ", xqimgs=" + xqimgs + ", hximgs=" + hximgs + ", pmimgs="
				+ pmimgs + ", njimgs=" + njimgs + ", wjimgs=" + wjimgs
				+ ", jtimgs=" + jtimgs + ", comname=" + comname
				+ ", agentcode=" + agentcode + ", usercode=" + usercode
				+ ", managername=" + managername + ", renttype=" + renttype
				+ ", chinesename=" + chinesename + ", housetype=" + housetype
				+ ", housedetail=" + housedetail + ", purpose=" + purpose
				+ ", trafficInfo=" + trafficInfo + ", subwayInfo="
				+ subwayInfo + ", coordx=" + coordx + ", coordy=" + coordy
				+ ", imgcount=" + imgcount + ", shangyongtype=" + shangyongtype
				+ ", pumianjibietype=" + pumianjibietype + ", wuyefei="
				+ wuyefei + ", iswuyefei=" + iswuyefei + ", issplit="
				+ issplit + ", wuyecompany=" + wuyecompany + ", mapimg="
				+ mapimg + ", usertel=" + usertel + ", managertel="
				+ managertel + ", companyimg=" + companyimg + ", newroom="
				+ newroom + ", gender=" + gender + ", jzxs=" + jzxs + ", hymj="
				+ hymj + ", tjg=" + tjg + ", cksl=" + cksl + ", cwsl=" + cwsl
				+ ", dxs=" + dxs + ", sevenPhoto=" + sevenPhoto
				+ ", agentphotourl=" + agentphotourl + ", paydetail="
				+ paydetail + ", inserttime=" + inserttime + ", timediff="
				+ timediff + ", isOnline=" + isOnline + ", isSoufunbang="
				+ isSoufunbang + ", agentUsername=" + agentUsername
				+ ", housecount=" + housecount + ", isagent=" + isagent
				+ ", linkurl=" + linkurl + ", delegateid=" + delegateid
				+ ", isuse400=" + isuse400 + ", phonecode400=" + phonecode400
				+ ", phone400=" + phone400 + ", isuseentrust=" + isuseentrust
				+ ", zfhousetype=" + zfhousetype + ", housestate=" + housestate
				+ ", sfhousestate=" + sfhousestate + ", delegatestate="
				+ delegatestate + ", isfiling=" + isfiling + ", contactNum="
				+ contactNum + ", entrustNum=" + entrustNum
				+ ", lastPushTime=" + lastPushTime + ", chart=" + chart
				+ ", pushNum=" + pushNum + ", totalfloor=" + totalfloor
				+ ", buildingnum=" + buildingnum + ", buildingunit="
				+ buildingunit + ", buildinghousenum=" + buildinghousenum
				+ ", roomnum=" + roomnum + ", hallnum=" + hallnum
				+ ", toiletnum=" + toiletnum + ", hztype=" + hztype
				+ ", messagecode=" + messagecode + ", housefloor="
				+ housefloor + ", houseroom=" + houseroom + ", bedtype="
				+ bedtype + ", totlefloor=" + totlefloor + ", forward="
				+ forward + ", rentway=" + rentway + ", payinfo=" + payinfo
				+ ", rentgender=" + rentgender + ", block=" + block
				+ ", unitnumber=" + unitnumber + ", newhall=" + newhall
				+ ", authenticated=" + authenticated + ", code=" + code
				+ ", message=" + message + ", ispromoting=" + ispromoting
				+ ", days=" + days + ", mobilecode=" + mobilecode
				+ ", description=" + description + ", contactperson="
				+ contactperson + ", hall=" + hall + ", toilet=" + toilet
				+ ", buildingarea=" + buildingarea + ", shinimgsold="
				+ shinimgsold + ",popularize="
				+ popularize + "]";
	}


}
