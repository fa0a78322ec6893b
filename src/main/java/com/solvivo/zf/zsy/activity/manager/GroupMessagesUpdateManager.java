/*
 * Sends two group requests to the server: one reads a group's message count, the other uploads
 * edited group details. Both build a parameter map with the session vcode and user id and append
 * buildUrl's result to a fixed endpoint. They trust the reply only when its "code" is "100";
 * otherwise, or on any exception, they return null.
 */
package com.solvivo.zf.zsy.activity.manager;

import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.entity.ZsyGroupModel;
import com.solvivo.zf.entity.ZsyLocationModel;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class GroupMessagesUpdateManager {

	/**
	 * Returns the server's totalcount as a string, such as "3". Returns null when the body is
	 * empty, the code is not "100" or totalcount is empty.
	 */
	public String getaMessagesFromInternet(String groupId) {

		try {
			String apiUrl = "http://rentapp.example/zf/GetXiaozuMessageCount.api";
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("vcode", ZsyApp.getVcode());
			maps.put("myuserid", ZsyApp.getMyUserId());
			maps.put("Xiaozuid", groupId);
			String url = apiUrl + Requests.buildUrl(apiUrl, maps);
			String resultStr = NetTools.getStringByUrl(url);
			if (!StringUtils.isNullOrEmpty(resultStr)) {
				JSONObject jo = new JSONObject(resultStr);
				String code = jo.getString("code");
				if (code.equals("100")) {
					String count = jo.getString("totalcount");
					if (!StringUtils.isNullOrEmpty(count)) {
						return count;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the server's "message" text on success, or null on failure. groupModel and its
	 * locationModel must be non-null, because a null either throws inside the try and ends as
	 * null.
	 */
	public String updateGroupInfo(ZsyGroupModel groupModel) {
		try {
			String groupId = groupModel.groupId;
			String groupDetail = groupModel.groupDetail;
			String price = groupModel.price;
			String groupName = groupModel.groupName;
			// The single location is wrapped in a list so Common.getLocationStringFromModelList,
			// which takes a list, can encode it into the position parameter.
			ArrayList<ZsyLocationModel> list = new ArrayList<ZsyLocationModel>();
			list.add(groupModel.locationModel);
			String position = Common.getLocationStringFromModelList(list);
			String city = groupModel.locationModel.city;
			// An empty or null city is replaced by a fixed default city name before sending.
			if (StringUtils.isNullOrEmpty(city)) {
				city = "北京";
			}

			String apiUrl = "http://rentapp.example/zf/UpdateXiaoZu.api";
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("vcode", ZsyApp.getVcode());
			maps.put("myuserid", ZsyApp.getMyUserId());
			maps.put("xiaozuid", groupId);
			maps.put("position", position);
			maps.put("rentprice", price);
			maps.put("xiaozuname", groupName);
			maps.put("city", city);
			maps.put("detail", groupDetail);

			String url = apiUrl + Requests.buildUrl(apiUrl, maps);

			String resultStr = NetTools.getStringByUrl(url);
			if (!StringUtils.isNullOrEmpty(resultStr)) {
				JSONObject jo = new JSONObject(resultStr);
				String code = jo.getString("code");

				if (code.equals("100")) {
					return jo.getString("message");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
