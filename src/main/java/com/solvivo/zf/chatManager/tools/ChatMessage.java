/*
 * Parses a JSON string into public fields that hold connection details such as ws URL, IP, port
 * and public key, plus state and username.
 */
package com.solvivo.zf.chatManager.tools;

import java.io.Serializable;

import org.json.JSONObject;

public class ChatMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Each getString throws if its key is missing, so the constructor fails as a whole rather than
	 * leaving fields half filled.
	 */
	public ChatMessage(String jsonObjStr)throws Exception {
		JSONObject jsonObj = new JSONObject(jsonObjStr);
		wsurl = jsonObj.getString("wsurl");
		desc = jsonObj.getString("desc");
		publickey = jsonObj.getString("publickey");
		ip = jsonObj.getString("ip");
		port = jsonObj.getString("port");
		state = jsonObj.getString("state");
		username = jsonObj.getString("username");
	}
	
	public String wsurl;
	public String desc;
	public String publickey;
	public String ip;
	public String port;
	public String state;
	public String username;
}
