/*
 * Attaches uploaded image URLs to a listing or a group with a blocking GET and reports whether the
 * server replied with code "100". The type picks both the endpoint and the parameter names: "cz"
 * uses chuzuid and images, and "xz" uses xiaozuid and ImageUrl. The URLs are sent as one
 * comma-joined string. It returns false for an empty list, an empty reply, another code, or a
 * parse failure.
 */
package com.solvivo.zf.zsy.activity.manager;

import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddZFImagesManager {

	/**
	 * 给房租房源添加图片
	 */
	public boolean addZFImages(String type, String houseId,
			ArrayList<String> imagelist) {
		// This guard also keeps deleteCharAt from getting index -1, which would throw if the
		// builder were empty.
		if (imagelist == null || imagelist.size() == 0) {
			return false;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < imagelist.size(); i++) {
			sb.append(imagelist.get(i)).append(",");
		}
		// The loop leaves a trailing comma, which is removed here. For example, ["a.jpg", "b.jpg"]
		// becomes "a.jpg,b.jpg".
		String pics = sb.deleteCharAt(sb.length() - 1).toString();
		String url = "";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("vcode", ZsyApp.getVcode());
		param.put("myuserid", ZsyApp.getMyUserId());
		if ("cz".equals(type)) {
			url = "http://rentapp.3g.fang.com/zf/AddZFImages.api";
			param.put("chuzuid", houseId);
			param.put("images", pics);
			url += Requests.buildUrl(url, param);
		} else if ("xz".equals(type)) {
			url = "http://rentapp.3g.fang.com/zf/AddImageToXiaoZu.api";
			param.put("xiaozuid", houseId);
			param.put("ImageUrl", pics);
			url += Requests.buildUrl(url, param);
		}
		String result = NetTools.getStringByUrl(url);
		if (StringUtils.isNullOrEmpty(result)) {
			return false;
		}
		try {
			JSONObject jsonObj = new JSONObject(result);
			if (jsonObj.getString("code").equals("100")) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		return false;
	}
}
