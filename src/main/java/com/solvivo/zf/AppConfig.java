/*
 * Holds constant flags and base service addresses. Each flag set to false selects the production
 * host, while setting IsTest, isZsyTest or isChatTest to true switches its bases to the test host.
 */
package com.solvivo.zf;

public class AppConfig {
	public static final boolean IsTest = false;
	private static final boolean isChatTest = false;
	private static final boolean isZfyTest = false;
	private static final boolean isZsyTest = false;
	public static final String ZfInterfaccBase = IsTest?"testrentapp.example/zf/":"rentapp.example/zf/";
	public static final String ZsyInterfaceBase = isZsyTest?"testrentapp.example/zf/":"rentapp.example/zf/";
	/**
	 * Unlike the other bases, this one has no test switch.
	 */
	public static final String ImgInterfaceBase = "http://rentapp.example/zf/";
	public static final String ChatInterfaceBase = isChatTest?"http://192.168.1.31/HttpConnection":"http://chat.example/HttpConnection";
	public static final String ChatSetStateInterfaceBase = isChatTest?"http://192.168.1.31/MessageSetService":"http://chat.example/MessageSetService";
}
