/*
 * Describes one chat message with its sender, receiver, listing and counts. messageModels lets the
 * same class carry a whole list of messages.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息
 */
public class ZsyMessageModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until assigned, so check it before iterating.
	 */
	public ArrayList<ZsyMessageModel> messageModels ;

	
	/*第二层*/
	public String userName;
	public String userImage;
	public String userId;  
	public String datetime;       //时间
	public String content;     //描述
  
	public int count; //获取单个聊天时返回的留言数量
	public int totalcount; 
    public String zfid;    //房源Id
    
    public String msgType;		/*类型*/
	public String receiverId;		//接受者Id
	public String messageType;		/*类型*/
    public String type;
    public String roomSrcId;  /*房源Id*/
    
	public String msgBoardId; 
}
