// Stand-in for the Weibo SDK callback interfaces.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse response);
	}
}
