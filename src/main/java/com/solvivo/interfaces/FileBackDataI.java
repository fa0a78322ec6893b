package com.solvivo.interfaces;

/**
 * 文件上传、下载结束时的回调（在主线程）。
 */
public interface FileBackDataI {
	/**
	 * @param dataPath 上传时为服务器返回的文件地址，下载时为本地文件路径
	 * @param isSuccess 是否成功
	 * @param response 服务器的回复；下载时为 null
	 */
	public void onPostBack(String dataPath, boolean isSuccess, Object response);
}
