/*
 * Serializable holder for one news item's id, content and remark strings.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class News implements Serializable {
	private static final long serialVersionUID = 1L;
	public String NewsId;
	public String NewsContent;
	public String NewsRemark;
}
