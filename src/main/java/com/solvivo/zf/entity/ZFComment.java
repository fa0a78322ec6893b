/*
 * Public string fields only; the star count, tags and photo URLs are all text.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 房源评价.
 */
public class ZFComment implements Serializable {
	private static final long serialVersionUID = 1L;
	public String UserName, AgentImg, Description, CommentType, InsertTimeStr, StarNum, Tags, PhotoUrls;
}
