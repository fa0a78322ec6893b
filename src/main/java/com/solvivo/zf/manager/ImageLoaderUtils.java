/*
 * Shows remote images in ImageViews through the app-wide Universal Image Loader taken from
 * SolvivoApp. The overloads that take an emptyImage resource build new display options each time.
 * Those options show that drawable while loading, for an empty URI and on failure, and turn on
 * caching and RGB_565 bitmaps. The other overloads pass straight through with the loader's default
 * options.
 */
package com.solvivo.zf.manager;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.solvivo.zf.SolvivoApp;

public class ImageLoaderUtils {

	private static DisplayImageOptions options = null;

	// 设置图片显示器
	public static void displayImage(String uri, ImageView imageView, int emptyImage) {
		// RGB_565 stores two bytes per pixel and has no alpha channel, so images with transparency
		// lose it.
		SolvivoApp.getImageLoader().displayImage(uri, imageView,
				getOption(emptyImage, true, true, Bitmap.Config.RGB_565));
	}

	public static void displayImage(String uri, ImageView imageView) {
		SolvivoApp.getImageLoader().displayImage(uri, imageView);
	}

	public static void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
		SolvivoApp.getImageLoader().displayImage(uri, imageView, listener);
	}

	public static void displayImage(String uri, ImageView imageView, int emptyImage,
			ImageLoadingListener listener) {
		SolvivoApp.getImageLoader().displayImage(uri, imageView,
				getOption(emptyImage, true, true, Bitmap.Config.RGB_565), listener);
	}

	/**
	 * Builds a new options object on every call and also stores it in the static options field,
	 * which only ever holds the most recent one.
	 */
	private static DisplayImageOptions getOption(int emptyImage, boolean cacheInMemory,
			boolean cacheOnDisk, Bitmap.Config config) {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(emptyImage) // 正在加载图片的时候显示情况
				.showImageForEmptyUri(emptyImage) // 如果URI为空的时候显示情况
				.showImageOnFail(emptyImage) // 加载失败的时候显示情况
				.cacheInMemory(cacheInMemory).cacheOnDisk(cacheInMemory).bitmapConfig(config) // Bitmap 类型
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		return options;
	}
}
