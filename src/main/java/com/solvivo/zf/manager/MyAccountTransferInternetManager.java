/*
 * Sends wallet password checks and single-purpose red packet requests, using the same lazily
 * created singleton pattern as MyAccountInternetManager. getConfigsMap supplies a fresh map of
 * AccreditID, PassportID and CallTime. Callers add their own keys to it before it is DES-encrypted
 * into the param field. Failures are printed and show up as null.
 */
package com.solvivo.zf.manager;

import com.solvivo.zf.entity.TopOrderRedPacketList;
import com.solvivo.zf.entity.WalletPasswordVerify;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.DESUtil;
import com.solvivo.zf.utils.JsonUtils;
import com.solvivo.zf.utils.TimeConversionUtils;
import com.solvivo.zf.zsy.activity.manager.UserFactory;

import java.util.HashMap;

/**
 * 获取钱包中接口类
 */
public class MyAccountTransferInternetManager {

	private static MyAccountTransferInternetManager instace = null;

	private static final String ERROR = "ERROR";

	private MyAccountTransferInternetManager() {

	}

	private synchronized static void initInstace() {
		if (instace == null) {
			instace = new MyAccountTransferInternetManager();
		}
	}

	public static MyAccountTransferInternetManager getInstance() {
		if (instace == null) {
			initInstace();
		}
		return instace;
	}

	/**
	 * 把公共配置封装到map里 方便调用
	 * 
	 * @return
	 */
	public HashMap<String, String> getConfigsMap() {
		HashMap<String, String> configs = new HashMap<String, String>();
		configs.put("AccreditID", UserFactory.getAccreditID());
		configs.put("PassportID", UserFactory.getPassportID());
		// Returns a new map on each call, so keys added by one request do not carry over to the
		// next. CallTime uses getNowDate, not the getStringDateFor3Decimal format that
		// MyAccountInternetManager uses.
		configs.put("CallTime", TimeConversionUtils.getNowDate());
		return configs;
	}

	/**
	 * 校验支付密码
	 * 
	 * @param Password
	 * @return
	 */
	public WalletPasswordVerify passwordVerify(String Password) {
		WalletPasswordVerify entity = null;
		try {
			String url = "http://rentapp.3g.fang.com/zf/UserPayPasswordVerify_V1.api";
			HashMap<String, String> map = getConfigsMap();
			// The password goes into the encrypted JSON with the credentials, never into a clear
			// parameter. returntype 1 goes with the JSON parser used below.
			map.put("Password", Password);

			HashMap<String, String> mmap = new HashMap<String, String>();

			mmap.put("param", DESUtil.encodeDES(JsonUtils.getJsonStr(map)));
			mmap.put("returntype", "1");
			entity = HttpApi.getBeanByJson(url, mmap, WalletPasswordVerify.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	public TopOrderRedPacketList getGetOnePurposeBonus(String city) {
		TopOrderRedPacketList bList = null;
		String url = "http://rentapp.3g.fang.com/zf/rent/wallet/GetOnePurposeBonus.aspx";
		HashMap<String, String> maps = new HashMap<String, String>();
		// Purpose is fixed, only city changes between calls, and the passport id is sent as
		// userid.
		maps.put("Purpose", "pc_buyingservice");
		maps.put("city", city);
		maps.put("userid", UserFactory.getPassportID());
		url = url + Requests.buildUrl(url, maps);
		String json = null;
		try {
			json = NetTools.getJsonStringByGet(url);
			// The GET reply is parsed with XmlParserManager. bList stays null if the fetch or this
			// parse throws.
			bList = XmlParserManager.getBean(json, TopOrderRedPacketList.class);
			if (bList != null) {
				bList.result.equals("100");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bList;
	}
}
