/*
 * Downloader whose finished files are always made readable by other apps, because mShared is set
 * before any download can start.
 */
package com.solvivo.zf.net.downloader;

import android.content.Context;

import java.io.File;

/**
 * 无 SD 卡时把升级包下载到应用私有目录；下载完成后让文件对安装程序可读。
 */
public class UpdateDownloadManager extends SingleThreadDownloadManager {

	public UpdateDownloadManager(Context context, DownloadListener listener, String url, File dir) {
		super(context, listener, url, dir);
		mShared = true;
	}
}
