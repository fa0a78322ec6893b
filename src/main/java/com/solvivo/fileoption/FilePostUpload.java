/*
 * Uploads a local file off the main thread as a raw octet-stream POST body, adding any extra
 * headers given. The trimmed UTF-8 response body is taken as the file's address. It counts only
 * when the status is 200 and the body is non-empty; otherwise doInBackground returns null.
 * onPostExecute passes that one string as both dataPath and response, with isSuccess true exactly
 * when it is non-null.
 */
package com.solvivo.fileoption;

import android.os.AsyncTask;

import com.solvivo.interfaces.FileBackDataI;
import com.solvivo.zf.net.HttpClientFactory;

import java.io.File;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.util.EntityUtils;

/**
 * 上传文件（聊天的图片、语音）：execute(url, 文件路径) 以请求体 POST 文件，带上给定的头；
 * 服务器回复文件的地址，交给 FileBackDataI。
 */
public class FilePostUpload extends AsyncTask<String, Void, String> {
	private FileBackDataI mBack;
	private Map<String, String> mHeads;

	public FilePostUpload(FileBackDataI back, Map<String, String> heads) {
		mBack = back;
		mHeads = heads;
	}

	@Override
	protected String doInBackground(String... params) {
		HttpPost post = new HttpPost(params[0]);
		try {
			if (mHeads != null) {
				for (Map.Entry<String, String> head : mHeads.entrySet()) {
					// Headers whose value is null are left out rather than sent empty.
					if (head.getValue() != null)
						post.addHeader(head.getKey(), head.getValue());
				}
			}
			post.setEntity(new FileEntity(new File(params[1]), ContentType.APPLICATION_OCTET_STREAM));
			HttpResponse response = HttpClientFactory.getHttpClient().execute(post);
			String result = EntityUtils.toString(response.getEntity(), "UTF-8").trim();
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && result.length() > 0)
				return result;
		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		mBack.onPostBack(result, result != null, result);
	}
}
