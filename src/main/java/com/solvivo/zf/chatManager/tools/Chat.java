/*
 * Represents one chat message received as JSON, with each field URL-decoded from the payload. The
 * recipient is not read from the JSON: it is ChatService.username when the app reports a login,
 * otherwise ChatService.imei. Equality and hashing use only user_key, built from the local user,
 * the sender and the command. Chats with the same key therefore count as one entry in a set or
 * map.
 */
package com.solvivo.zf.chatManager.tools;

import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.service.ChatService;
import com.solvivo.zf.utils.StringUtils;

import java.io.Serializable;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 
 * 消息类
 * 
 */
public class Chat implements Serializable {
	private static final long serialVersionUID = 1L;
	public String command; // 命令类型
	public String messageid; // 消息ID
	public String form; // 来自(发送人)
	public String sendto; // 发送给
	public String message; // 消息体
	public String messagetime; // 消息回调接受时间
	public String datetime; // 消息返回处理时间
	public String type; // 消息类型
	public String clienttype; // 发送消息的设备
	public String sendtime; // 消息发送给服务器时间
	/**
	 * Only "1" makes ChatContactAdapter show the new-message count next to the agent name.
	 */
	public String state = "0"; // 是否已显示在联系人列表
	public Integer isComMsg = 0; // 收到的消息为1
	public Integer newcount = 0; // 新消息数量
	public  String  username ;
	public  String  agentname  ;
	public String	agentId;// 经纪人id
	public String	agentcity;// 经纪人所在城市
	
	// 用户名+发给的用户名+类型构成
	public String user_key;// 唯一标识
	public String tousername;
	public String houseid;
	public long _id = 0;
	public String falg = "0";// 新的标志
	
	public String localurl; // 本地图片路径
	public String headpic; // 头像
	public String messagekey; // 聊天消息对应唯一key
	public Chat() {
	}

	 /**
	  * Builds an incoming message, so isComMsg is 1, tousername is the sender and username is the
	  * local recipient. A missing "state" key sets state to "" rather than keeping "0". chat, img
	  * and voice share the "chat" suffix, so username "u1", sender "a9" and command "img" give
	  * "u1_a9_chat", while command "notice" gives "u1_a9_notice". Invalid JSON throws from the
	  * constructor.
	  */
	 public Chat  (String nodeVlaue) throws Exception
	{
		JSONObject js = new JSONObject(nodeVlaue);
		command = getString(js, "command");
		messageid = getString(js, "messageid");
		form = getString(js, "form");
		sendtime = getString(js, "sendtime");
		if(SolvivoApp.getSelf().isLogin()){
			sendto = ChatService.username;
		}else{
			sendto = ChatService.imei;
		}
		message = getString(js, "message");
		messagetime = getString(js, "messagetime");
		type = getString(js, "type");
		clienttype = getString(js, "clienttype");
		state = getString(js, "state");
		agentname=getString(js, "agentname");
		
		agentId=getString(js, "agentId");
		agentcity=getString(js, "agentcity");
		// 收到的消息
		isComMsg = 1;
		tousername = form;
		username = sendto;

		if ("chat".equals(command) || "img".equals(command)
				|| "voice".equals(command)) {
			// 聊天及图片在key中不带命令类型
			user_key = username + "_" + tousername + "_" + "chat";
		} else {
			// 其他为命令类型
			user_key = username + "_" + tousername + "_" + command;
		}
	}
	@Override
	public String toString() {
		return "Chat [_id=" + _id + ", command=" + command + ", messageid="
				+ messageid + ", form=" + form + ", sendto=" + sendto
				+ ", message=" + message + ", messagetime=" + messagetime
				+ ", datetime=" + datetime + ", type=" + type + ", clienttype="
				+ clienttype + ", sendtime=" + sendtime + ", state=" + state
				+ ", isComMsg=" + isComMsg + ", newcount=" + newcount
				+ ", username=" + username + ", tousername="
				+ tousername + ", user_key=" + user_key 
				+ ", houseid=" + houseid 
				+ ", agentname=" + agentname
				+ ", AgentId=" + agentId 
				+", agentcity="+agentcity+"]";
	}

	/**
	 * Missing or empty keys give ""; other values are URL-decoded as UTF-8, and the raw value is
	 * kept if decoding fails.
	 */
	private String getString(JSONObject js, String node) {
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

	/**
	 * Hashes only user_key so it agrees with equals; a null key gives 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((user_key == null) ? 0 : user_key.hashCode());
		return result;
	}

	/**
	 * Two chats are equal only when they have the same class and equal user_key, and two null keys
	 * count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Chat other = (Chat) obj;
		if (user_key == null) {
			if (other.user_key != null) {
				return false;
			}
		} else if (!user_key.equals(other.user_key)) {
			return false;
		}
		return true;
	}

}
