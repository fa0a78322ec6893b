/*
 * Wraps a single keyword name in a Serializable object.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class SensitiveKeyword implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
}
