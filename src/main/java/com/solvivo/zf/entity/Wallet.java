/*
 * Balance and balance are two distinct fields, since Java names are case-sensitive; counts and
 * flags are all text.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 我的钱包: balance, red packets, bank cards and whether a pay password is set.
 */
public class Wallet implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Balance, balance, amountofbonus, countofcard, ispasswordsetted, limit, userid, walletid;
}
