/*
 * Uploads one local image in the background as soon as the object is constructed, then reports the
 * server URL to the given Handler. UploadImageTask runs off the UI thread, hands a GetPicUrl to a
 * single-use executor and blocks on its result. onPostExecute then sends message 111 on the
 * handler, with the URL as obj and the local path under "path".
 */
package com.solvivo.zf.zsy.activity.manager;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class UploadImageManager {

	private Handler handler;
	public UploadImageManager(String imagePath, Handler handler) {
		this.imagePath = imagePath;
		// Both fields must be set before execute, because onPostExecute reads handler and the
		// outer imagePath.
		this.handler = handler;
		new UploadImageTask().execute(imagePath);
	}
	private String imagePath;


	private final class UploadImageTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			ArrayList<String> list = new ArrayList<String>();
			String imagePath = "";
			if (!StringUtils.isNullOrEmpty(params[0])) {
				ExecutorService executor= Executors.newFixedThreadPool(4);
				FutureTask<String>  task = new FutureTask<String>(new GetPicUrl(params[0]));
				executor.submit(task);
				// shutdown lets the submitted upload finish while refusing further tasks, and
				// task.get then waits for it.
				executor.shutdown();
				try {
					imagePath = task.get();
					UtilsLog.i("imagePath","imagePath="+imagePath);
					list.add(imagePath);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
				
			}
			return imagePath;
		}


		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty result, from a failed or interrupted upload, sends no message, so the
			// handler hears only about successes.
			if (!StringUtils.isNullOrEmpty(result)) {
				Message msg= handler.obtainMessage(111);
				Bundle bundle = new Bundle();
				bundle.putString("path", imagePath);
				msg.setData(bundle);
				msg.obj = result;
				handler.sendMessage(msg);

			}
		}
	}
	/**
	 * 上传图片并返回其在服务器上的地址
	 *
	 */
	 class GetPicUrl implements Callable<String> {
		private String path;

		public GetPicUrl(String path) {
			super();
			this.path = path;
		}

		@Override
		public String call()  {
			try {
				String url = HttpApi.uploadFile(path);
				UtilsLog.e("pic", url);
				// A reply that does not start with "http:" becomes an empty string, and any
				// exception also yields empty.
				return url.startsWith("http:")?url:"";
			} catch (Exception e) {
			}
			return "";
		}

	}
}
