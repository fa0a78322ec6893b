/*
 * Downloads a URL to a local file off the main thread, then reports back on the main thread
 * through FileBackDataI. doInBackground returns the local path only when the server answered 200
 * and the body was written out in full. Any other status, or an exception, yields null, which
 * onPostExecute passes on as isSuccess false.
 */
package com.solvivo.fileoption;

import android.os.AsyncTask;

import com.solvivo.interfaces.FileBackDataI;
import com.solvivo.zf.net.HttpClientFactory;

import java.io.FileOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * 下载文件（聊天的图片、语音）：execute(url, 本地路径)，完成后把本地路径交给 FileBackDataI。
 */
public class FilePostDown extends AsyncTask<String, Void, String> {
	private FileBackDataI mBack;

	public FilePostDown(FileBackDataI back) {
		mBack = back;
	}

	@Override
	protected String doInBackground(String... params) {
		HttpGet get = new HttpGet(params[0]);
		try {
			HttpResponse response = HttpClientFactory.getHttpClient().execute(get);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				get.abort();
				return null;
			}
			// The file is opened only after a 200 status, so a rejected request leaves no file
			// behind; an existing file at params[1] is overwritten.
			FileOutputStream out = new FileOutputStream(params[1]);
			try {
				response.getEntity().writeTo(out);
			} finally {
				out.close();
			}
			return params[1];
		} catch (Exception e) {
			e.printStackTrace();
			get.abort();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String path) {
		mBack.onPostBack(path, path != null, null);
	}
}
