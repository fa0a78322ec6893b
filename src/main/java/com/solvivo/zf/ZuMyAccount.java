/*
 * Keeps one process-wide wallet in a static field, so it can be read, stored or set to null
 * through the static methods without ever obtaining the instance.
 */
package com.solvivo.zf;

import com.solvivo.zf.entity.Wallet;

/**
 * 我的账户信息管理,主要用到单例模式
 */
public class ZuMyAccount {
	private static Wallet myWallet;
	private static ZuMyAccount instance = null;

	private ZuMyAccount() {
	}

	private synchronized static void initInstance() {
		if (instance == null) {
			instance = new ZuMyAccount();
		}
	}

	/**
	 * Creates the instance lazily; the null recheck inside the synchronized initInstance stops two
	 * racing callers from both constructing it.
	 */
	public static ZuMyAccount getInstance() {
		if (instance == null) {
			initInstance();
		}
		return instance;
	}

	public static Wallet getMyWallet() {
		return myWallet;
	}

	public static void initWallet(Wallet wallet) {
		myWallet = wallet;
	}

	public static void clearWallet() {
		myWallet = null;
	}

}
