package com.solvivo.zf.net.downloader;

/**
 * 下载进度监听接口
 */
public interface DownloadListener {
	/** 文件大小 (字节)*/
	public void onGetFileSize(int length);
	/** 当前已下载的字节数*/
	public void onDownloadSize(int size);
	/** 下载成功*/
	public void onDownloadFinish();
	/** 下载失败*/
	public void onDownloadFailure();
}
