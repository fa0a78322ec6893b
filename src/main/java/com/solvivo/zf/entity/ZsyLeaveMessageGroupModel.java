/*
 * Describes one message thread for a listing. It can also carry further threads of the same type
 * in list, so the one class serves as both an item and a page of items.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ZsyLeaveMessageGroupModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A nested list of the same type. It is null until assigned, so readers must check it before
	 * iterating.
	 */
	public ArrayList<ZsyLeaveMessageGroupModel> list ;
	
	public String userId;		/*用户Id*/ 
	public String userImage;		/*用户头像*/ 
	public String userName;		/*用户昵称*/ 
    public String roomSrcId;  /*房源Id*/
	public String grouDateTime;		/*时间*/ 
	public String groupContent;		/*内容*/ 
	public int totalcount;	    /*对应房源下所有的留言*/ 
    public int count;           /*对应留言下的消息*/
    public String groupId;		/*组Id*/
    
    public String myid;  //登陆者id
    public String receiverId;  //接收者id
    public String type;
    public String msgType;		/*类型*/ 
	public String messageType;		/*类型*/

	
}
