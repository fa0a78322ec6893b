/*
 * Holds one agent conversation entry. AgentDbManager fills it column by column from
 * agent_info_new, or the content constructor parses it from a JSON message. The JSON path
 * URL-decodes each field through getString and splits the comma-separated message field into the
 * agent's details.
 */
package com.solvivo.zf.chatManager.tools;

import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;

import java.io.Serializable;
import java.net.URLDecoder;

import org.json.JSONObject;

@SuppressWarnings("serial")
public class AgentInfo implements Serializable {
	public String _id;
	
	public String messageid; 
	public String form; 
	public String sendto; 
	public String message; 
	public String type; 
	public String clienttype; 
	public String command; 
	public String msgContent; 
	
	
	public String agentId; 
	public String agentName; 
	public String agentCompany; 
	public String phone; 
	public String district; 
	public String comarea; 
	public String isLive; 
	public String picUrl; 
	public String rate; 
	
	public String messageTime;
	public String isConnectedFlag; 
	
	public String messageKey;
	
	public String delegateCount;
	
	public String delegateid;
	
	public String delegaterelationid;
	public String mX; 
	public String mY; 
	
	public  String isSystemConnected ; // 1 已连接 0 代表未连接
	public  String istoLogin ; // 是否已登录 0 未登录,1已登录
	public  String isPraiseShow ; // 是否已显示好评 0 未显示, 1 已显示
	
	public  int unReadMessageCount ; // 对应经纪人的未读消息数  
	public  String numofchat_uv ;
	public  String isOnline ;

	/**
	 * Filled only by AgentDbManager.getList, from ChatDbManager, not from JSON or a table column.
	 */
	public  String isLinked ;
	
	public boolean isPraise = false;
	public AgentInfo() {
	}

	

	/**
	 * Empty content leaves every field null. messageKey is read from the lowercase "messagekey"
	 * key. message must hold at least seven comma-separated parts, agentId through isLive, or the
	 * array indexing throws out of the constructor. Parts 8 to 11 fill picUrl, rate, mX and mY
	 * when present, so "a,b,c,d,e,f,g,h" sets picUrl to "h" and leaves the other three null.
	 */
	public AgentInfo(String content) throws Exception {
		if (!StringUtils.isNullOrEmpty(content)) {
			JSONObject jo = new JSONObject(content);
			messageid = getString(jo, "messageid");
			form = getString(jo, "form");
			sendto = getString(jo, "sendto");
			message = getString(jo, "message");
			type = getString(jo, "type");
			clienttype = getString(jo, "clienttype");
			command = getString(jo, "command");
			msgContent = getString(jo, "msgContent");
			messageKey=getString(jo, "messagekey");
			
			
			if(!StringUtils.isNullOrEmpty(message)){
				String [] arr=message.split(",");
				agentId = arr[0]; 
				agentName = arr[1]; 
				agentCompany = arr[2]; 
				phone = arr[3]; 
				district = arr[4]; 
				comarea = arr[5]; 
				isLive = arr[6];  
				if(arr.length>=8){
					picUrl =  arr[7];
				}
				if(arr.length>=9){
					rate = arr[8]; 
				}
				if(arr.length>=10){
					mX = arr[9]; 
				}
				if(arr.length>=11){
					mY = arr[10]; 
				}
				
				UtilsLog.i("msg", " m:"+message+"  mX:"+ mX + "mY:" + mY);
			} 
			
		}
	}

	/**
	 * Lists the identity, message and agent fields only, leaving out rate, mX, mY and the flag
	 * fields.
	 */
	@Override
	public String toString() {
		return "AgentInfo [_id=" + _id + ", messageid=" + messageid + ", form="
				+ form + ", sendto=" + sendto + ", message=" + message
				+ ", type=" + type + ", clienttype=" + clienttype
				+ ", command=" + command + ", msgContent=" + msgContent
				+ ", agentId=" + agentId + ", agentName=" + agentName
				+ ", phone=" + phone + ", agentCompany=" + agentCompany
				+ ", district=" + district + ", comarea=" + comarea
				+ ", isLive=" + isLive + ", picUrl=" + picUrl
				+ ", messageTime=" + messageTime + ", isConnectedFlag="
				+ isConnectedFlag + ", messageKey=" + messageKey + "]";
	}

	/**
	 * Returns "" when the key is missing (JSONObject.getString throws and the exception is caught)
	 * or its value is empty. Otherwise the value is URL-decoded as UTF-8, so "a%20b" becomes "a
	 * b", and the raw value is kept if decoding fails.
	 */
	public String getString(JSONObject js, String node) {
		String msg = "";
		try {
			msg = js.getString(node);
			if (StringUtils.isNullOrEmpty(msg)) {
				return "";
			} else {
				try {
					msg = URLDecoder.decode(msg, "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return msg;
			}
		} catch (Exception e) {
			e.printStackTrace();
			 
		}
		return msg;
	}
	
	

}
