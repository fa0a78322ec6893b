/*
 * Wraps a count kept as text, with an errormessage string beside it.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class CountInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String count;
	public String errormessage;
}
