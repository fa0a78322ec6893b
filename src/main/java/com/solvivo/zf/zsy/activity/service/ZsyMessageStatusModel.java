/*
 * Holds the total unread message count, zero until set.
 */
package com.solvivo.zf.zsy.activity.service;

public class ZsyMessageStatusModel
{
	// 所有未读数量
	public int allNotReadCount = 0;

}
