/*
 * Holds one message with its sender, listing ids and counts. A private raw list sits behind a
 * plain getter and setter.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 消息
 */
public class ZsyMessageInfoModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String content;   //消息描述
	public String datetime;     //发送消息时间
	
	/**
	 * Raw, and null until setList runs. getList returns the same reference, so changes made
	 * through it show here.
	 */
	private List list;
	public List getList() {
		return list;
	}
	public void setList(List list) {
		this.list = list;
	}


	public String userName;
	public String userImage;
	public String userId;  
  
	public int count; //获取单个聊天时返回的留言数量
	public int totalcount; 
    public String zfid;    //房源Id
    
    public String type; 
    public String roomSrcId;  /*房源Id*/
    
	public String msgBoardId;  /*留言Id*/
}
