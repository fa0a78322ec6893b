/*
 * Builds display options on every call and hands the URL, view and options to the shared
 * ImageLoader, which downloads, caches and sets the image asynchronously. An optional ProgressBar
 * is shown when loading starts. It is hidden again on completion, failure or cancellation.
 */
package com.solvivo.zf.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 把网络图片显示到 ImageView（由图片加载器 ImageLoader 下载与缓存）。
 * defRes 为加载中与失败时显示的图，不是资源号（如 -1000）时保留当前的图；store 为真时图片也存到磁盘。
 */
public class RemoteImageManager {
	private ImageLoader mLoader;

	public RemoteImageManager(Context context) {
		mLoader = ImageLoader.getInstance();
	}

	public void download(String url, ImageView view, boolean store) {
		// defRes 0 means no placeholder images, and no progress bar is wired.
		download(url, view, 0, null, store);
	}

	public void download(String url, ImageView view, int defRes, final ProgressBar progress, boolean store) {
		// RGB_565 stores 2 bytes per pixel instead of 4. This halves bitmap memory at the cost of
		// transparency.
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(store).bitmapConfig(Bitmap.Config.RGB_565);
		// Any value of 0 or below skips all three placeholders, so the view keeps whatever it
		// already shows.
		if (defRes > 0)
			options.showImageOnLoading(defRes).showImageForEmptyUri(defRes).showImageOnFail(defRes);
		mLoader.displayImage(url, view, options.build(), progress == null ? null
				: new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progress.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						progress.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						progress.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						progress.setVisibility(View.GONE);
					}
				});
	}
}
