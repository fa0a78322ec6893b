/*
 * Stores the system display width in pixels in a static field and reports whether a positive width
 * was read.
 */
package com.solvivo.zf.utils;

import android.content.res.Resources;

/**
 * 屏幕宽度（像素）。
 */
public class ScreenUtils {
	public static int screenWidth;

	/** 读取屏幕宽度到 screenWidth，取到时返回 true */
	public static boolean getScreenMetrics() {
		screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
		return screenWidth > 0;
	}
}
