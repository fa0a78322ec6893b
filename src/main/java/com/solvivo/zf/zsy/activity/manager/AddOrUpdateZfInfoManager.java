/*
 * Sends create-or-update requests for 求租 and 出租 listings to the rental server, each as a blocking
 * HTTP GET built from the model plus the user id and vcode from ZsyApp. Both methods encode
 * locations with Common.getLocationStringFromModelList. On success they return the listing id from
 * the reply. They return null on an empty reply, a code other than "100", a missing id field, or
 * any exception, which is swallowed.
 */
package com.solvivo.zf.zsy.activity.manager;

import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.entity.ZsyCzModel;
import com.solvivo.zf.entity.ZsyLocationModel;
import com.solvivo.zf.entity.ZsyQzModel;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsVar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AddOrUpdateZfInfoManager {

	/**
	 * Sends all of model.locations as one encoded string and uses the app's switched city, falling
	 * back to "北京" when that is empty.
	 */
	public static String addOrUpdateQiuZuInfo(ZsyQzModel model) {
		String qiuzuid = null;
		String locationStr = Common.getLocationStringFromModelList(model.locations);
		String city = ZsyApp.getSwitchedCity();
		boolean cityisempty = StringUtils.isNullOrEmpty(city);
		try {
			if (cityisempty) {
				city = "北京";
			}
			String url = "http://rentapp.3g.fang.com/zf/AddOrUpdateQiuZuInfo.api";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("vcode", ZsyApp.getVcode());
			map.put("myuserid", ZsyApp.getMyUserId());
			map.put("status", "" + model.status);
			map.put("rent", model.rent);
			map.put("location", locationStr);
			map.put("detail", model.detail);
			map.put("city", city);
			url += Requests.buildUrl(url, map);
			String resultstr = NetTools.getStringByUrl(url);
			if (!StringUtils.isNullOrEmpty(resultstr)) {
				JSONObject jsonObject = new JSONObject(resultstr);
				// getString throws on a missing key, which the empty catch turns into a null
				// result.
				String code = jsonObject.getString("code");
				if ("100".equals(code)) {
					qiuzuid = jsonObject.getString("qiuzuid");
				}
			}
		} catch (Exception e) {
		}
		return qiuzuid;
	}

	/**
	 * Maps the Chinese room type label to a number: 主卧 0, 次卧 1, 隔断 2, 床位 3; any other label keeps
	 * the default 0. model.roomType and model.location must be non-null, because both are
	 * dereferenced before the try block.
	 */
	public static String addOrUpdateChuZuInfo(ZsyCzModel model) {
		String chuzuid = null;
		int roomType = 0;
		if (model.roomType.equals("主卧")) {
			roomType = 0;
		} else if (model.roomType.equals("次卧")) {
			roomType = 1;
		} else if (model.roomType.equals("隔断")) {
			roomType = 2;
		} else if (model.roomType.equals("床位")) {
			roomType = 3;
		}

		ArrayList<ZsyLocationModel> locationlist = new ArrayList<ZsyLocationModel>();
		locationlist.add(model.location);
		String city = "";
		// A location of type 2 takes its city from UtilsVar.locationInfo; every other type uses
		// the app's switched city. Unlike the 求租 path, no default city is set here.
		if (model.location.type == 2) {
			city = UtilsVar.locationInfo.getCity();
		} else {
			city = ZsyApp.getSwitchedCity();
		}
		String locationStr = Common.getLocationStringFromModelList(locationlist);
		String url = "http://rentapp.3g.fang.com/zf/AddOrUpdateChuZuInfo.api";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("status", String.valueOf(model.status));
		param.put("rent", model.rent);
		param.put("location", locationStr);
		param.put("detail", model.detail);
		// The numeric code is sent under the capitalised key "RoomType", so the label-to-number
		// mapping above is what the server sees.
		param.put("RoomType", String.valueOf(roomType));
		param.put("city", city);
		param.put("vcode", ZsyApp.getVcode());
		param.put("myuserid", ZsyApp.getMyUserId());
		try {
			url += Requests.buildUrl(url, param);
			String resultstr = NetTools.getStringByUrl(url);
			if (!StringUtils.isNullOrEmpty(resultstr)) {
				JSONObject jsonObject = new JSONObject(resultstr);
				String code = jsonObject.getString("code");
				if ("100".equals(code)) {
					chuzuid = jsonObject.getString("chuzuid");
				}
			}
		} catch (Exception e) {
		}
		return chuzuid;
	}
}
