/*
 * Pairs an int resId with a bank name; the two-argument constructor sets both, while the
 * no-argument one leaves 0 and null.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class BankModel implements Serializable {

	private static final long serialVersionUID = -3865808087854800051L;
	public int resId;
	public String bankName;
	
	public BankModel(int resId, String bankName) {
		super();
		this.resId = resId;
		this.bankName = bankName;
	}

	public BankModel() {
		super();
	}

}
