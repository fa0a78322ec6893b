/*
 * Describes one recommended agent using only public string fields, so counts and flags such as
 * isOnline must be parsed by the reader.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class RecommendAgent implements Serializable{

	private static final long serialVersionUID = 1L;
	public String comname;
	public String managername;
	public String address;
	public String mobilecode;
	public String photourl;
	public String agentid;
	public String agentname;
	public String allcomarea;
	public String district;
	public String city;
	public String numofchat_uv;
	public String isOnline;
}
