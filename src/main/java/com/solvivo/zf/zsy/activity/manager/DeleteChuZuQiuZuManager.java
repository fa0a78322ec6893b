/*
 * Sends delete requests for a rental listing or a rental-wanted listing by id and returns the
 * server's result code. Both methods put the current vcode, the user id and the given id into a
 * parameter map. They fetch the endpoint followed by Requests.buildUrl of it and read "code" from
 * the JSON reply, differing only in the endpoint.
 */
package com.solvivo.zf.zsy.activity.manager;

import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteChuZuQiuZuManager {

	public DeleteChuZuQiuZuManager() {

	}

	public String DeleteChuZuInfo(String zfid) {
		String url = "http://rentapp.example/zf/DeleteChuZuByID.api";
		// Stays null when the reply is empty, is not JSON or lacks "code", or when the request
		// throws; callers must handle null as well as the code value.
		String message = null;
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("vcode", ZsyApp.getVcode());
			map.put("myuserid", ZsyApp.getMyUserId());
			map.put("ID", zfid);
			String JsonStr = NetTools.getStringByUrl(url	+ Requests.buildUrl(url, map));
			if (!StringUtils.isNullOrEmpty(JsonStr)) {
				JSONObject json = new JSONObject(JsonStr);
				message = json.getString("code");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}

	public String DeleteQiuZuInfo(String zfid) {
		String url = "http://rentapp.example/zf/DeleteQiuZuByID.api";
		String message = null;
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("vcode", ZsyApp.getVcode());
			map.put("myuserid", ZsyApp.getMyUserId());
			map.put("ID", zfid);
			// Same request shape as DeleteChuZuInfo, sent to the wanted-listing endpoint.
			String JsonStr = NetTools.getStringByUrl(url+ Requests.buildUrl(url, map));
			if (!StringUtils.isNullOrEmpty(JsonStr)) {
				JSONObject json = new JSONObject(JsonStr);
				message = json.getString("code");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}

}
