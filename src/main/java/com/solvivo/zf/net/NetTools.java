/*
 * Wraps the app's request helpers into typed calls: each method sends parameters through Requests,
 * reads the Responses body as a string or stream, and turns it into XML-parsed beans, JSON
 * objects, lists or plain text. Every request method catches all exceptions, prints them and
 * returns null, so callers must null-check. The two query methods add a disk cache keyed by the
 * hash of buildUrl's output: PdIsCatch decides whether a fresh cached copy exists, and after a
 * successful fetch the result is saved under the same kind of key. The two upload methods stream a
 * file or a recompressed JPEG to fixed endpoints and strip markup from the reply.
 */
package com.solvivo.zf.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.entity.Advertisement;
import com.solvivo.zf.entity.Query;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.manager.XmlParserManager;
import com.solvivo.zf.utils.ImageUtils;
import com.solvivo.zf.utils.JsonUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NetTools {

	/**
	 * Private constructor: every member is static, so the class is never instantiated.
	 */
	private NetTools() {
	}

	/**
	 * 返回单一实体类
	 * 
	 * @param valuePairs
	 * @param pullFullObject
	 *            返回实体数据类类型
	 * @return
	 */
	public static <T> T getBeanByPull(Map<String, String> valuePairs, Class<T> pullFullObject) {
		T pullFull = null;
		try {
			// Parameters are sent through Requests.HandlerRequest and the body is parsed with
			// XmlParserManager; any failure, whether network or parse, leaves pullFull null.
			Responses responses = Requests.HandlerRequest(valuePairs);
			String xml = responses.getString();
			pullFull = XmlParserManager.getBean(xml, pullFullObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pullFull;
	}

	/**
	 * 得到普通列表数据，并支持缓存机制
	 * 
	 * 
	 * @return
	 */
	public static <T> Query<T> getBeanAndListByPull(Map<String, String> map, Class<T> pullObject,
			String queryListNodeNme, Class queryObject, String queryObjectNodeName) {
		Query<T> pullQuery;
		// A cached copy is used only when the request has a messagename with a configured lifetime
		// and its entry exists and has not expired; a null read falls through to the network.
		if (PdIsCatch(map)) {
			pullQuery = (Query<T>) SolvivoApp.getSelf().readObject(buildUrl(map).hashCode() + "catch");
			if (pullQuery != null)
				return pullQuery;
		}
		try {
			Responses responses = Requests.HandlerRequest(map);
			String xml = responses.getString();
			// Non-breaking-space entities are removed before parsing, presumably because the XML
			// parser would not accept them.
			xml = xml.replace("&nbsp;", "");
			pullQuery = XmlParserManager.getBeanAndList(xml, pullObject, queryListNodeNme, queryObject,
					queryObjectNodeName);
			String messageName = map.get("messagename");
			// Saving needs three things: a messagename, a non-null parse result and a lifetime
			// entry in UrlCatchTime; requests missing any of these are returned uncached.
			if (!StringUtils.isNullOrEmpty(messageName)) {
				if (pullQuery == null) {
					return pullQuery;
				}
				Long time = SolvivoApp.getSelf().UrlCatchTime.get(messageName);
				if (time == null)
					return pullQuery;
				// This removes "version" from the caller's own map before the key is built, so the
				// saved key is computed without it.
				map.remove("version");
				SolvivoApp.getSelf().saveObject(pullQuery, buildUrl(map).hashCode() + "catch");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the plain getters, a failure here returns null explicitly even if parsing had
			// already produced a value.
			return null;
		}
		return pullQuery;
	}

	/**
	 * 返回单一实体类
	 * 
	 * @param valuePairs
	 * @param beanRoot
	 *            标签
	 * @param clz
	 * @return
	 */
	public static <T> T getBean(Map<String, String> valuePairs, String beanRoot, Class<T> clz) {
		T bean = null;
		try {
			Responses responses = Requests.HandlerRequest(valuePairs);
			// Parsing is delegated to Responses.getBean with beanRoot as the element tag;
			// exceptions yield null.
			bean = responses.getBean(beanRoot, clz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * 返回数据列表
	 * 
	 * @param valuePairs
	 * @param itemRoot
	 *            标签
	 * @param clz
	 * @return
	 */
	public static <T> ArrayList<T> getBeanList(Map<String, String> valuePairs, String itemRoot, Class<T> clz) {
		ArrayList<T> list = null;
		try {
			Responses responses = Requests.HandlerRequest(valuePairs);
			list = responses.getBeanList(itemRoot, clz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 得到普通列表数据，并支持缓存机制
	 * 
	 * 
	 * @return
	 */
	public static <T> QueryResult<T> getQueryResult(Map<String, String> map, String itemRoot, Class<T> clz,
			Advertisement... ads) {
		QueryResult<T> list;
		// The cache logic matches getBeanAndListByPull: read a fresh copy if one exists, otherwise
		// fetch and then save.
		if (PdIsCatch(map)) {
			list = (QueryResult<T>) SolvivoApp.getSelf().readObject(buildUrl(map).hashCode() + "catch");
			if (list != null)
				return list;
		}
		try {
			Responses responses = Requests.HandlerRequest(map);
			// The ads are passed through to Responses.getQueryResult along with the item tag and
			// element class.
			list = responses.getQueryResult(itemRoot, clz, ads);
			String messageName = map.get("messagename");
			if (!StringUtils.isNullOrEmpty(messageName)) {
				if (list == null) {
					return list;
				}
				Long time = SolvivoApp.getSelf().UrlCatchTime.get(messageName);
				if (time == null)
					return list;
				// As above, "version" is removed from the caller's map so the cache key omits it.
				map.remove("version");
				SolvivoApp.getSelf().saveObject(list, buildUrl(map).hashCode() + "catch");
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return list;
	}

	/**
	 * 返回String类型
	 * 
	 * @param valuePairs
	 * @return
	 */
	public static String getString(Map<String, String> valuePairs) {
		String string = null;
		try {
			Responses responses = Requests.HandlerRequest(valuePairs);
			string = responses.getString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}
	// 获取活跃度
	public static String getHuoyue(Map<String, String> valuePairs) {
		String string = null;
		try {
			// Same shape as getString, but the request goes through Requests.HandlerRequestHuoyue.
			Responses responses = Requests.HandlerRequestHuoyue(valuePairs);
			string = responses.getString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}

	/**
	 * 返回指定XmlHander类
	 * 
	 * @param method
	 *            GET,POST
	 * @param valuePairs
	 * @param clz
	 *            XmlHander类
	 * @return
	 */
	public static <T> T getBean(String method, Map<String, String> valuePairs, Class<T> clz) {
		T bean = null;
		try {
			// The explicit method string ("GET" or "POST") selects the overload of
			// Requests.HandlerRequest; the body is then parsed as a whole with XmlParserManager.
			Responses responses = Requests.HandlerRequest(method, valuePairs);
			String xml = responses.getString();
			bean = XmlParserManager.getBean(xml, clz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * 返回单一实体类
	 * 
	 * @param method
	 *            GET,POST
	 * @param valuePairs
	 * @param beanRoot
	 *            标签
	 * @param clz
	 * @return
	 */
	public static <T> T getBean(String method, Map<String, String> valuePairs, String beanRoot, Class<T> clz) {
		T bean = null;
		try {
			Responses responses = Requests.HandlerRequest(method, valuePairs);
			bean = responses.getBean(beanRoot, clz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * 返回String类型
	 * 
	 * @param method
	 *            GET,POST
	 * @param valuePairs
	 * @return
	 */
	public static String getString(String method, Map<String, String> valuePairs) {
		String string = null;
		try {
			Responses responses = Requests.HandlerRequest(method, valuePairs);
			string = responses.getString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}

	/**
	 * 请求url使用get
	 * 
	 * @param url
	 *            请求地址
	 * @param valuePairs
	 *            接口定义的键值对
	 * @return
	 */
	public static String getStringByGet(String url, Map<String, String> valuePairs) {
		String string = null;
		try {
			Responses responses = Requests.createGetRequest(url, valuePairs, null);
			string = responses.getString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return string;
	}

	/**
	 * 请求url使用post
	 * 
	 * @param url
	 *            请求地址
	 * @param valuePairs
	 *            接口定义的键值对
	 * @return
	 */
	public static String getStringByPost(String url, Map<String, String> valuePairs) {
		String string = null;
		try {
			Responses responses = Requests.createPostRequest(url, valuePairs, null);
			string = responses.getString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return string;
	}

	/**
	 * 请求url使用post
	 * 
	 * @param url
	 *            请求地址
	 * @param valuePairs
	 *            接口定义的键值对
	 * @return
	 */
	public static String getStringJson(String url, HashMap<String, String> valuePairs) {
		String string = null;
		try {
			// The parameters go to Requests.createPostRequestJson; the raw reply text is returned
			// without parsing.
			Responses responses = Requests.createPostRequestJson(url, valuePairs);
			string = responses.getString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return string;
	}

	/**
	 * 获取JSON对象
	 * 
	 * @param method
	 * @param valuePairs
	 * @param clz
	 *            JSON数据类
	 * @return
	 */
	public static <T> T getJsonObject(String method, Map<String, String> valuePairs, Class<T> clz) {
		T bean = null;
		try {
			Responses responses = Requests.HandlerRequest(method, valuePairs);
			String jsonString = responses.getString();
			// The body is handed to JsonUtils.jsonToObject; a parse failure is caught, and the
			// method returns null.
			bean = JsonUtils.jsonToObject(jsonString, clz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * 请求外部URL，以GET到方式
	 * 
	 * @param url
	 *            外部URL
	 * @return
	 */
	public static String getStringByUrl(String url) {
		String string = null;
		try {
			Responses responses = Requests.createGetRequest_Url(url);
			string = responses.getString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}

	public static String getJSONString(String url) {
		String string = null;
		try {
			Responses responses = Requests.createGetRequest_Url(url);
			InputStream is = responses.input;
			if (is != null) {
				StringBuilder sb = new StringBuilder();
				// The stream is decoded as GB2312, and readLine drops line terminators, so the
				// lines are joined with nothing between them; a null input stream gives null.
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "GB2312"));
				while (true) {
					String data = br.readLine();
					if (data == null)
						break;
					sb.append(data);
				}
				string = sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}
	
	public static String getJsonStringByGet(String url){
		String result = null;
		try {
			Responses responses = Requests.createGetRequest_Url(url);
			InputStream is = responses.input;
			if (is != null) {
				StringBuilder sb = new StringBuilder();
				// Identical to getJSONString except that the body is decoded as UTF-8.
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
				while (true) {
					String data = br.readLine();
					if (data == null)
						break;
					sb.append(data);
				}
				result = sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取InputStream
	 * 
	 * @param valuePairs
	 * @return
	 */
	public static InputStream getStreamByMap(Map<String, String> valuePairs) {
		InputStream inputStream = null;
		try {
			Responses responses = Requests.HandlerRequest(valuePairs);
			// The stream is returned unread and unclosed; the caller must consume and close it.
			inputStream = responses.input;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	/** 以 GET 请求 url（带参数 valuePairs），返回回复的 InputStream */
	public static InputStream getStreamByRequest(String url, HashMap<String, String> valuePairs) {
		InputStream inputStream = null;
		try {
			// The url and the parameter map go to the two-argument Requests.HandlerRequest; only
			// its input stream is kept.
			inputStream = Requests.HandlerRequest(url, valuePairs).input;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	/**
	 * 上传图片文件
	 * 
	 * @param filepath
	 * 
	 * @return
	 */
	public static String uploadFile(String filepath) {
		URL u = null;
		String result = null;
		BufferedReader rd;
		OutputStream os = null;
		URLConnection conn;
		try {
			String url = "http://photo-upload.example/http/UploadPhoto";
			UtilsLog.e("url", url);
			u = new URL(url);
			conn = HttpClientFactory.openConnection(u);
			// Read timeout in milliseconds; the connect timeout is left to HttpClientFactory.
			conn.setReadTimeout(20000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			if (filepath != null)
				os = conn.getOutputStream();
			// The file's raw bytes are copied to the request body in 4096-byte chunks until read
			// returns -1.
			FileInputStream fis = new FileInputStream(filepath);

			byte[] buffer = new byte[4096];
			int length = -1;

			while ((length = fis.read(buffer)) != -1) {
				os.write(buffer, 0, length);
			}

			rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuffer strBuffer = new StringBuffer();

			String line;
			// Each reply line is followed by the platform line separator, so a multi-line reply
			// keeps its line breaks until the cleanup below.
			String rn = System.getProperty("line.separator");
			while ((line = rd.readLine()) != null) {
				strBuffer.append(line + rn);
			}
			result = strBuffer.toString();
			strBuffer.delete(0, strBuffer.length());

			// The streams are closed only on the success path; an exception skips these closes.
			if (fis != null)
				fis.close();
			if (rd != null)
				rd.close();
			if (os != null)
				os.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result != null) {
			// Cleanup: a non-greedy pattern strips every tag, then the text is trimmed and "%amp"
			// becomes "&". For example, "<r>a%ampb</r>" becomes "a&b".
			result = result.replaceAll("<.*?>", "");
			result = result.trim();
			result = result.replaceAll("[%]amp", "&");
		}
		return result;
	}

	/**
	 * GetNetworkState:获取当前网络是否可用. <br/>
	 * 
	 * @return
	 */
	public static boolean GetNetworkState(Context context) {
		boolean netstate = false;
		try {
			// Any exception here is swallowed and reported as no network.
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				// The network counts as available only when there is an active network,
				// isConnected is true and its state is CONNECTED.
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						netstate = true;
					}
				}
			}
		} catch (Exception e) {
		}
		return netstate;
	}
	/** 判断该请求是否有未过期的缓存数据 */
	private static boolean PdIsCatch(Map<String, String> params){
		boolean pdIsCatch = false;
		String messageName = params.get("messagename");
		if(!StringUtils.isNullOrEmpty(messageName)){
			// The per-messagename lifetime map is loaded lazily on first use.
			if (SolvivoApp.getSelf().UrlCatchTime == null) {
				SolvivoApp.getSelf().getUrlCatchMap();
			}
			if(SolvivoApp.getSelf().UrlCatchTime.get(messageName) == null)
				return pdIsCatch;
			long time = SolvivoApp.getSelf().UrlCatchTime.get(messageName);
			String hashcodeUrl = buildUrl(params).hashCode() + "catch";
			// The key is computed from the map as given, including any "version" entry, and both
			// existence and expiry are checked against the configured lifetime.
			pdIsCatch = SolvivoApp.getSelf().isExistDataCache(hashcodeUrl)
						&& !SolvivoApp.getSelf().isCacheDataFailure(hashcodeUrl, time);
		}
		return pdIsCatch;
	}
	/** 将传入进来的字典拼成一个url */
	public static String buildUrl(Map<String, String> params) {
		StringBuilder str = new StringBuilder();
		try {
			// An empty map skips the query-string building, so the method returns "" with no
			// signature.
			if (params.size() > 0) {
				str.append("?");
				for (Map.Entry<String, String> entry : params.entrySet()) {
					String paramValue = entry.getValue();
					// Null or empty values are dropped entirely, key included.
					if (StringUtils.isNullOrEmpty(paramValue)) {
						continue;
					}
					// 对特殊数据进行 URL Encode
					paramValue = URLEncoder.encode(paramValue, "UTF-8");
					str.append(entry.getKey()).append("=").append(paramValue).append("&");
				}
				// This removes the trailing "&". If every value was empty it removes the "?"
				// instead, leaving an empty string.
				str.deleteCharAt(str.length() - 1);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (!StringUtils.isNullOrEmpty(str.toString()) || str.toString().length() > 0) {
			// The signature input is the query string without its leading "?", followed by a fixed
			// suffix. For {a=1, b=x y} the input is "a=1&b=x+y" plus the suffix, and the output is
			// "?a=1&b=x+y&wirelesscode=" followed by its MD5. Entry order follows the map's
			// iteration order, so it affects both the signature and the cache key.
			String strCode = str.toString().substring(1, str.toString().length());
			strCode = strCode + "SIGNING_SALT_PLACEHOLDER";
			strCode = StringUtils.getMD5Str(strCode);
			str.append("&wirelesscode=" + strCode);
		}
		return str.toString();
	}
	/**
	 * 压缩并上传图片
	 * 
	 * @param filepath
	 * 
	 * @return
	 */
	@SuppressWarnings("serial")
	public static String uploadImageFile(String filepath) {
		URL u = null;
		String result = null;
		BufferedReader rd;
		OutputStream os = null;
		URLConnection conn;
		Bitmap bitmap = null;
		try {
			UtilsLog.e("TAG", "uploadImageFile...");
			String url = "http://rent-upload.example/zf/UploadPhoto";
			UtilsLog.e("url", url);
			u = new URL(url);
			conn = HttpClientFactory.openConnection(u);
			conn.setReadTimeout(15000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			if (filepath != null)
				os = conn.getOutputStream();
			bitmap = ImageUtils.getImage(filepath);
			// A sink that discards bytes. DataOutputStream.size() still counts what is written, so
			// the growth in size after a compress call gives that encoding's length.
			final DataOutputStream dosBitmap = new DataOutputStream(new OutputStream() {
				@Override
				public void write(int oneByte) throws IOException {
				}
			});
			int quality = 100;
			int oldSize = 0;
			int newSize = 0;
			int mCount = 1;
			UtilsLog.e("TTT", "bitmap=" + bitmap);
			// The first pass at quality 100 measures the full-quality size.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, dosBitmap);
			newSize = dosBitmap.size();
			// 判断图片是否大于500kb
			while (newSize - oldSize > 500000) {
				oldSize = newSize;
				bitmap.compress(Bitmap.CompressFormat.JPEG, (int) (quality * Math.pow(0.9, mCount)), dosBitmap);
				newSize = dosBitmap.size();
				mCount++;
				// After the fifth retry mCount is forced to 10, so the final quality below is
				// 100×0.9^9 ≈ 38. Otherwise it is the last quality tried, for example 90 when the
				// 90 pass fits.
				if (mCount > 5) {
					mCount = 10;
					break;
				}
			}
			dosBitmap.close();
			// Only this compression goes to the request body; the earlier passes went to the
			// discard sink.
			bitmap.compress(Bitmap.CompressFormat.JPEG, (int) (quality * Math.pow(0.9, mCount - 1)), os);
			
			rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuffer strBuffer = new StringBuffer();

			String line;
			String rn = System.getProperty("line.separator");
			while ((line = rd.readLine()) != null) {
				strBuffer.append(line + rn);
			}
			result = strBuffer.toString();
			strBuffer.delete(0, strBuffer.length());

			if (rd != null)
				rd.close();
			if (os != null)
				os.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 释放内存
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}

		if (result != null) {
			// The same tag stripping, trim and "%amp" replacement as in uploadFile.
			result = result.replaceAll("<.*?>", "");
			result = result.trim();
			result = result.replaceAll("[%]amp", "&");
		}
		return result;
	}

}
