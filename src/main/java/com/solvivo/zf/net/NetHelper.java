/*
 * Thin static wrapper that forwards URL fetches, GET and POST with parameter maps, and
 * network-availability checks to NetTools without adding any logic.
 */
package com.solvivo.zf.net;

import android.content.Context;

import java.util.Map;

public class NetHelper {

	public static String getStringByGet(String httpUrl) {
		return NetTools.getStringByUrl(httpUrl);
	}
	
	public static String getJsonStringByGet(String httpUrl) {
		return NetTools.getJSONString(httpUrl);
		
	}
	
	/**
	 * Calls NetTools.getJsonStringByGet, a different routine from the getJSONString used by
	 * getJsonStringByGet above.
	 */
	public static String getJsonStringByGetLeave(String httpUrl) {
		return NetTools.getJsonStringByGet(httpUrl);
	}
	
	public static String getStringByGet(String httpUrl,Map<String,String> paramStrings) {
		return NetTools.getStringByGet(httpUrl,paramStrings);
	}
	
	public static String getStringByPost(String httpUrl,Map<String,String> paramStrings){
		return NetTools.getStringByPost(httpUrl, paramStrings);
	}

	/**
	 * 检测网络连接状态，是否可用
	 * @param context 上下文
	 * @return 网络是否可用
	 */
	public static boolean NetworkState(Context context) {
		// Forwards the context to NetTools.GetNetworkState and returns its result unchanged.
		return NetTools.GetNetworkState(context);
	}
}
