// Stand-in for the WeChat SDK response base type (the stand-in never gets one: no client answers).
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
	public static class ErrCode {
		public static final int ERR_OK = 0;
		public static final int ERR_USER_CANCEL = -1;
		public static final int ERR_AUTH_DENIED = -2;
	}

	public int errCode;
	public String errStr;
	public String transaction;
}
