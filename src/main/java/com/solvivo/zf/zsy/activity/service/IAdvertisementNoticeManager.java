/*
 * Fetches the ad for a device by IMEI, parses it with Gson and returns it only when its code is
 * "100"; otherwise it returns null.
 */
package com.solvivo.zf.zsy.activity.service;

import com.google.gson.Gson;
import com.solvivo.zf.entity.ZsyAdvertisement;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.StringUtils;

import java.util.HashMap;

/**
 * 广告请求与封装类
 * 
 * 
 */
public class IAdvertisementNoticeManager {

	public static ZsyAdvertisement getInfoFromInternet(String imei) {		
		String url = "http://rentapp.example/zf/Mergings/getads.api";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("imei", imei);
		map.put("vcode", getAdertisementVode(imei));
		ZsyAdvertisement adEntity = null;
		Gson gson = new Gson();
		String urlString = url + Requests.buildUrl(url, map);
		try {
			String result = NetTools.getStringByUrl(urlString);

			adEntity = gson.fromJson(result, ZsyAdvertisement.class);
			// An empty reply makes fromJson return null, so this dereference throws and the catch
			// returns null. A reply without a code ends the same way.
			if (!adEntity.code.equals("100")) {
				adEntity = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			adEntity = null;
		}
		return adEntity;
	}

	/**
	 * Yields the MD5 string of the IMEI followed by the same fixed suffix that GeneralSituation
	 * appends to user ids.
	 */
	public static String getAdertisementVode(String imei) {
		String vcode = StringUtils.getMD5Str(imei + "^YOUR_VCODE_SALT");
		return vcode;

	}

}
