/*
 * Makes the wallet, red envelope, rent order and payee transfer requests to the rental service,
 * and keeps SharedPreferences counters for wrong wallet-password attempts. Each request builds a
 * parameter map, sends it through HttpApi or NetTools, and parses the XML or JSON reply into
 * entity classes. Every failure is caught and printed, so callers get null, false or an empty
 * value instead of an exception. Several wallet calls send AccreditID, PassportID and CallTime as
 * DES-encrypted JSON in a param field built by getWalletParams. The class is a lazily created
 * singleton with no instance state of its own.
 */
package com.solvivo.zf.manager;

import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.entity.MyAccountSetPayResult;
import com.solvivo.zf.entity.FZOrder;
import com.solvivo.zf.entity.IntentResult;
import com.solvivo.zf.entity.IsUserCanEnter;
import com.solvivo.zf.entity.NewLoginResult;
import com.solvivo.zf.entity.Order;
import com.solvivo.zf.entity.RealNameIdentifyResultEntity;
import com.solvivo.zf.entity.WalletPayResult;
import com.solvivo.zf.entity.Payment;
import com.solvivo.zf.entity.QueryResult2;
import com.solvivo.zf.entity.RedEnvelope;
import com.solvivo.zf.entity.Result;
import com.solvivo.zf.entity.Wallet;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.DESUtil;
import com.solvivo.zf.utils.JsonUtils;
import com.solvivo.zf.utils.SharedPreferencesManager;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TimeConversionUtils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.zsy.activity.manager.UserFactory;
import com.solvivo.zfb.login.LoginManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取钱包中接口类
 */
public class MyAccountInternetManager {

	/**
	 * Created by the first getInstance call and never replaced afterwards.
	 */
	private static MyAccountInternetManager instace = null;

	/**
	 * Page size that getMyOrdersList sends.
	 */
	public static final int PAGESIZE = 20;

	private MyAccountInternetManager() {

	}

	/**
	 * Checks for null again while holding the class lock, so two first callers that both saw null
	 * still assign only one instance here.
	 */
	private synchronized static void initInstace() {
		if (instace == null) {
			instace = new MyAccountInternetManager();
		}
	}

	public static MyAccountInternetManager getInstance() {
		if (instace == null) {
			initInstace();
		}
		return instace;
	}

	/**
	 * 获取我的账户(钱包)信息
	 * 
	 * @return
	 */
	public Wallet getMyAccountInfo() {

		Wallet entity = null;
		try {
			HashMap<String, String> mPlanValues = new HashMap<String, String>();
			mPlanValues.put("userid", ZsyApp.getMyUserId());
			mPlanValues.put("city", UtilsVar.CITY);
			mPlanValues.put("messagename", "getMoneyAndBonus");
			// Uses the HttpApi overload that takes no URL. Returns null when the request or the
			// parsing throws.
			entity = HttpApi.getBeanByPullXml(mPlanValues, Wallet.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * 设置钱包中支付密码
	 * 
	 * @param transferPassword
	 *            旧密码
	 * @param transferPasswordOld
	 *            新密码
	 * @return
	 */
	public MyAccountSetPayResult setMyAccountPayPassword(String transferPassword, String transferPasswordOld) {
		String url = "http://rentapp.3g.fang.com/zf/zfservice.jsp";
		MyAccountSetPayResult entity = null;
		HashMap<String, String> configs = new HashMap<String, String>();
		configs.put("AccreditID", "YOUR_ACCREDIT_ID");
		configs.put("PassportID", UserFactory.getPassportID());
		configs.put("CallTime", TimeConversionUtils.getStringDateFor3Decimal());
		HashMap<String, String> mappindexs = new HashMap<String, String>();
		try {
			// An empty first argument means no password is set yet, so the second argument is sent
			// as Password under UserPayPasswordSet. Otherwise the first argument is sent as
			// OldPassword and the second as NewPassword under UserPayPasswordChange.
			if (StringUtils.isNullOrEmpty(transferPassword)) {
				configs.put("Password", transferPasswordOld);
				mappindexs.put("messagename", "UserPayPasswordSet");
			} else {
				configs.put("OldPassword", transferPassword);
				configs.put("NewPassword", transferPasswordOld);
				mappindexs.put("messagename", "UserPayPasswordChange");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The passwords and credentials travel only inside the DES-encrypted JSON param.
			// returntype 2 goes with the XML pull parser used below, and any failure leaves entity
			// null.
			mappindexs.put("param", DESUtil.encodeDES(JsonUtils.getJsonStr(configs)));
			mappindexs.put("returntype", "2");
			entity = HttpApi.getBeanByPullXml(url, mappindexs, MyAccountSetPayResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * 获取账单
	 * 
	 * @param json
	 * @return
	 */
	private static Map<String, Object> getPayJSON(String json) {
		// Fills code, then logs, then message. A JSONException stops at that point, so a missing
		// logs array or a bad entry leaves only code in the map and no message. Each log entry
		// must have all five fields.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject jb = new JSONObject(json);
			map.put("code", jb.getString("code"));
			List<Payment> list = new ArrayList<Payment>();
			JSONArray ja = jb.getJSONArray("logs");
			int length = ja.length();
			for (int i = 0; i < length; i++) {
				JSONObject jb2 = ja.getJSONObject(i);
				Payment p = new Payment();
				p.setChangeAmount(jb2.getString("changeamount"));
				p.setChangeType(jb2.getString("changetype"));
				p.setEventTime(jb2.getString("eventtime"));
				p.setFrom(jb2.getString("from"));
				p.setTo(jb2.getString("to"));
				list.add(p);
			}
			map.put("logs", list);
			map.put("message", jb.get("message"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/***
	 * 获取红包列表
	 * 
	 * @param walletid
	 *            钱包id
	 * @param pageIndex
	 *            页码
	 * @return
	 */
	public ArrayList<RedEnvelope> getRedEnvelopesList(String walletid, int pageIndex) {
		ArrayList<RedEnvelope> redEnvelopes = null;
		String url = "http://rentapp.3g.fang.com/zf/zfservice.jsp";
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("vcode", ZsyApp.getVcode());
		maps.put("myuserid", ZsyApp.getMyUserId());
		maps.put("userid", ZsyApp.getMyUserId());
		maps.put("walletid", walletid);
		// Fixed page size of 20, the same value as PAGESIZE.
		maps.put("PageSize", "20");
		maps.put("PageIndex", pageIndex + "");
		url = url + Requests.buildUrl(url, maps);
		String result = NetTools.getStringByUrl(url);
		// Returns null for an empty reply, a code other than 100, or a malformed top level. A code
		// of 100 with an empty bonuslist gives an empty list.
		if (StringUtils.isNullOrEmpty(result)) {
			return redEnvelopes;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject != null) {
				String code = jsonObject.getString("code");
				if ("100".equals(code)) {
					JSONArray jsonArray = jsonObject.getJSONArray("bonuslist");
					redEnvelopes = new ArrayList<RedEnvelope>();
					for (int i = 0; i < jsonArray.length(); i++) {
						// A JSONException while reading an item ends the loop, and the method
						// returns the envelopes collected so far.
						String jsonStr = jsonArray.getString(i);
						RedEnvelope redEnvelope = JsonUtils.jsonToObject(jsonStr, RedEnvelope.class);
						redEnvelopes.add(redEnvelope);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return redEnvelopes;
	}

	public QueryResult2<RedEnvelope> getRedEnvelopes(HashMap<String, String> mPlanValues) {

		QueryResult2<RedEnvelope> entity = null;
		// Writes messagename and city into the caller's map, overwriting any values already there.
		// Rows are read from the bonus elements, and any failure gives null.
		mPlanValues.put("messagename", "getBonus");
		mPlanValues.put("city", UtilsVar.CITY);
		String url = "http://rentapp.3g.fang.com/zf/zfservice.jsp";
		try {
			entity = HttpApi.getQueryResult2ByPullXml(url, mPlanValues, "bonus", RedEnvelope.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	/***
	 * 取消订单
	 * 
	 * @param url
	 * @param temp
	 * @return
	 */
	public boolean cancelOrder(String url, HashMap<String, String> temp) {
		boolean isSuccess = false;
		try {
			Result res = HttpApi.getBeanByPullXml(url, temp, Result.class);
			// Only a parsed result equal to 100 counts as success. A null result or a thrown
			// exception gives false.
			if (res != null && "100".equals(res.result)) {
				isSuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * 解析Json
	 * 
	 * @param jsonStr
	 * @return
	 */
	private Map<String, String> getJSON(String jsonStr) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject jb = new JSONObject(jsonStr);
			map.put("code", jb.getString("code"));
			map.put("message", jb.getString("message"));
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure or a missing code or message key gives null rather than an empty
			// map, so callers must check for null.
			map = null;
		}
		return map;
	}

	/**
	 * 是否跳转下单界面(true:切换到下单界面 false:留在当前界面)
	 * 
	 * @return
	 */
	public boolean IsTurnTOFillOrderActivity() {
		SharedPreferencesManager savesite = new SharedPreferencesManager(SolvivoApp.getSelf(),
				"SharedPrefFileName");
		// One-shot flag that defaults to true. The first call returns true and stores false, and
		// later calls return false until something writes the key back to true.
		boolean isTurnToFill = savesite.getValue("isTurnToFillOrder", true);
		if (isTurnToFill) {
			savesite.setValue("isTurnToFillOrder", false);
		}
		return isTurnToFill;
	}

	/**
	 * 保存客服电话号码
	 * 
	 * @param phoneNumber
	 */
	public void saveServicePhoneNumber(String phoneNumber) {
		SharedPreferencesManager savesite = new SharedPreferencesManager(SolvivoApp.getSelf(),
				"SharedPrefFileName");
		savesite.setValue("AccountPayOrderListServicePhoneNumber", phoneNumber);
	}

	public String getServicePhoneNumber() {
		SharedPreferencesManager savesite = new SharedPreferencesManager(SolvivoApp.getSelf(),
				"SharedPrefFileName");
		// Returns an empty string when no number has been saved.
		return savesite.getValue("AccountPayOrderListServicePhoneNumber", "");
	}

	/**
	 * 当天三次错误机会
	 */
	public boolean isWithrawToday() {
		SharedPreferencesManager savesite = new SharedPreferencesManager(SolvivoApp.getSelf(),
				"SharedPrefFileName");
		// Reads the stored count without resetting it for a new day, so call isCheckedTodayWithraw
		// first if a day may have passed. Returns true while fewer than three errors are recorded.
		int count = savesite.getValue("TodayWithrawCount", 0);
		if (count < 3) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 今天错误次数
	 * 
	 * @return
	 */
	public int errorTimeToday() {
		SharedPreferencesManager savesite = new SharedPreferencesManager(SolvivoApp.getSelf(),
				"SharedPrefFileName");
		// Like isWithrawToday, this does not reset the count on a new day. Returns 0 when nothing
		// is stored.
		int count = savesite.getValue("TodayWithrawCount", 0);
		return count;
	}

	/**
	 * 保存当天错误次数
	 */
	public void saveTodayErroyWithrawPassword() {
		SharedPreferencesManager savesite = new SharedPreferencesManager(SolvivoApp.getSelf(),
				"SharedPrefFileName");
		int count = savesite.getValue("TodayWithrawCount", 0);
		// Stops at three. Once the count reaches 3, neither the count nor the stored time changes
		// again until isCheckedTodayWithraw resets the count.
		if (count < 3) {
			// 取当天零点的时间
			Calendar now = Calendar.getInstance();
			int currentDate = now.get(Calendar.DAY_OF_YEAR);
			// Sets the time fields to local midnight today. The stored time is that midnight, not
			// the moment of the error, and the 24-hour check in isCheckedTodayWithraw relies on
			// this.
			now.set(Calendar.DAY_OF_YEAR, currentDate);
			now.set(Calendar.HOUR_OF_DAY, 0);
			now.set(Calendar.MINUTE, 0);
			now.set(Calendar.SECOND, 0);
			now.set(Calendar.MILLISECOND, 0);
			savesite.setValue("TodayWithrawTime", now.getTimeInMillis());
			savesite.setValue("TodayWithrawCount", count + 1);
		}
	}

	/**
	 * 当天是否超过输错三次
	 */
	public boolean isCheckedTodayWithraw() {
		boolean isCheckedTodayWithdraw = true;
		SharedPreferencesManager savesite = new SharedPreferencesManager(SolvivoApp.getSelf(),
				"SharedPrefFileName");
		long lastcheck = savesite.getValue("TodayWithrawTime", 0L);
		long now = System.currentTimeMillis();
		if (lastcheck == 0) {// 没有验证时
			isCheckedTodayWithdraw = true;
		} else {
			// Measured from midnight of the day of the last recorded error. For example, an error
			// at 15:00 stores that day's 00:00, so at 00:30 the next day 24.5 hours have passed
			// and the count resets to 0. The stored time itself is left unchanged.
			if (now - lastcheck > 24 * 60 * 60 * 1000) {// 是第二天验证
				savesite.setValue("TodayWithrawCount", 0);
				isCheckedTodayWithdraw = true;
			} else {
				int count = savesite.getValue("TodayWithrawCount", 0);
				if (count < 3) {// 是同一天不超过三次
					isCheckedTodayWithdraw = true;
				} else {// 是同一天超过三次
					isCheckedTodayWithdraw = false;
				}
			}
		}
		return isCheckedTodayWithdraw;
	}

	/** 获取错误剩余时间 */
	public String getWrongTime(HashMap<String, String> mAppParamWithrawMap) {
		String wrongtime = null;
		String url = "http://rentapp.3g.fang.com/zf/wallet/JudgeWalletPassword.api";
		// Adds vcode and myuserid to the caller's map before building the URL, overwriting any
		// values already there.
		mAppParamWithrawMap.put("vcode", ZsyApp.getVcode());
		mAppParamWithrawMap.put("myuserid", ZsyApp.getMyUserId());
		url = url + Requests.buildUrl(url, mAppParamWithrawMap);

		String str = NetTools.getStringByUrl(url);
		if (StringUtils.isNullOrEmpty(str)) {
			return null;
		}
		try {
			JSONObject jobj = new JSONObject(str);
			if (jobj != null) {
				// A reply without wrongtime throws a JSONException, which is caught here, so the
				// result is null.
				String times = jobj.getString("wrongtime");
				wrongtime = times;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return wrongtime;
	}

	public BigDecimal getDataWithTwoPoint(BigDecimal money) {
		BigDecimal dynamicMoneyBd;
		// Truncates toward zero to two decimals, so 12.349 becomes 12.34 and -1.239 becomes -1.23.
		// A null money throws NullPointerException.
		if (money.toString().equals("0")) {
			dynamicMoneyBd = new BigDecimal("0.00");
		} else {
			// 保留两位小数
			dynamicMoneyBd = money.setScale(2, RoundingMode.DOWN);
		}
		return dynamicMoneyBd;
	}

	/**
	 * 钱包接口的参数：param 为 DES 加密的 JSON{AccreditID, PassportID, CallTime}，returntype 2（XML）
	 */
	private static HashMap<String, String> getWalletParams(String messagename, String accreditID, String passportID) {
		HashMap<String, String> configs = new HashMap<String, String>();
		configs.put("AccreditID", accreditID);
		configs.put("PassportID", passportID);
		configs.put("CallTime", TimeConversionUtils.getStringDateFor3Decimal());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("messagename", messagename);
		// Only the JSON of AccreditID, PassportID and CallTime is encrypted; messagename and
		// returntype stay in the clear.
		map.put("param", DESUtil.encodeDES(JsonUtils.getJsonStr(configs)));
		map.put("returntype", "2");
		return map;
	}

	private static <T> T getWalletBean(String messagename, String accreditID, String passportID, Class<T> clazz) {
		try {
			// Any exception is printed and turned into null, so callers cannot tell a network
			// error from an unreadable reply.
			return HttpApi.getBeanByPullXml(getWalletParams(messagename, accreditID, passportID), clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 登录后开通钱包并检查能否进入（Content 为 "true" 时可以）；授权号与用户 id 取自登录结果
	 */
	public IsUserCanEnter getIsUserCanEnter(NewLoginResult loginResult) {
		// loginResult must not be null. Its walletaccreditid and userid fill AccreditID and
		// PassportID.
		return getWalletBean("IsUserCanEnter_V1", loginResult.walletaccreditid, loginResult.userid, IsUserCanEnter.class);
	}

	/**
	 * 是否已实名认证（Content 为 "true" 时已认证）
	 */
	public WalletPayResult IsUserIdCardVerified() {
		// Takes the credentials from LoginManager, not from UserFactory as setMyAccountPayPassword
		// does.
		return getWalletBean("IsUserIdCardVerified_V1", LoginManager.getAccreditID(), LoginManager.getPassportID(),
				WalletPayResult.class);
	}

	/**
	 * 实名认证信息（姓名、身份证号）
	 */
	public static QueryResult2<RealNameIdentifyResultEntity> UserVerifyInfoQueryParams() {
		try {
			// Rows are read from the item elements, and any failure gives null.
			return HttpApi.getQueryResult2ByPullXml(getWalletParams("UserVerifyInfoQuery_V1",
					LoginManager.getAccreditID(), LoginManager.getPassportID()), "item", RealNameIdentifyResultEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 我的房租订单，每页 PAGESIZE 条
	 */
	public QueryResult2<FZOrder> getMyOrdersList(int pageIndex) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("messagename", "GetHouseRentOrderAndPayPaymentList");
		map.put("UserId", LoginManager.getPassportID());
		map.put("pagesize", String.valueOf(PAGESIZE));
		map.put("pageindex", String.valueOf(pageIndex));
		// getUserInfo() must not return null here. This line is outside the try block, so a
		// NullPointerException would reach the caller.
		map.put("appUserMobile", SolvivoApp.getSelf().getUserInfo().phone);
		map.put("version", Apn.version);
		map.put("city", UtilsVar.CITY);
		map.put("orderby", "1");
		try {
			// Rows come from the gethouserentorderlistres elements. pageIndex is passed through
			// unchanged.
			return HttpApi.getQueryResult2ByPullXml("http://api.rental.example/zf/zfservice.jsp", map,
					"gethouserentorderlistres", FZOrder.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 按新填的收款人银行信息重新转账；成功时为 true
	 */
	public boolean PayAginOrder(Order order) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Sends the payee's bank details as plain parameters, unlike the wallet calls that encrypt
		// theirs. order must not be null, because its fields are read before the try block.
		map.put("Payee", order.payee);
		map.put("Payeecardaddress", order.payeecardaddress);
		map.put("Payeecardbank", order.payeecardbank);
		map.put("Payeemobilenumber", order.payeemobilenumber);
		map.put("Payeecardidentity", order.payeecardidentity);
		map.put("HouseRentOrderId", order.houserentorderid);
		map.put("city", UtilsVar.CITY);
		map.put("userId", LoginManager.getPassportID());
		try {
			IntentResult result = HttpApi.getBeanByPullXml("https://api.example/zf/PayAgainPersonalOrder.aspx", map,
					IntentResult.class);
			// True only when the parsed result is 100.
			return result != null && "100".equals(result.result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 钱包收支记录（回复见 getPayJSON）；code 为 100 时返回记录，否则 null
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<Payment> getMyAccountPaymentsData(String walletid, String starttime, String endtime,
			String pageindex, String pagesize) {
		String url = "http://rentapp.example/zf/wallet/GetWalletLogs.api";
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("myuserid", ZsyApp.getMyUserId());
		maps.put("walletid", walletid);
		maps.put("starttime", starttime);
		maps.put("endtime", endtime);
		maps.put("PageIndex", pageindex);
		maps.put("PageSize", pagesize);
		// The arguments are passed through as strings without checks. An empty reply gives null.
		String result = NetTools.getStringByUrl(url + Requests.buildUrl(url, maps));
		if (StringUtils.isNullOrEmpty(result)) {
			return null;
		}
		Map<String, Object> map = getPayJSON(result);
		// A code of 100 whose logs failed to parse still gives null, because getPayJSON leaves out
		// logs after any JSONException.
		return "100".equals(map.get("code")) ? (ArrayList<Payment>) map.get("logs") : null;
	}
}
