/*
 * Serializes a parameter map to JSON with Gson, encrypts it with DESUtil.encodeDES, and sends it
 * with a returntype code (1 for JSON, 2 for XML), either as a query string appended to a URL or as
 * a two-entry POST map.
 */
package com.solvivo.zf.net;

import com.google.gson.Gson;
import com.solvivo.zf.utils.DESUtil;

import java.util.HashMap;

public class WalletRequestHelper {

	
	public static String getQueryUrl(String url,HashMap<String, String> parms, ReturnType returnType) {
		Gson gson = new Gson();
		String param = gson.toJson(parms);
		String resType = returnType == ReturnType.JSON ? "1" : "2";
		try {
			// The url must already end in ? or &, since text is appended as-is; if encoding
			// throws, the url keeps returntype and & but gets no param.
			url += "returntype="+resType;
			url += "&";
			url += "param="+ DESUtil.encodeDES(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}
	
	
	public static HashMap<String, String> getPostData(HashMap<String, String> parms, ReturnType returnType) {
		Gson gson = new Gson();
		String param = gson.toJson(parms);
		String resType = returnType == ReturnType.JSON ? "1" : "2";
		HashMap<String, String> hashMap = new HashMap<String, String>(2);
		try {
			hashMap.put("returntype", resType);
			// If encoding throws, the returned map holds only returntype.
			hashMap.put("param", DESUtil.encodeDES(param));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hashMap;
	}
	
	
	/**
	 * 返回类型
	 */
	public enum ReturnType{JSON,XML}
}
