/*
 * Lazily created singleton that downloads the current user's rent-due reminder.
 * getHouseRentExpireFromInternet sends vcode and user id parameters, parses the JSON reply with
 * Gson and returns it only when code is "100"; any other code or any exception yields null.
 */
package com.solvivo.zf.zsy.activity.service;

import com.google.gson.Gson;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.entity.HouseRentExpire;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;

import java.util.HashMap;

public class ServiceInternetManager
{
	private static ServiceInternetManager instance = null;

	private ServiceInternetManager()
	{
		
	}

	private synchronized static void init()
	{
		// Checked again under the lock so threads that both passed the unlocked check in
		// getInstance still create one instance.
		if (instance == null)
		{
			instance = new ServiceInternetManager();
		}
	}

	public static ServiceInternetManager getInstance()
	{
		if (instance == null)
			init();
		return instance;
	}

	public HouseRentExpire getHouseRentExpireFromInternet()
	{
		// userId
		String userId = ZsyApp.getMyUserId();
		// 请求内容
		String url = "http://rentapp.3g.fang.com/zf/order/RemindPayHouseRent.api";
		Gson gson = new Gson();
		try
		{
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("vcode", ZsyApp.getVcode());
			maps.put("myuserid", ZsyApp.getMyUserId());
			maps.put("userid", userId);
			String getUrl = url + Requests.buildUrl(url, maps);
			String result = NetTools.getStringByUrl(getUrl);
			HouseRentExpire entity = gson.fromJson(result, HouseRentExpire.class);
			if (entity != null && entity.code.equals("100"))
			{
				return entity;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

}
