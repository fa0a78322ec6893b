// Stand-in for the Weibo SDK constants: share response codes (0 shared, 1 cancelled, as the callers
// read them).
package com.sina.weibo.sdk.constant;

public class WBConstants {
	public static class ErrorCode {
		public static final int ERR_OK = 0;
		public static final int ERR_CANCEL = 1;
		public static final int ERR_FAIL = 2;
	}
}
