/*
 * Holds the message and result text of a save response.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class SaveLandlordVo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String message;
	public String result;
}
