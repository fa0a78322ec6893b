/*
 * Describes one shared-rental group: its price, code, layout, location, members and images. A
 * private raw list sits behind a plain getter and setter.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZsyGroupModel implements Serializable{

	/**
	 * A fixed value. Keep it unchanged so that groups serialized earlier still read back.
	 */
	private static final long serialVersionUID = -777309742134550689L;
	
	public String price; //合群租金	
	/**
	 * Held as text, so test it with "300".equals(code) rather than with a numeric comparison.
	 */
	public String code; //300-求租  100-出租
	public int status;
	public String groupName; //合群户型
	public String groupDetail; //合群详情描述
	public String groupId;
	public int groupNumber; //合群人数
	public ZsyLocationModel locationModel; //合群位置信息
	public String createrImage;//合群创建者的头像 
	public ZsyXYCoord xyValues; //合群丛群创建者发布的位置信息
		//我参与的群:
	public int messageCount; //来自群的消息数
	public String userId;
	public int  memberCount;
	public  boolean isGroupMember;
	/**
	 * Set to false explicitly, although every other flag and count here also starts at false or 0
	 * by Java defaults.
	 */
	public  boolean isGroupCreater = false;
	public String errorMessage;
	public ArrayList<String> memberImages;//群内成员头像
	
	public ArrayList<String> groupImages;//群拥有的展示图片
	
	/**
	 * A raw List that stays null until setList runs. getList returns this same reference.
	 */
	private List list;
	public List getList() {
		return list;
	}
	public void setList(List list) {
		this.list = list;
	}
}
