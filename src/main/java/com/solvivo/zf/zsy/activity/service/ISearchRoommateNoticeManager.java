/*
 * Makes two GET calls: one reads an announcement for a device IMEI, the other tells the server the
 * current user is quitting. Both parse a JSON envelope whose code field decides the result, and
 * both swallow errors, returning null or false.
 */
package com.solvivo.zf.zsy.activity.service;

import android.util.Log;

import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.entity.SearchRoommateNotice;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ISearchRoommateNoticeManager {

	// 获取公告的接口
	public static SearchRoommateNotice getInfoFromInternet(String imei) {
		SearchRoommateNotice roommateNotice;

		String url = "http://rentapp.example/zf/Mergings/GetAnnounce.api";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("imei", imei);

		String result;
		String urlString = url + Requests.buildUrl(url, map);
		try {
			result = NetTools.getStringByUrl(urlString);
			JSONObject json = new JSONObject(result);
			// Codes "001" and "000" return null at once. Only "100" with a non-empty datetime and
			// content builds a notice; any other code falls through to null.
			if (json.getString("code").equals("001")) {
				return null;
			}

			else if (json.getString("code").equals("000")) {
				return null;
			}

			else {
				if (json.getString("code").equals("100")) {
					String title = json.getString("datetime");
					String content = json.getString("content");
					if (!StringUtils.isNullOrEmpty(content)
							&& !StringUtils.isNullOrEmpty(title)) {
						roommateNotice = new SearchRoommateNotice();
						// The notice's title holds the content text and its time holds datetime.
						roommateNotice.title = content;
						roommateNotice.time = title;
						return roommateNotice;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 侧边栏退出程序接口
	public static boolean userExitProgramOperation() {
		// Becomes true only for code "100". Codes "001" and "010" are only logged, and other codes
		// or failures leave false.
		boolean state = false;

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("myuserid", ZsyApp.getMyUserId());

		map.put("vcode", ZsyApp.getVcode());

		String url = "http://rentapp.example/zf/Mergings/UserQuit.api";

		String urlString = url + Requests.buildUrl(url, map);
		try {
			String result = NetTools.getStringByUrl(urlString);
			JSONObject json = new JSONObject(result);

			if (json.getString("code").equals("001")) {
				Log.i("searchroommatenotice", "用户id为空");
			} else if (json.getString("code").equals("010")) {
				Log.i("searchroommatenotice", "用户信息不存在");
			} else if (json.getString("code").equals("100")) {
				Log.i("searchroommatenotice", json.getString("message"));
				state = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return state;

	}

}
