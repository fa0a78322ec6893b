/*
 * Three public string fields, the counts included, and no behaviour.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 经纪人评价数.
 */
public class ZFCommNum implements Serializable {
	private static final long serialVersionUID = 1L;
	public String code, commnum, halfyearnum;
}
