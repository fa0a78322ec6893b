/*
 * Downloads one URL on a new background thread into a directory, naming the file after the text
 * that follows the URL's last slash, and reports size, progress, completion or failure to a
 * DownloadListener. The constructor only stores its arguments, and download() starts the thread.
 * Every listener callback runs on that worker thread, not on the main thread. A subclass sets
 * mShared before download() to make the finished file readable by other apps.
 */
package com.solvivo.zf.net.downloader;

import android.content.Context;

import com.solvivo.zf.net.HttpClientFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * 在一个后台线程中下载文件到目录 dir，文件名取 url 的最后一段，进度与结果报给 DownloadListener。
 */
public class SingleThreadDownloadManager {
	private DownloadListener mListener;
	private String mUrl;
	private File mDir;
	/** 为真时下载完成后让文件对其他应用（安装程序）可读 */
	protected boolean mShared = false;

	public SingleThreadDownloadManager(Context context, DownloadListener listener, String url, File dir) {
		mListener = listener;
		mUrl = url;
		mDir = dir;
	}

	public void download() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpGet get = new HttpGet(mUrl);
				try {
					HttpResponse response = HttpClientFactory.getHttpClient().execute(get);
					HttpEntity entity = response.getEntity();
					// Any status other than 200 counts as failure, and the request is aborted
					// instead of having its body read.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						get.abort();
						mListener.onDownloadFailure();
						return;
					}
					// The length is passed on as the entity reports it, so an unknown length
					// arrives as a negative number.
					mListener.onGetFileSize((int) entity.getContentLength());
					mDir.mkdirs();
					// For example, .../files/app.apk is saved as app.apk, and an existing file of
					// that name is overwritten.
					File file = new File(mDir, mUrl.substring(mUrl.lastIndexOf('/') + 1));
					InputStream in = entity.getContent();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int size = 0;
					int len;
					try {
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
							size += len;
							// Progress is the running byte total, reported after each chunk of up
							// to 8192 bytes.
							mListener.onDownloadSize(size);
						}
					} finally {
						// Both streams close even when a read or write throws; the exception then
						// reaches the outer catch and is reported as a failure.
						out.close();
						in.close();
					}
					if (mShared)
						file.setReadable(true, false);
					mListener.onDownloadFinish();
				} catch (Exception e) {
					e.printStackTrace();
					get.abort();
					mListener.onDownloadFailure();
				}
			}
		}).start();
	}
}
