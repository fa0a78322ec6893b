/*
 * Keeps one lazily built instance; getInstance is synchronized, so concurrent first calls cannot
 * create two.
 */
package com.solvivo.zf.manager;

/**
 * 图片下载显示器：即 ImageLoaderUtils 的显示方法，以单例取得。
 */
public class ImageDownloader extends ImageLoaderUtils {
	private static ImageDownloader instance;

	public static synchronized ImageDownloader getInstance() {
		if (instance == null)
			instance = new ImageDownloader();
		return instance;
	}
}
