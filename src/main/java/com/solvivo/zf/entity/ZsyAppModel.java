package com.solvivo.zf.entity;

import java.io.Serializable;
import java.util.ArrayList;

//APP中对象的状态
public class ZsyAppModel implements Serializable{

	/**
	 * No serialVersionUID is declared, so Java computes one from the class shape. Any field change
	 * makes earlier serialized copies unreadable.
	 */
	public boolean isNewCzAdded = false;  //是否新增出租
	public boolean isNewQzAdded = false; //是否新增求租

	public boolean isLogOn; //是否登陆
	public boolean isUserInfoNew = false;//记录用户信息是否已修改
	public boolean isCityInfoNew = false;//记录城市是否已修改
	public boolean isZfInfoNew = false;//记录租房信息是否已修改
	
	public boolean isChuZuNull = true; // 出租信息
	public boolean isQiuZuNull = true;//求租信息
	
	/*群数据*/
	public boolean isNewGroupAdded = false; //是否新增了群
	public boolean isGetGroupInfoSuccess = false;//是否成功获取了群信息
	public ZsyGroupModel myCreateGroupModel;//我创建的合群信息
	/**
	 * Starts as an empty list rather than null, unlike czInfo and qzInfo, which stay null until
	 * assigned.
	 */
	public ArrayList<ZsyGroupModel> myJoinGroupModels = new ArrayList<ZsyGroupModel>();//我加入的群
	
	public boolean hasCzInfo = false;//用来判断是否加载过出租信息
	public boolean hasQzInfo = false;//用来判断是否加载过求租信息

	public String prefixParams;//加密前缀参数
	public ZsyCzModel czInfo = null;//出租信息
	public ZsyQzModel qzInfo = null;//求租信息
	public ZsyXiaoZuModel xzInfo = null;
	public  ZsyUserModel user = new ZsyUserModel();//用户信息

	public ZsyLocationModel locatinoInfo;//租房城市板块等信息
}
