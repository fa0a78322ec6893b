/*
 * Content is a boolean here, unlike the text Content of WalletPayResult.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 支付密码校验结果.
 */
public class WalletPasswordVerify implements Serializable {
	private static final long serialVersionUID = 1L;
	public boolean Content;
	public String Message;
}
