/*
 * Requests a wallet top-up order from the payment service and keeps the decrypted order id in the
 * orderId field. Both public methods call applyFor with a payment type and then return orderId.
 * Because of this, one instance should not serve overlapping requests. The request parameters are
 * sent as DES-encrypted JSON, and the Content of the JSON reply is DES-decrypted with DESUtil.AKey
 * and AIv.
 */
package com.solvivo.zf.manager;

import com.solvivo.zf.entity.PayByAilPay;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.DESUtil;
import com.solvivo.zf.utils.JsonUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TimeConversionUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.zsy.activity.manager.UserFactory;

import java.util.HashMap;

import org.json.JSONObject;

public class RechargeManager {

	PayByAilPay pay;
	/**
	 * Starts as null and is set only when a reply decodes. Nothing here clears it between calls.
	 */
	String orderId = null;

	/**
	 * 钱包充值(连连支付)
	 * 
	 * @param price
	 * @param rechargeType
	 * @return
	 */
	public String getOrderIdByLianLian(String price, String rechargeType) {
		applyFor("lianPay", price, rechargeType);
		return orderId;
	}

	public String getInfoAli(String price, String rechargeType) {
		applyFor("Ail", price, rechargeType);
		return orderId;
	}

	private void applyFor(String payType, String price, String rechargeType) {
		String url = "http://rentapp.3g.fang.com/zf/PayInApplyWithFee_V1.api";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("AccreditID", UserFactory.getAccreditID());
		map.put("PassportID", UserFactory.getPassportID());
		// Maps rechargeType to BrandType and TradeSymbol: 1 gives 1 and 1, 2 gives 2 and 2, and 3
		// gives 2 and 3. A null, empty or other value sends neither key.
		if (!StringUtils.isNullOrEmpty(rechargeType) && rechargeType.equals("1")) {
			map.put("BrandType", "1");
			map.put("TradeSymbol", "1");
		} else if (!StringUtils.isNullOrEmpty(rechargeType) && rechargeType.equals("2")) {
			map.put("BrandType", "2");
			map.put("TradeSymbol", "2");
		} else if (!StringUtils.isNullOrEmpty(rechargeType) && rechargeType.equals("3")) {
			map.put("BrandType", "2");
			map.put("TradeSymbol", "3");
		}
		map.put("Title", "租房帮APP");
		map.put("Source", "APP");
		map.put("Description", "租房帮APP余额充值");
		map.put("ServiceFee", "0");
		map.put("No_Agree", "");
		map.put("MoneyQuantity", price);
		map.put("CityName", UtilsVar.CITY);
		map.put("CallTime", TimeConversionUtils.getCurrentDate());
		// Only lianPay, in any letter case, gives Type 2. getInfoAli passes Ail and gets Type 1.
		if (payType.equalsIgnoreCase("lianPay")) {
			map.put("Type", "2");
		} else {
			map.put("Type", "1");
		}
		HashMap<String, String> mmap = new HashMap<String, String>();
		try {
			mmap.put("returntype", "1");
			mmap.put("param", DESUtil.encodeDES(JsonUtils.getJsonStr(map)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		url = url + Requests.buildUrl(url, mmap);
		UtilsLog.d("url", url);
		String str = NetTools.getStringByUrl(url);
		if (StringUtils.isNullOrEmpty(str)) {
			return;
		}
		try {
			JSONObject jobj = new JSONObject(str);
			if (jobj != null) {
				String code = jobj.getString("Content");
				// An empty Content, or error in any letter case, means no order was created.
				// orderId then keeps its previous value.
				if (!StringUtils.isNullOrEmpty(code) && !code.equalsIgnoreCase("error")) {
					orderId = DESUtil.decodeDES(code, DESUtil.AKey, DESUtil.AIv);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
