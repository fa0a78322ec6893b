/*
 * Sends two settings of the signed-in user to the rental service as GET requests. getCollections
 * sends the given flag as MobileVisible, together with the device imei, and returns the raw reply
 * code. setRoomateSettings sends the begin and end times and reduces the reply to a boolean.
 */
package com.solvivo.zf.zsy.activity.manager;

import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class TuiSongSheZhiManager {
	/**
	 * 接收推送与关闭推送功能
	 */
	public String getCollections(int flag) {
		// code stays null when there is no reply or when an exception is swallowed. Otherwise it
		// holds whatever string the server returned, so the caller must check it.
		String code = null;
				HashMap<String, String> map ;
				String json;
				String url = "http://rentapp.example/zf/SetMobileVisible.api";
				try {
					map= new HashMap<String, String>();
					map.put("MobileVisible", String.valueOf(flag));
					map.put("vcode",ZsyApp.getVcode());
					map.put("myuserid", ZsyApp.getMyUserId());
					map.put("imei", Apn.imei);
					url += Requests.buildUrl(url, map);
					json = NetTools.getStringByUrl(url);
					
					if(json!=null){
						JSONObject obj = new JSONObject(json);
						code = obj.getString("code");				
					}
				} catch (Exception e) {
				}
		return code;

	}
	
	/**
	 * 设置合租上下班时间
	 * @param begin
	 * @param  end
	 */
	public boolean setRoomateSettings(String begin,String end){
		boolean success = false;
		String resultCode;
		String json;
		String url = "http://rentapp.example/zf/SetRoomateSettings.api";
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("RMStart", begin);
			map.put("RMEnd", end);
			map.put("vcode", ZsyApp.getVcode());
			map.put("myuserid", ZsyApp.getMyUserId());
			url += Requests.buildUrl(url, map);
			json = NetTools.getStringByUrl(url);
			if(!StringUtils.isNullOrEmpty(json)){
				JSONObject obj = new JSONObject(json);
				// optString turns a missing code into an empty string, so such a reply counts as
				// failure instead of throwing.
				resultCode = obj.optString("code");
				if("100".equals(resultCode)){
					success = true;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
		
		
		
	}

}
