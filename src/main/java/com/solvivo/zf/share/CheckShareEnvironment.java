/*
 * Detects whether a QQ client is installed by scanning the package list from PackageManager.
 * check() looks only at non-system packages for two QQ package names and reports the result in
 * slot 0 of a shared static array. isInstallQQ() checks three names across all packages and
 * returns a plain boolean.
 */
package com.solvivo.zf.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 检测环境
 */
public class CheckShareEnvironment {

	/** QQ客户端是否安装 */
	private static boolean Tencent_MoblieQQ = false;
	/** 微信客户端是否安装 */
	private static boolean Tencent_WeiXin = false;
	/** 新浪微博客户端是否安装 */
	private static boolean Sina = false; 
	/**
	 * One array is shared by every caller; check() fills only index 0 and returns this same
	 * instance.
	 */
	private static boolean[] checklist = new boolean[3];

	public static boolean[] check(Context mContext) {
		PackageManager mPackageManager = mContext.getPackageManager();
		List<PackageInfo> mPackageInfoList = new ArrayList<PackageInfo>();
		// GET_UNINSTALLED_PACKAGES also lists packages that were removed but whose data was kept.
		mPackageInfoList = mPackageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		StringBuilder mStringBuilder = new StringBuilder();
		for (int i = 0; i < mPackageInfoList.size(); i++) {
			PackageInfo pak = mPackageInfoList.get(i);
			if ((pak.applicationInfo.flags & pak.applicationInfo.FLAG_SYSTEM) == 0) {
				// 只看非系统应用程序
				if ("com.tencent.mobileqq".equals(mPackageInfoList.get(i).packageName)
						|| "com.tencent.minihd.qq".equals(mPackageInfoList.get(i).packageName)) {
					Tencent_MoblieQQ = true;
				}
			}
		}
		checklist[0] = Tencent_MoblieQQ;
		return checklist;
	}

	/**
	 * 是否安装了QQ客户端
	 */
	public static boolean isInstallQQ(Context mContext) {
		boolean is = false;
		PackageManager mPackageManager = mContext.getPackageManager();
		List<PackageInfo> mPackageInfoList = new ArrayList<PackageInfo>();
		mPackageInfoList = mPackageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		StringBuilder mStringBuilder = new StringBuilder();
		for (int i = 0; i < mPackageInfoList.size(); i++) {
			// Unlike check(), system apps are included here and the lite client's name also
			// counts; the loop stops at the first match.
			if ("com.tencent.mobileqq".equals(mPackageInfoList.get(i).packageName) 
					|| "com.tencent.minihd.qq".equals(mPackageInfoList.get(i).packageName)
					 || "com.tencent.qqlite".equals(mPackageInfoList.get(i).packageName)
					) {
				is = true;
				break;
			}
		}
		return is;
	}

}
