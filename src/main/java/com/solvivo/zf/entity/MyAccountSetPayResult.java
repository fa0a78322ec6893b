/*
 * Holds ServerTime, Message and Content strings, shaped like the examples in the field comments.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class MyAccountSetPayResult implements Serializable {

	private static final long serialVersionUID = 1L;
	public String ServerTime; //"17:32:16 ",
	public String Message; //"操作成功",  
	public String Content; //"操作成功"
}
