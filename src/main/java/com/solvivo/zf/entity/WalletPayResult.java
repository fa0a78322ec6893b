/*
 * Two public string fields, Content and Message, with no behaviour.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 钱包接口的结果.
 */
public class WalletPayResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Content, Message;
}
