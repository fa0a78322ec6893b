/*
 * Deletes an image of a rental listing or of a group on the server and reports success as a
 * boolean. Each method builds a parameter map with the current vcode and user id plus the image
 * keys. It then requests the endpoint with Requests.buildUrl appended and counts the deletion as
 * done only when the JSON reply's "code" is "100".
 */
package com.solvivo.zf.zsy.activity.manager;

import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class DeleteImageManager {
	/**
	 * 删除出租图片
	 * @param imageid
	 * @return 是否删除成功
	 */
	public boolean DeleteChuZuImage(String imageid) {
		// Starts false, so an empty reply, a different code, a missing "code" or any exception all
		// report failure.
		boolean DeleteSuccessed = false;
		String url = "http://rentapp.example/zf/mergings/DeleteChuzuImage.api";
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("vcode", ZsyApp.getVcode());
			map.put("myuserid", ZsyApp.getMyUserId());
			map.put("imageid", imageid);
			String JsonStr = NetTools.getStringByUrl(url
					+ Requests.buildUrl(url, map));
			if (!StringUtils.isNullOrEmpty(JsonStr)) {
				JSONObject json = new JSONObject(JsonStr);
				String code = json.getString("code");
				if (("100").equals(code)) {
					DeleteSuccessed = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return DeleteSuccessed;
	}
	/**
	 * 删除小组图片
	 * @param xiaozuid
	 * @param imageurl
	 * @return 是否删除成功
	 */
	public boolean DeleteXiaoZuImage(String xiaozuid ,String imageurl) {
		boolean DeleteSuccessed = false;
		// The group image is identified by group id plus image URL rather than by an image id.
		String url = "http://rentapp.example/zf/mergings/DeleteXiaozuImage.api";
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("vcode", ZsyApp.getVcode());
			map.put("myuserid", ZsyApp.getMyUserId());
			map.put("xiaozuid", xiaozuid);
			map.put("imageurl", imageurl);
			String JsonStr = NetTools.getStringByUrl(url
					+ Requests.buildUrl(url, map));
			if (!StringUtils.isNullOrEmpty(JsonStr)) {
				JSONObject json = new JSONObject(JsonStr);
				String code = json.getString("code");
				if (("100").equals(code)) {
					DeleteSuccessed = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return DeleteSuccessed;
	}
}
