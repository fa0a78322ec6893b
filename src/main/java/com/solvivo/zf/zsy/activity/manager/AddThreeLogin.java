/*
 * Links a third-party account to the logged-in user by sending the given uid and type, along with
 * the user id and vcode from ZsyApp, in one blocking GET. It returns true only when the reply
 * carries the code "100". An empty reply, another code, or any exception yields false.
 */
package com.solvivo.zf.zsy.activity.manager;

import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class AddThreeLogin {

	/*
	 * 关联第三方登陆
	 */
	public boolean addThreeLogin(String Uid,String type) {
		boolean flag = false;
		String tag = "100";
		String url = "http://rentapp.3g.fang.com/zf/BindByOther.api";
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("vcode", ZsyApp.getVcode());
			map.put("myuserid", ZsyApp.getMyUserId());
			map.put("uid", Uid);
			map.put("type", type);
			String newUrl = url + Requests.buildUrl(url, map);
			String result = NetTools.getStringByUrl(newUrl);
			// A missing "code" key makes getString throw, and the empty catch turns that into a
			// false result.
			if (!StringUtils.isNullOrEmpty(result)) {
				JSONObject jobj = new JSONObject(result);
				String code = jobj.getString("code");
				if (code.equals(tag)) {
					flag = true;
				}
			}
		} catch (Exception e) {
		}
		return flag;
	}
}
