/*
 * Lazily created singleton that sends listing data to the remote rental API. Each publish method
 * flattens a ZFDetail and the login vcode and passport id into a string map and sends it. The JSON
 * reply is parsed with Gson into RoomReleaseResult, and its outcome is copied back into that same
 * ZFDetail. cancelAgentReleaseAction uses the delegateid stored by the delegate upload to withdraw
 * an agent. getAgentRandomNumber stores a server setting through UserFactory. Every call runs
 * synchronously and returns its outcome directly.
 */
package com.solvivo.zf.manager;

import com.google.gson.Gson;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.chatManager.tools.AgentInfo;
import com.solvivo.zf.entity.RoomReleaseResult;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.zsy.activity.manager.UserFactory;
import com.solvivo.zfb.login.LoginManager;

import java.util.HashMap;

import org.json.JSONObject;

public class HousingReleaseOperationInterManager {
	private static HousingReleaseOperationInterManager myInstance = null;

	private HousingReleaseOperationInterManager() {
	}

	private static synchronized void initInstance() {
		if (myInstance == null) {
			myInstance = new HousingReleaseOperationInterManager();
		}
	}

	/**
	 * The unsynchronized null check avoids locking once the instance exists. initInstance checks
	 * again under the class lock, so concurrent first calls still create one instance.
	 */
	public static HousingReleaseOperationInterManager getInsatance() {
		if (myInstance == null) {
			initInstance();
		}
		return myInstance;
	}

	/***
	 * 上传本人房源到外网
	 * @param entity
	 * @return
	 */
	public ZFDetail submitPersonNewHousesToInternet(ZFDetail entity) {
		 // Returns the ZFDetail it was given, updated with the server's code and message. It
		 // returns null when the reply is unparsable, has an unrecognised code, or any exception
		 // occurs, so callers must check for null before reading entity.code.
		 String getURL = "https://api.rental.example/zf/house/PublishPersonalHouse.api";
		HashMap<String, String> maps = new HashMap<String, String>();
		Gson gson = new Gson();
		maps.put("vcode", LoginManager.getVcode());
		maps.put("myuserid", LoginManager.getPassportID());
		maps.put("UserName", entity.username);

		// renttype must be non-null here. "整租" maps to type 1, and every other value, including
		// the empty string, maps to type 2.
		if (entity.renttype.equals("整租")) {
			maps.put("type", "1");
		} else {
			maps.put("type", "2");
		}
		if (!StringUtils.isNullOrEmpty(entity.roomnum)) {// 卧室
			maps.put("badrooms", entity.roomnum);
		}
		if (!StringUtils.isNullOrEmpty(entity.hallnum)) {// 厅
			maps.put("diningrooms", entity.hallnum);
		}
		if (!StringUtils.isNullOrEmpty(entity.toiletnum)) {// 卫
			maps.put("toilets", entity.toiletnum);
		}
		maps.put("square", entity.allacreage);// 面积
		maps.put("rent", entity.price);// 租金
		maps.put("projcode", entity.projcode);// 小区ID
		maps.put("city", entity.city);// 城市
		if (!StringUtils.isNullOrEmpty(entity.district)) {
			maps.put("district", entity.district);// 房子所属区域
		}
		if (!StringUtils.isNullOrEmpty(entity.comarea)) {
			maps.put("town", entity.comarea);// 房子所属商圈
		}
		// Empty fields get defaults here instead of being left out. The defaults are address "暂无",
		// direction "南", Fitment "简装修", paycircle "押一付三", sharedSex "不限", equitment "" and
		// isphoneservice "1".
		if (!StringUtils.isNullOrEmpty(entity.address)) {
			maps.put("address", entity.address);// 房子详细地址
		} else {
			UtilsLog.e("TTT", "------------------------------------");
			maps.put("address", "暂无");// 房子详细地址
		}
		if (!StringUtils.isNullOrEmpty(entity.housedetail)) {
			maps.put("description", entity.housedetail);// 房子的描述
		} else {
			maps.put("description", entity.description);// 房子的描述
		}
		if (!StringUtils.isNullOrEmpty(entity.faceto)) {
			maps.put("direction", entity.faceto);// 房子的朝向
		} else {
			maps.put("direction", "南");// 房子的朝向
		}
		if (!StringUtils.isNullOrEmpty(entity.fitment)) {
			maps.put("Fitment", entity.fitment);// 房源装修情况
		} else {
			maps.put("Fitment", "简装修");// 房源装修情况
		}

		if (!StringUtils.isNullOrEmpty(entity.paytype)) {
			maps.put("paycircle", entity.paytype);// 付款周期
		} else {
			maps.put("paycircle", "押一付三");// 付款周期
		}
		if (!StringUtils.isNullOrEmpty(entity.floor)) {
			maps.put("floor", entity.floor);// 楼层
		}
		if (!StringUtils.isNullOrEmpty(entity.totalfloor)) {
			maps.put("totalfloor", entity.totalfloor);// 总楼层
		}
		// The three building parts are joined only when all are present, e.g. 3, 2 and 501 give
		// "3,2,501". If any one is empty, the placeholder ",," with empty slots is sent.
		if (!StringUtils.isNullOrEmpty(entity.buildingnum)
				&& !StringUtils.isNullOrEmpty(entity.buildingunit)
				&& !StringUtils.isNullOrEmpty(entity.buildinghousenum)) {
			String buid = entity.buildingnum + "," + entity.buildingunit + ","
					+ entity.buildinghousenum;
			maps.put("buildingnumber", buid);
		} else {
			maps.put("buildingnumber", ",,");
		}
		maps.put("contact", entity.chinesename);// 中文名字
		maps.put("gender", entity.gender);// 性别
		if(!StringUtils.isNullOrEmpty(entity.rentgender)){
			maps.put("sharedSex", entity.rentgender);//性别限制
		}else{
			maps.put("sharedSex", "不限");//性别限制
		}
		if (!StringUtils.isNullOrEmpty(entity.roomsets)) {
			maps.put("equitment", entity.roomsets);// 房间配套设施
		}else{
			maps.put("equitment", "");// 房间配套设施
		}

		// When the entity has no phone, the logged-in user's phone from SolvivoApp is used
		// instead.
		if (!StringUtils.isNullOrEmpty(entity.phone)) {
			maps.put("mobilephone", entity.phone); // 手机号码
		} else {
			maps.put("mobilephone", SolvivoApp.getSelf().getUserInfo().phone);
		}
		maps.put("codeForconfirm", entity.messagecode);
		maps.put("projname", entity.projname);

		if (!StringUtils.isNullOrEmpty(entity.isuse400)) {
			maps.put("isphoneservice", entity.isuse400);// 是否使用400电话
		} else {
			maps.put("isphoneservice", "1");// 是否使用400电话
		}
		if (!StringUtils.isNullOrEmpty(entity.shinimgs)) {
			maps.put("images", entity.shinimgs);/**上传多个图片*/
		}
		if (!StringUtils.isNullOrEmpty(entity.topimage)) {
			maps.put("frontpage", entity.topimage);/*** 封面图 **/
		}
		if (!StringUtils.isNullOrEmpty(entity.purpose)) {
			maps.put("Purpose", entity.purpose);// 房源标签
		}
		maps.put("Authenticated", entity.authenticated);// 是否认证
		RoomReleaseResult resultEntity;
		try {
			// The request is a GET. The text Requests.buildUrl returns for the map is appended to
			// the base URL, so every parameter travels in the URL.
			String query = Requests.buildUrl(getURL, maps);
			String result = NetTools.getStringByUrl(getURL + query);
			UtilsLog.e("url","requestUrl"+getURL);
			resultEntity = gson.fromJson(result,
					RoomReleaseResult.class);
			// Codes "100" and "010" both copy back houseid, code and message. "116" copies only
			// code and message, leaving houseid unchanged. Any other code makes the method return
			// null.
			if (resultEntity != null
					&& !StringUtils.isNullOrEmpty(resultEntity.code)
					&& resultEntity.code.equals("100")) {
				entity.houseid = resultEntity.houseid;
				entity.code = resultEntity.code;
				entity.message = resultEntity.message;
			} else if (resultEntity != null
					&& !StringUtils.isNullOrEmpty(resultEntity.code)
					&& resultEntity.code.equals("010")) {
				entity.houseid = resultEntity.houseid;
				entity.code = resultEntity.code;
				entity.message = resultEntity.message;
			} else if (resultEntity != null && "116".equals(resultEntity.code)) {
				entity.code = resultEntity.code;
				entity.message = resultEntity.message;
			} else {
				entity = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			entity = null;
		}

		return entity;
	}

	/***
	 * 上传委托房源到外网
	 * @param entity
	 * @return
	 */
	public ZFDetail submitDeleasedNewHousesToInternet(ZFDetail entity) {
		// Follows the same return contract as the personal upload, but the map is sent by POST
		// through NetHelper. UserName, gender, sharedSex and equitment are not sent.
		String getURL = "https://api.rental.example/zf/house/PublishDelegateHouse.api";
		HashMap<String, String> maps = new HashMap<String, String>();

		maps.put("vcode", LoginManager.getVcode());
		maps.put("myuserid", LoginManager.getPassportID());
		Gson gson = new Gson();

		if (entity.renttype.equals("整租")) {
			maps.put("type", "1");
		} else {
			maps.put("type", "2");
		}
		if (!StringUtils.isNullOrEmpty(entity.roomnum)) {// 卧室
			maps.put("badrooms", entity.roomnum);
		}
		if (!StringUtils.isNullOrEmpty(entity.hallnum)) {// 厅
			maps.put("diningrooms", entity.hallnum);
		}
		if (!StringUtils.isNullOrEmpty(entity.toiletnum)) {// 卫
			maps.put("toilets", entity.toiletnum);
		}
		maps.put("square", entity.allacreage);// 面积
		maps.put("rent", entity.price);// 租金
		maps.put("projcode", entity.projcode);// 小区ID
		maps.put("city", entity.city);// 城市
		if (!StringUtils.isNullOrEmpty(entity.district)) {
			maps.put("district", entity.district);// 房子所属区域
		}
		if (!StringUtils.isNullOrEmpty(entity.comarea)) {
			maps.put("town", entity.comarea);// 房子所属商圈
		}
		// Empty optional fields are left out of the map, with none of the defaults the personal
		// upload fills in.
		if (!StringUtils.isNullOrEmpty(entity.address)) {
			maps.put("address", entity.address);// 房子详细地址
		}
		if (!StringUtils.isNullOrEmpty(entity.housedetail)) {
			maps.put("description", entity.housedetail);// 房子的描述
		}
		if (!StringUtils.isNullOrEmpty(entity.faceto)) {
			maps.put("direction", entity.faceto);// 房子的朝向
		}
		if (!StringUtils.isNullOrEmpty(entity.fitment)) {
			maps.put("Fitment", entity.fitment);// 房源装修情况
		}

		if (!StringUtils.isNullOrEmpty(entity.paytype)) {
			maps.put("paycircle", entity.paytype);// 付款周期
		}
		if (!StringUtils.isNullOrEmpty(entity.floor)) {
			maps.put("floor", entity.floor);// 楼层
		}
		if (!StringUtils.isNullOrEmpty(entity.totalfloor)) {
			maps.put("totalfloor", entity.totalfloor);// 总楼层
		}
		if (!StringUtils.isNullOrEmpty(entity.buildingnum)
				&& !StringUtils.isNullOrEmpty(entity.buildingunit)
				&& !StringUtils.isNullOrEmpty(entity.buildinghousenum)) {
			String buid = entity.buildingnum + "," + entity.buildingunit + ","
					+ entity.buildinghousenum;
			maps.put("buildingnumber", buid);
		}else{
			maps.put("buildingnumber", ",,");
		}
		maps.put("contact", entity.chinesename);// 中文名字
		// Phone, contact, verification code and project name are put even when they are null or
		// empty.
		maps.put("mobilephone", entity.phone); // 手机号码
		maps.put("codeForconfirm", entity.messagecode);
		maps.put("projname", entity.projname);
		// Phone service is always requested as "1", whatever entity.isuse400 holds.
		maps.put("isphoneservice", "1");// 是否使用400电话
		if (!StringUtils.isNullOrEmpty(entity.shinimgs)) {
			maps.put("images", entity.shinimgs);/**上传多个图片*/
		}
		if (!StringUtils.isNullOrEmpty(entity.topimage)) {
			maps.put("frontpage", entity.topimage);/*** 封面图 **/
		}
		if (!StringUtils.isNullOrEmpty(entity.purpose)) {
			maps.put("Purpose", entity.purpose);// 房源标签
		}
		maps.put("Authenticated", entity.authenticated);// 是否认证
		RoomReleaseResult resultEntity;
		try {
			UtilsLog.e("url",getURL);
			String result = NetHelper.getStringByPost(getURL, maps);
			resultEntity = gson.fromJson(result,
					RoomReleaseResult.class);
			// Only code "100" copies back delegateid, which cancelAgentReleaseAction later sends.
			// "010" copies houseid, code and message. There is no "116" branch here, so that code
			// yields null.
			if (resultEntity != null
					&& !StringUtils.isNullOrEmpty(resultEntity.code)
					&& resultEntity.code.equals("100")) {
				entity.houseid = resultEntity.houseid;
				entity.code = resultEntity.code;
				entity.delegateid = resultEntity.delegateid;
				entity.message = resultEntity.message;
			} else if (resultEntity != null
					&& !StringUtils.isNullOrEmpty(resultEntity.code)
					&& resultEntity.code.equals("010")) {
				entity.houseid = resultEntity.houseid;
				entity.code = resultEntity.code;
				entity.message = resultEntity.message;
			}else{
				entity = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			entity = null;
		}
		return entity;
	}
	
	
	
	
	
	/**
	 * Withdraws one agent from a delegated listing. It sends the detail's city, houseid and
	 * delegateid, plus the agent's delegaterelationid, as a GET query. It returns true only when
	 * the reply parses with code "100", and any other reply or any exception gives false.
	 */
	public boolean cancelAgentReleaseAction(ZFDetail mZFDetail,AgentInfo agentInfo){
		boolean result = false;
		String getURL = "https://api.rental.example/zf/house/canceldelegate.api"; // 接口
		HashMap<String, String> maps = new HashMap<String, String>();
		
		maps.put("vcode", LoginManager.getVcode());
		maps.put("myuserid", LoginManager.getPassportID());
		maps.put("city", mZFDetail.city);
		maps.put("houseid", mZFDetail.houseid);
		maps.put("delegateid", mZFDetail.delegateid);
		maps.put("delegateAndAgentIdStr", agentInfo.delegaterelationid);// 中介名片列表的delegaterelationid字段
		// From here on, getURL holds the complete request URL, the base followed by the query.
		getURL = getURL + Requests.buildUrl(getURL, maps);
		
		Gson gson = new Gson();
		RoomReleaseResult resultEntity;
		try{
			String result2 = NetTools.getStringByUrl(getURL);
			resultEntity=gson.fromJson(result2,
					RoomReleaseResult.class);
			if (resultEntity != null
					&& !StringUtils.isNullOrEmpty(resultEntity.code)
					&& resultEntity.code.equals("100")) {
				UtilsLog.i("weituo-result", resultEntity.message + resultEntity.code);
				result = true;
			}else{
				result = false;
			}
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 取每次委托推送的经纪人数（GetAppInfo 的 agentcountperpush）并保存，委托成功页据此显示
	 */
	public void getAgentRandomNumber() {
		// Any failure is caught and printed, and the stored number stays unchanged. This covers
		// network errors, invalid JSON, and a missing code or agentcountperpush key.
		try {
			JSONObject json = new JSONObject(NetTools.getStringByUrl("http://rentapp.example/zf/GetAppInfo.api"));
			// The count is saved only when the reply's code is "100".
			if ("100".equals(json.getString("code"))) {
				UserFactory.saveAgentRandomNumber(json.getInt("agentcountperpush"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
