/*
 * Serves pictures from PictureCache and falls back to background HTTP downloads on a three-thread
 * pool. getPicture returns the cached bitmap or null. On null a download starts unless that URL is
 * already in mLoading; its result is stored in the cache and sent to observers as a Request.
 * Observers are called on the pool thread, not the UI thread.
 */
package com.solvivo.zf.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solvivo.zf.manager.cache.PictureCache;
import com.solvivo.zf.net.HttpClientFactory;
import com.solvivo.zf.utils.StringUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.Observable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * 网络图片：getPicture 先查缓存（PictureCache），没有时在后台下载，下载结束后把 Request 通知给观察者。
 */
public class RemotePictureManager extends Observable {
	private PictureCache mCache;
	private ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private Set<String> mLoading = new HashSet<String>();

	/** 一次下载的结果 */
	public static class Request {
		public String url;
		public Bitmap image;
		public boolean success;
	}

	public RemotePictureManager(Context context) {
		mCache = PictureCache.getInstance(context);
	}

	/** 已缓存时返回图片；否则开始下载（同一地址只下载一次）并返回 null */
	public Bitmap getPicture(String url) {
		if (StringUtils.isNullOrEmpty(url))
			return null;
		Bitmap image = mCache.get(url);
		if (image == null)
			request(url);
		return image;
	}

	private void request(final String url) {
		synchronized (mLoading) {
			// add returns false when the URL is already downloading, so repeated calls during a
			// download start no second one.
			if (!mLoading.add(url))
				return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Request request = new Request();
				request.url = url;
				HttpGet get = new HttpGet(url);
				try {
					HttpResponse response = HttpClientFactory.getHttpClient().execute(get);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						request.image = BitmapFactory.decodeStream(response.getEntity().getContent());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					get.abort();
				}
				request.success = request.image != null;
				if (request.success)
					mCache.put(url, request.image);
				// The URL is removed before observers are notified, so an observer that retries a
				// failed URL through getPicture can start a fresh download.
				synchronized (mLoading) {
					mLoading.remove(url);
				}
				setChanged();
				notifyObservers(request);
			}
		});
	}
}
