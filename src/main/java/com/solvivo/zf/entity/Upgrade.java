/*
 * UpdateManager treats code "100" with a non-empty newversion as an available upgrade.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 版本升级信息 (NewClientUpdate, announcements).
 */
public class Upgrade implements Serializable {
	private static final long serialVersionUID = 1L;
	public String code, url, newversion, title, cont, size, describe;
}
