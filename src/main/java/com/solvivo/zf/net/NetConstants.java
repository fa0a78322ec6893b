/*
 * Holds the service base URLs, endpoint names, URL schemes and text encoding used by the network
 * layer. As an interface, it also requires implementers to provide close() and a way to read an
 * InputStream as a string.
 */
package com.solvivo.zf.net;

import java.io.IOException;
import java.io.InputStream;

/**
 * 网络层常量字段
 */
public interface NetConstants {
	/**
	 * Same base address as NEWHTTP_URL; only the endpoint differs: METHOD for the older service,
	 * NEWMETHOD for the newer one.
	 */
	public final static String HTTP_URL = "http://api.rental.example/zf/";
	public final static boolean HTTP_METHOD = true;
	public final static String METHOD = "zfservice.jsp";
	public final static String MD = "soufunhttp";
	public final static String HTTP_SCHEME = "http"; 
	public final static String HTTP_SAFETY_SCHEME = "https";
	public final static String ENCODING = "UTF-8"; 
	public final static String URL_API_KEYWORD = "zidonghouse";//获取租房搜索关键字
	public final static String URL_API_HUOYUE = "HuoYue.api";//获取活力值api
	
	public final static String NEWMETHOD = "sfservice.api";
	public final static String NEWHTTP_URL = "http://api.rental.example/zf/";
	
	public void close();
	public String getContentByString(InputStream input) throws IOException;
}
