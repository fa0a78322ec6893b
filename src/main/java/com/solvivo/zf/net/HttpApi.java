/*
 * Static facade over NetTools, Requests and XmlParserManager for the rental service: each method
 * sends a request, takes the response body as a string, and parses it from XML or JSON into an
 * entity, query or list type. Some overloads call NetTools directly, while others build a Requests
 * call and parse the body here. The error handling differs between methods: most throw, some
 * return null when no response or body arrives, and getBeanAndListByPull catches every exception
 * itself.
 */
package com.solvivo.zf.net;

import com.solvivo.zf.entity.Advertisement;
import com.solvivo.zf.entity.Query;
import com.solvivo.zf.entity.QueryBeanTwoList;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.entity.QueryResult2;
import com.solvivo.zf.entity.QueryTwo;
import com.solvivo.zf.manager.XmlParserManager;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HttpApi {

	public static String getString(Map<String, String> params)
			throws Exception {
		return NetTools.getString(params);
	}
	
	public static String getStringHuoYue(Map<String, String> params)
			throws Exception {
		return NetTools.getHuoyue(params);
	}
	
	public static InputStream getInputStream(Map<String, String> params){
		return NetTools.getStreamByMap(params);
	}

	public static <T> T getBeanByPost(String url, HashMap<String, String> params, Class<T> type) throws Exception {
		// A null or empty url falls back to the default zfservice.jsp endpoint; only the url can
		// be omitted, and the params go into the POST as given.
		Responses responses = Requests.createPostRequest(
				StringUtils.isNullOrEmpty(url) ? "http://api.rental.example/zf/zfservice.jsp" : url, params, null);
		String result = responses.getString();
		return XmlParserManager.getBean(result, type);
	}
	
	public static <T> T getBeanByPullXml(String url, HashMap<String, String> params, Class<T> type) throws Exception {
		return NetTools.getBean(url, params, type);
	}
	
	public static <T> T getBeanByPullXml(Map<String, String> params, Class<T> type) throws Exception {
		return NetTools.getBeanByPull(params, type);
	}

	/**
	 * 直接获取xml返回解析后的javaBean_BeanList对象
	 * @param params 参数列表
	 * @param lisRoot 非信息列表的根节点
	 * @param clazzList 解析后的对象
	 * @param beanRoot 信息列表的根节点
	 * @param beanClazz 解析后的对象
	 * @return 解析后的Query
	 * @throws Exception 
	 */
	public static <T> Query<T> getBeanAndListByPullXml(Map<String, String> params,
			Class<T> clazzList, String lisRoot, Class beanClazz,
			String beanRoot) throws Exception {
		return NetTools.getBeanAndListByPull(params, clazzList, lisRoot, beanClazz, beanRoot);
	}

	/**
	 * Unlike the other methods, this one declares no exception: any failure in the request, the
	 * string read or the parsing is printed and null is returned, so callers must check for null.
	 */
	public static <T> Query<T> getBeanAndListByPull(String url, Map param,
													 Class<T> clazzList, String lisRoot, Class beanClazz,
													 String beanRoot) {
		Query q = null;
		try {
			Responses responses = Requests.createGetRequest(url,
					param, null);

			String result = responses.getString();
			// "&nbsp;" is not a predefined XML entity, so the parser would reject the response if
			// it were left in.
			result = result.replace("&nbsp;", "");
			// lisRoot names the element that holds the single bean of type clazzList, and beanRoot
			// names the repeated elements parsed into beanClazz, matching the parameter notes on
			// getBeanAndListByPullXml.
			q = XmlParserManager.getBeanAndList(result, clazzList,
					lisRoot, beanClazz, beanRoot);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return q;
	}
	
	
	public static <T> ArrayList<T> getListByPullXml(Map<String, String> params, String rootName,Class<T> type) throws Exception {
		return NetTools.getBeanList(params, rootName, type);
	}

	/**
	 * 直接获取xml返回解析后的javaBean_BeanList对象
	 * @param params 参数列表
	 * @param rootName 根节点
	 * @param type 解析后的对象
	 * @param ad 需要插入的广告信息
	 * @return 解析后的QueryResult
	 * @throws Exception 
	 */
	public static <T> QueryResult<T> getQueryResultByPullXml(Map<String, String> params, String rootName,
															 Class<T> type, Advertisement... ad) throws Exception {
		// The varargs advertisements are passed through unchanged; with none given, NetTools
		// receives an empty array.
		return NetTools.getQueryResult(params, rootName, type, ad);
	}

	public static <T> QueryResult2<T> getQueryResult2ByPullXml(String url,Map<String, String>params,String rootName, Class<T> type) throws Exception {
		// Unlike the overload below, this one does not null-check the body before parsing; it uses
		// NetTools' GET with an explicit url rather than Requests.HandlerRequest.
		String result = NetTools.getStringByGet(url, params);
			return XmlParserManager.getQueryResult2(result, rootName, type);
	}

	public static <T> QueryResult2<T> getQueryResult2ByPullXml(Map<String, String>params,String rootName, Class<T> type) throws Exception {
		String result = null;
		// HandlerRequest picks the endpoint from params alone; a null response or null body makes
		// this method return null instead of throwing.
		Responses responses = Requests.HandlerRequest(params);
		if(responses!=null){
			result = responses.getString();
		}
		if (result!=null) {
			return XmlParserManager.getQueryResult2(result, rootName, type);
		}
		return null;
	}

	public static <T,T1> QueryTwo<T,T1> getNewQueryTwoBeanAndList(Map<String, String> params,Class<T> outClazz,
															  String outRoot,Class<T1> inClazz,
															  String inRoot, Class beanClazz,
															  String beanRoot) throws Exception {
		// Together with the timeX1 log below, this brackets the network fetch, so the gap between
		// the two timestamps is the request time in milliseconds.
		UtilsLog.e("TAG", "timeX0"+System.currentTimeMillis());

		String result = null;
		Responses responses = Requests.HandlerRequest(params);
		if(responses!=null){
			result = responses.getString();
		}
		UtilsLog.e("TAG", "timeX1"+System.currentTimeMillis());
		if (result!=null) {
			// The outer list holds outClazz items under outRoot, each with inner inClazz items
			// under inRoot, plus one beanClazz under beanRoot; all of it is parsed from a single
			// response body.
			return XmlParserManager.getQueryTwo(result,outClazz,outRoot,inClazz,inRoot,beanClazz,beanRoot);
		}
		return null;
	}

	public static<B, T, T1, T2> QueryBeanTwoList<B, T, T1, T2> getNewQueryBeanAndTwoList(
			Map<String, String> params, String outroot, String inroot,
			String singleListRoot, Class<T> outclass, Class<T1> inclass,
			Class<B> beanClazz, Class<T2> singleListClazz) throws Exception {
		String result = null;
		Responses responses = Requests.HandlerRequest(params);
		if(responses!=null){
			result = responses.getString();
		}
		if (result!=null) {
			return XmlParserManager.getQueryBeanTwoList(result, outroot, inroot, singleListRoot, outclass, inclass, beanClazz, singleListClazz);
		}
		return null;
	}
	public static<B, T, T1, T2> QueryBeanTwoList<B, T, T1, T2> getNewQueryBeanAndTwoList(String url,
			Map<String, String> params, String outroot, String inroot,
			String singleListRoot, Class<T> outclass, Class<T1> inclass,
			Class<B> beanClazz, Class<T2> singleListClazz) throws Exception {
		// Same parse as the overload above, but the GET goes to an explicit url through NetTools.
		String result=NetTools.getStringByGet(url, params);
		if (result!=null) {
			return XmlParserManager.getQueryBeanTwoList(result, outroot, inroot, singleListRoot, outclass, inclass, beanClazz, singleListClazz);
		}
		return null;
	}
	
	public static <T> T getBeanByJson(String url, Map<String, String> params, Class<T> type) throws Exception {
		return NetTools.getJsonObject(url, params, type);
	}
	
	/**
	 * uploadFile goes through NetTools.uploadImageFile, while uploadFiles goes through the general
	 * NetTools.uploadFile.
	 */
	public static String uploadFile(String filePath) {
		return NetTools.uploadImageFile(filePath);
	}

	public static String uploadFiles(String filePath) {
		return NetTools.uploadFile(filePath);
	}
	
}
