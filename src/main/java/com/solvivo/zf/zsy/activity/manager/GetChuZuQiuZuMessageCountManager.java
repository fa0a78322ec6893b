/*
 * Asks the server for a message total of the given type for the current user, sending the vcode
 * and user id from ZsyApp with the type, and returns the server's totalcount string only when the
 * reply code is "100".
 */
package com.solvivo.zf.zsy.activity.manager;

import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class GetChuZuQiuZuMessageCountManager {
	public String GetMessageCount(String type) {

		String nums = null;
		ZsyApp.getMyUserId();
		String url = "http://api.housing.example/zf/GetMessageCount.api";
		try {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("vcode", ZsyApp.getVcode());
			maps.put("myuserid", ZsyApp.getMyUserId());
			maps.put("Type", type);

			String JsonStr = url + Requests.buildUrl(url, maps);

			JsonStr = NetTools.getStringByUrl(JsonStr);
			if (!StringUtils.isNullOrEmpty(JsonStr)) {
				JSONObject jsonObject = new JSONObject(JsonStr);
				String code = jsonObject.getString("code");
				if (code.equals("100")) {
					nums = jsonObject.getString("totalcount");
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays null for an empty reply, any other code, or any failure, since exceptions are
		// caught and only printed.
		return nums;
	}

}
