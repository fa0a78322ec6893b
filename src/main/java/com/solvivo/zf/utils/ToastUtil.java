/*
 * Shows text for the given duration through the application's shared toast builder.
 */
package com.solvivo.zf.utils;

import android.content.Context;

import com.solvivo.zf.SolvivoApp;

/**
 * 居中提示，用应用共用的 Toast。
 */
public class ToastUtil {
	public static void show(Context context, String text, int duration) {
		SolvivoApp.toastMgr.builder.display(text, duration);
	}
}
