/*
 * Creates a group on the rental server with one blocking HTTP GET and returns the new group's id.
 * addGroupInfo reads the name, price, detail and one location from the ZsyGroupModel. The location
 * is encoded by Common.getLocationStringFromModelList, and the current user id and vcode come from
 * ZsyApp. It returns null on an empty reply, a code other than "100", a missing id, or any
 * exception.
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

public class AddGroupManager {

	/**************************
	 * 加圈
	 ***************************************/
	public String addGroupInfo(ZsyGroupModel groupModel) {
		String xiaozuId = null;
		String userId = ZsyApp.getMyUserId();
		String xiaozuname = groupModel.groupName;
		String rentPrice = groupModel.price;
		// The location encoder takes a list, so the group's single location is wrapped in a
		// one-item list; groupModel.locationModel must be non-null, since its city is read outside
		// the try block.
		ArrayList<ZsyLocationModel> locationList = new ArrayList<ZsyLocationModel>();
		locationList.add(groupModel.locationModel);
		String positionStr = Common.getLocationStringFromModelList(locationList);
		String detail = groupModel.groupDetail;
		String city = groupModel.locationModel.city;
		// A group whose location has no city is sent with "北京" as its city.
		if (StringUtils.isNullOrEmpty(city)) {
			city = "北京";
		}
		String url = "http://rentapp.3g.fang.com/zf/CreateXiaoZu.api";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", userId);
		map.put("xiaozuname", xiaozuname);
		map.put("position", positionStr);
		map.put("rentprice", rentPrice);
		map.put("detail", detail);
		map.put("city", city);
		map.put("vcode", ZsyApp.getVcode());
		map.put("myuserid", ZsyApp.getMyUserId());
		// buildUrl's result is appended to the base URL, so the full request is the endpoint
		// followed by the encoded query the helper returns.
		String newUrl = url + Requests.buildUrl(url, map);
		try {
			String resultStr = NetTools.getStringByUrl(newUrl);
			if (StringUtils.isNullOrEmpty(resultStr)) {
				return null;
			}
			JSONObject jobj = new JSONObject(resultStr);
			String code = jobj.optString("code");
			// Only the code "100" counts as success; optString yields an empty string for a
			// missing key, so a reply without a code also returns null instead of throwing.
			if (!"100".equals(code)) {
				return null;
			}
			xiaozuId = jobj.optString("xiaozuid");
			if (!StringUtils.isNullOrEmpty(xiaozuId)) {
				return xiaozuId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
