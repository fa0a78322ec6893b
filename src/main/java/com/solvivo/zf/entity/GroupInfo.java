/*
 * Holds only a message string and does not implement Serializable.
 */
package com.solvivo.zf.entity;

/**
 * 用户群组信息
 */

public class GroupInfo {
	public String  message;
	
}
