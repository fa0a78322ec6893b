/*
 * Sends a withdrawal request to the wallet service and returns the caller's fee only when the
 * reply reports success.
 */
package com.solvivo.zf.manager;

import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawCashManager {

	/**
	 * 提交提现数据到后台。
	 * 
	 * @param map
	 *            参数集合
	 * @return 提现成功时为所交的手续费（map 中的 ServiceCharge），否则为 null
	 */
	public String getWithdraw(HashMap<String, String> map) {
		String url = "http://rentapp.3g.fang.com/zf/wallet/WithdrawBalance.api";
		// Writes the user identity into the caller's map, so the map is changed after the call.
		map.put("vcode", ZsyApp.getVcode());
		map.put("myuserid", ZsyApp.getMyUserId());
		String jsonStr = NetTools.getStringByUrl(url
				+ Requests.buildUrl(url, map));

		String serviceCharge = null;
		boolean success = false;
		if(!StringUtils.isNullOrEmpty(jsonStr)){
			try {
				JSONObject json = new JSONObject(jsonStr);
				if(json != null){
					String code = json.getString("code");
					// Only code "100" counts as success; a missing code throws JSONException,
					// which is caught below and leaves the result null.
					success = "100".equals(code);
				}
				if (success) {
					// The fee comes from the caller's map, not from the reply.
					serviceCharge = map.get("ServiceCharge");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return serviceCharge;
	}

}
