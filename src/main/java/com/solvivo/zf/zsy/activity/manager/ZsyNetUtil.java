/*
 * Performs blocking HTTP GET and form-encoded POST requests through the client from
 * HttpClientFactory and returns the response body as a string. Only status 200 yields a body. Any
 * other status aborts the request and returns null, and an empty url returns null without sending
 * anything. Transport errors are rethrown as SolviVoNetException, which is unchecked since neither
 * method declares it.
 */
package com.solvivo.zf.zsy.activity.manager;

import com.solvivo.zf.net.HttpClientFactory;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.net.SolviVoNetException;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

/**
 * 网络请求工具,GET/POST获取返回的字符串
 * 
 * 
 */
public class ZsyNetUtil {

	public static String getStringByGet(String url) {
		HttpClient client = HttpClientFactory.getHttpClient();

		String result = null;

		HttpResponse hTResponse;

		if (!StringUtils.isNullOrEmpty(url)) {
			UtilsLog.e("url", url);
			HttpGet get = new HttpGet(url);
			try {
				hTResponse = client.execute(get);
				// Non-200 responses are aborted rather than read, and the method returns null.
				switch (hTResponse.getStatusLine().getStatusCode()) {
				case 200:
					result = getContentByString(hTResponse.getEntity()
							.getContent());
					break;
				default:
					get.abort();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new SolviVoNetException(e.getMessage(), e);
			}
		}
		return result;
	}

	public static String getStringByPost(String url,
			HashMap<String, String> map) {

		HttpClient client = HttpClientFactory.getHttpClient();

		String result = null;

		HttpResponse response = null;

		if (!StringUtils.isNullOrEmpty(url)) {
			HttpPost postRequest = new HttpPost(url);
			// When buildFormEntity gives null, the POST is sent with no body.
			UrlEncodedFormEntity entity = Requests.buildFormEntity(map);
			if (entity != null) {
				postRequest.setEntity(entity);
			}
			try {
				response = client.execute(postRequest);
				switch (response.getStatusLine().getStatusCode()) {
				case 200:
					result = getContentByString(response.getEntity()
							.getContent());
					break;
				default:
					postRequest.abort();
					break;
				}
			} catch (Exception e) {
				postRequest.abort();
				e.printStackTrace();
				throw new SolviVoNetException(e.getMessage(), e);
			}
		}
		return result;
	}

	/**
	 * Delegates stream decoding to a new Requests instance.
	 */
	public static String getContentByString(InputStream is) throws IOException {
		return new Requests().getContentByString(is);
	}

}
