/*
 * Gives code that has no Context of its own the application Context, taken from
 * SolvivoApp.getSelf().
 */
package com.solvivo.zf.share;

import android.content.Context;

import com.solvivo.zf.SolvivoApp;

public class ShareApp {
	/**
	 * 返回全局变量的Context
	 * 
	 * @return
	 */
	public static Context App() {
		return SolvivoApp.getSelf();
	}

}
