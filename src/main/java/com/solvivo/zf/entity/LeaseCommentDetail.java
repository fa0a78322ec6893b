/*
 * Holds a contact's name and phone with the meeting place, meeting time and agent avatar.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 支付成功后的约租信息
 */
public class LeaseCommentDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public String telephone;
	public String meetplace;
	public String meettime;
	public String agentavatar;
}
