/*
 * Holds the result, state and message of a refresh response as public strings.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class RefreshHouse implements Serializable {
	private static final long serialVersionUID = -3689337682020920334L;
	public String result;
	public String state;
	public String message;

}
