/*
 * Thin wrappers that show Utils' progress dialog, either with the default text or with an exiting
 * message.
 */
package com.solvivo.zf.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * 找室友页面用的加载框。
 */
public class DialogUtils {
	public static Dialog showProgressDialog(Context context) {
		return Utils.showProcessDialog(context);
	}

	/** 退出找室友时的加载框 */
	public static Dialog showExitDialog(Context context) {
		return Utils.showProcessDialog(context, "正在退出...");
	}
}
