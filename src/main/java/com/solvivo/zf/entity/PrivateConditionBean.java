/*
 * Serializable holder of three String values: dscount, allcount and timeused.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class PrivateConditionBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String dscount;
	public String allcount;
	public String timeused;
}
