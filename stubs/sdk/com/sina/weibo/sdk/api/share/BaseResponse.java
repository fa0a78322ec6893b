// Stand-in for the Weibo SDK share response (the stand-in never gets one: no client answers).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
