/*
 * Posts a share to Tencent's add_share endpoint through a lazily created shared instance. It
 * combines the token, app id and openid from an OauthModel with the title and summary from a
 * Bundle. It returns the raw JSON reply only when its ret is 0, and null otherwise.
 */
package com.solvivo.zf.share.qq;

import android.os.Bundle;
import android.util.Log;

import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class RequestAddShareToQQ {
	private static RequestAddShareToQQ request;
	private static final String url = "https://graph.qq.com/share/add_share";

	public static RequestAddShareToQQ getShareToQQInstance() {
		if (request == null) {
			request = new RequestAddShareToQQ();
		}
		return request;
	}

	public String getResultShareToQQ(OauthModel model, Bundle bundle) {
		try {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("access_token", model.access_token);
			maps.put("oauth_consumer_key", model.appid);
			maps.put("openid", model.openid);
			maps.put("title", bundle.getString("title"));
			// The current millis after "#" make each shared link distinct.
			maps.put("url", "http://wap.example/client/index.php?area=bj&from=&os=Android&s=&product=soufunrent&version=3g#" + System.currentTimeMillis());
			maps.put("summary", bundle.getString("summary"));
			String stringByPost = NetTools.getStringByPost(url, maps);
			if (!StringUtils.isNullOrEmpty(stringByPost)) {
				JSONObject obj = new JSONObject(stringByPost);
				if (obj.getInt("ret") == 0) {
					Log.i("分享到QQ的结果集：", stringByPost);
					return stringByPost;
				}
			}
		} catch (Exception e) {
			// Network or JSON errors are printed and end in a null result.
			e.printStackTrace();
		}
		return null;
	}
}
