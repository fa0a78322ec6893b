/*
 * Sends requests through one shared HttpClient and returns the response body as a stream. The
 * map-based entry points add a version parameter and choose an endpoint. GET sends the map as an
 * encoded query string signed with an MD5 wirelesscode over that query. POST sends it as a form
 * body signed over messagename only, and a JSON variant posts the map as a JSON string. A non-200
 * response is aborted and gives null, a transport error is aborted and rethrown as
 * SolviVoNetException, and gzip bodies are unwrapped before being returned.
 */
package com.solvivo.zf.net;

import com.solvivo.zf.chatManager.tools.Tools;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 类描述： 实现与服务器通信的类
 */
public class NetManager implements NetConstants {
	/**
	 * One client serves every request from this instance; close shuts down its connection manager.
	 */
	private HttpClient client;

	public NetManager() {
		client = HttpClientFactory.getHttpClient();
	}

	/**
	 * 通信请求 通过map中的zfinterface参数控制是新接口还是老接口
	 * 
	 * @param map
	 * @return
	 */
	public InputStream HandlerRequest(Map<String, String> map) {
		// The caller's map is changed in place, so version becomes part of both the query and its
		// signature.
		map.put("version", Apn.version);
		// zfinterface "1" selects the new endpoint, and any other value or none selects the old
		// one; zfinterface itself is still sent as a parameter.
		if (map.get("zfinterface") != null
				&& map.get("zfinterface").equals("1")) {
			return HandlerRequest("http://api-new.example/sfservice.aspx", map);
		} else {
			return HandlerRequest("http://api-old.example/zf/sfservice.jsp", map);
		}
	}

	/**
	 * HuoYue 接口请求
	 * 
	 * @param map
	 * @return
	 */
	public InputStream HandlerRequestHuoyue(Map<String, String> map) {
		map.put("version", Apn.version);
		return HandlerRequest("http://api-new.example/HuoYue.api", map);
	}

	/**
	 * 通信请求 待参数处理
	 * 
	 * @param
	 * @return InputStream
	 */
	public InputStream HandlerRequest(String method, Map<String, String> map) {
		if (StringUtils.isNullOrEmpty(method)) {
			return null;
		}
		// URLs ending in HuoYue.api get the headers from Apn.getHeads_New; all others pass null
		// and get the default headers.
		if (method.endsWith("HuoYue.api")) {
			return createGetRequest(method, map, Apn.getHeads_New());
		}

		return createGetRequest(method, map);
	}

	/**
	 * 拼接经过URL编码的请求参数，并附加校验码
	 * 
	 * @param map
	 * @return
	 */
	private String buildUrl(Map<String, String> map) {

		StringBuilder sb = new StringBuilder();

		try {
			// An empty map yields an empty string with no signature.
			if (map.size() > 0) {
				sb.append("?");

				for (Map.Entry<String, String> entry : map.entrySet()) {
					String value = entry.getValue();
					// Null or empty values are dropped entirely, so they are neither sent nor
					// signed.
					if (!StringUtils.isNullOrEmpty(value)) {
						// Values are encoded but keys are not, in map iteration order. For
						// example, {a=1, b=x y} becomes "?a=1&b=x+y".
						value = URLEncoder.encode(value, "UTF-8");
						sb.append(entry.getKey()).append("=").append(value)
								.append("&");
					}
				}

				// Removes the trailing "&"; if every value was empty, this removes the lone "?"
				// and leaves an empty string.
				sb.deleteCharAt(sb.length() - 1);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// True whenever the query is non-empty; substring(1) drops the "?" so that the signature
		// covers "a=1&b=x+y" plus the fixed suffix.
		if (!StringUtils.isNullOrEmpty(sb.toString())
				|| sb.toString().length() > 0) {
			String mess = sb.toString().substring(1, sb.toString().length());
			String code = StringUtils.getMD5Str(mess + "WIRELESS_SALT_PLACEHOLDER");
			sb.append("&wirelesscode=" + code);
		}
		return sb.toString();
	}

	/**
	 * 生成请求的实体
	 * 
	 * @param map
	 * @return
	 */
	public UrlEncodedFormEntity buildFormEntity(Map<String, String> map) {

		UrlEncodedFormEntity uefe = null;
		try {
			if (map.size() > 0) {
				String messagename = map.get("messagename");
				// Only messagename is signed; when it is absent, the concatenation hashes the text
				// "null". The caller's map gains wirelesscode as a side effect.
				String str = StringUtils.getMD5Str(messagename + "WIRELESS_SALT_PLACEHOLDER");
				map.put("wirelesscode", str);
				List<NameValuePair> list = new ArrayList<NameValuePair>();

				for (Map.Entry<String, String> entry : map.entrySet()) {
					String val = entry.getValue();
					if (!StringUtils.isNullOrEmpty(val)) {
						list.add(new BasicNameValuePair(entry.getKey(), val));
					}
				}
				UtilsLog.e("demo_app", list.toString());
				// An empty map leaves the entity null, and the POST then goes out without a body.
				uefe = new UrlEncodedFormEntity(list, "UTF-8");
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return uefe;
	}

	/**
	 * 建立get请求 采用默认的请求头
	 * 
	 * @param url
	 * @param map
	 * @return InputStream
	 */
	public InputStream createGetRequest(String url, Map<String, String> map) {
		return createGetRequest(url, map, null);
	}

	/**
	 * get请求 可以自定义请求头的参数
	 * 
	 * @param url
	 *            访问地址
	 * @param map
	 *            请求参数
	 * @param getHead
	 *            请求头的参数，为null时使用Apn中的默认请求头
	 * @return
	 */
	public InputStream createGetRequest(String url, Map<String, String> map,
			Map<String, String> getHead) {
		if (!StringUtils.isNullOrEmpty(url)) {
			url += buildUrl(map);
			UtilsLog.e("url", url);
			HttpGet get = new HttpGet(url);
			// A null getHead falls back to Apn.getHeads.
			Map<String, String> heads = getHead == null ? Apn.getHeads()
					: getHead;
			try {
				for (Map.Entry<String, String> entry : heads.entrySet()) {
					String val = entry.getValue();

					if (!StringUtils.isNullOrEmpty(val)) {
						// Header values are percent-encoded, so non-ASCII text goes out as ASCII;
						// the log line shows the raw value.
						val = URLEncoder.encode(val, "UTF-8");
					}
					get.addHeader(entry.getKey(), val);
					UtilsLog.e("header", entry.getKey() + " = "
							+ entry.getValue());
				}

				HttpResponse response = client.execute(get);
				// Only 200 counts as success; any other code, including other 2xx codes, gives
				// null, so callers must handle both null and the exception.
				switch (response.getStatusLine().getStatusCode()) {
				case 200:
					return getUngzippedContent(response.getEntity());

				default:
					// Abort releases the connection without reading the body.
					get.abort();

					return null;
				}

			} catch (Exception e) {
				get.abort();
				e.printStackTrace();

				// Every failure is rewrapped; since the method declares no throws, this exception
				// is unchecked.
				throw new SolviVoNetException(e.getMessage(), e);
			}
		} else {
			return null;
		}
	}

	/**
	 * 直接按完整地址发起get请求
	 * 
	 * @param
	 * @return
	 */
	public InputStream createGetRequest_Url(String url) {
		// Takes the URL exactly as given: it adds no version or signature and uses the default
		// headers.
		if (!StringUtils.isNullOrEmpty(url)) {

			UtilsLog.e("url", url);
			HttpGet get = new HttpGet(url);

			try {
				Map<String, String> heads = Apn.getHeads();
				for (Map.Entry<String, String> entry : heads.entrySet()) {
					String val = entry.getValue();

					if (!StringUtils.isNullOrEmpty(val)) {
						val = URLEncoder.encode(val, "UTF-8");
					}
					get.addHeader(entry.getKey(), val);
					UtilsLog.e("header", entry.getKey() + " = "
							+ entry.getValue());
				}

				HttpResponse response = client.execute(get);
				switch (response.getStatusLine().getStatusCode()) {
				case 200:
					return getUngzippedContent(response.getEntity());
				default:
					get.abort();
					return null;
				}

			} catch (Exception e) {
				get.abort();
				e.printStackTrace();
				throw new SolviVoNetException(e.getMessage(), e);
			}
		} else {
			return null;
		}
	}

	/**
	 * 访问地址，请求实体为json格式
	 * 
	 * @param url
	 * @param map
	 * @return
	 */
	public InputStream createPostRequestJson(String url, HashMap<String, String> map) {
		InputStream inputStream = null;
		StringEntity stringEntity = null;
		if (!StringUtils.isNullOrEmpty(url)) {
			UtilsLog.e("url", url);
			HttpPost httpPost = new HttpPost(url);

			try {
				// If building the JSON fails, the error is only printed and the POST is sent
				// without a body.
				String jsonParam = Tools.getJsonForMap(map);
				stringEntity = new StringEntity(jsonParam, "UTF-8");
				httpPost.setEntity(stringEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				HttpResponse response = client.execute(httpPost);
				switch (response.getStatusLine().getStatusCode()) {
				case 200:
					inputStream = getUngzippedContent(response.getEntity());
					break;
				default:
					httpPost.abort();
					break;
				}
			} catch (Exception e) {
				httpPost.abort();
				e.printStackTrace();
				throw new SolviVoNetException(e.getMessage(), e);
			}
		}

		return inputStream;
	}

	/**
	 * 建立post请求 采用默认的请求头
	 * 
	 * @param url
	 * @param map
	 * @return InputStream
	 */
	public InputStream createPostRequest(String url, Map<String, String> map) {
		return createPostRequest(url, map, null);
	}

	/**
	 * 建立post请求
	 * 
	 * @param url
	 * @param map
	 * @param getHead
	 * @return
	 */
	public InputStream createPostRequest(String url, Map<String, String> map,
			Map<String, String> getHead) {
		if (StringUtils.isNullOrEmpty(url)) {
			return null;
		}
		InputStream inputStream = null;
		HttpPost httpPost = new HttpPost(url);
		// buildUrl here only logs the parameters in query form; it runs before buildFormEntity
		// adds wirelesscode to the map.
		UtilsLog.e("url", url + buildUrl(map));

		Map<String, String> heads = getHead == null ? Apn.getHeads() : getHead;

		try {

			for (Map.Entry<String, String> entry : heads.entrySet()) {
				String val = entry.getValue();

				if (!StringUtils.isNullOrEmpty(val)) {
					val = URLEncoder.encode(val, "UTF-8");
				}
				httpPost.addHeader(entry.getKey(), val);
				UtilsLog.e("header", entry.getKey() + " = " + entry.getValue());
			}

			UrlEncodedFormEntity uefEntity = buildFormEntity(map);

			if (uefEntity != null)
				httpPost.setEntity(uefEntity);

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			HttpResponse response = client.execute(httpPost);
			switch (response.getStatusLine().getStatusCode()) {
			case 200:
				inputStream = getUngzippedContent(response.getEntity());

				break;
			default:
				httpPost.abort();
				break;
			}
		} catch (Exception e) {
			httpPost.abort();
			e.printStackTrace();
			throw new SolviVoNetException(e.getMessage(), e);
		}
		return inputStream;
	}

	/**
	 * The caller owns the returned stream and must close it.
	 */
	public InputStream getUngzippedContent(HttpEntity entity)
			throws IOException {
		final InputStream responseStream;

		responseStream = entity.getContent();

		if (responseStream == null) {
			return responseStream;
		}

		Header header = entity.getContentEncoding();
		if (header == null) {
			return responseStream;
		}

		String contentEncoding = header.getValue();
		if (contentEncoding == null) {
			return responseStream;
		}

		// Any Content-Encoding containing "gzip", such as "x-gzip", is wrapped; the
		// GZIPInputStream constructor reads the gzip header and may throw IOException.
		if (contentEncoding.contains("gzip")) {
			return new GZIPInputStream(responseStream);
		}

		return responseStream;
	}

	/**
	 * 读取字符内容
	 * 
	 * @param inputStream
	 * @return
	 * @throws IOException
	 */
	@Override
	public String getContentByString(InputStream inputStream) throws IOException {
		// Reading is delegated to a new Requests instance for each call.
		return new Requests().getContentByString(inputStream);
	}

	@Override
	public void close() {
		try {
			// Shutdown releases the client's pooled connections; any failure there is only
			// printed.
			client.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
