/*
 * Downloads a URL into the app's private file storage on the calling thread and reports progress
 * through a Handler; it also builds the matching horizontal progress dialog. Progress arrives as
 * DOWNLOADING messages that carry a 0–100 percentage under the "len" key. Exactly one of
 * DOWNLOADOVER, DOWNLOADINTERRUPT or DOWNLOADERROR follows. Cancelling works through the static
 * isStop flag: another thread sets it, and the download loop clears it when it sees it.
 */
package com.solvivo.zf.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solvivo.zf.net.HttpClientFactory;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class FileUtils {
	public static final int DOWNLOADING = 0;
	public static final int DOWNLOADINTERRUPT = 1;
	public static final int DOWNLOADOVER = 2;
	public static final int DOWNLOADERROR = 3;

	/**
	 * Checked once per 1024-byte chunk and reset to false after an interrupt, so the next download
	 * starts fresh.
	 */
	public static boolean isStop = false;

	/**
	 * 下载的方法（带Handler）
	 * 
	 * @param context
	 * @param fileURL
	 * @param fileName
	 * @param handler
	 */
	public static void downLoadWithHandlerFromUrl(Context context,
			String fileURL, String fileName, Handler handler) {
		HttpClient httpClient = HttpClientFactory.getHttpClient();
		HttpGet request = new HttpGet(fileURL.trim());
		try {
			URL url = new URL(fileURL.trim());
			HttpResponse response = httpClient.execute(request);
			HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();
			// A negative length (size unknown) is still downloaded, but the reported progress
			// stays at 0.
			int filesize = (int) entity.getContentLength();
			// A length of exactly zero skips writing and is reported as DOWNLOADOVER.
			if (filesize != 0) {
				// MODE_PRIVATE replaces any existing file of this name in the app's files
				// directory.
				FileOutputStream os = context.openFileOutput(fileName.trim(),
						Context.MODE_PRIVATE);

				byte[] data = new byte[1024];
				int downloadfilesize = 0;
				int len = 0;

				while (-1 != (len = inputStream.read(data))) {
					if (!isStop) {
						os.write(data, 0, len);
						downloadfilesize += len;

						Message message = new Message();
						message.what = DOWNLOADING;
						Bundle bundle = new Bundle();
						// Example: 512 bytes of 2048 gives 512*100/2048 = 25.
						bundle.putInt("len", filesize > 0 ? (downloadfilesize) * 100
								/ filesize : 0);
						message.setData(bundle);
						handler.sendMessage(message);
					} else {
						// The flag is cleared before returning, and the partial file keeps what
						// was written so far.
						isStop = false;
						os.close();
						Message message = new Message();
						message.what = DOWNLOADINTERRUPT;
						handler.sendMessage(message);
						return;
					}
				}
				os.close();
			}
			Message message = new Message();
			message.what = DOWNLOADOVER;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = DOWNLOADERROR;
			handler.sendMessage(message);
		}
	}

	/**
	 * 下载的进度
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param onCancelListener
	 * @return
	 */
	public static ProgressDialog getDownProgress(Context context, String title,
			String message, DialogInterface.OnCancelListener onCancelListener) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(onCancelListener);
		// A maximum of 100 matches the percentage sent in DOWNLOADING messages.
		progressDialog.setMax(100);
		return progressDialog;
	}
}
