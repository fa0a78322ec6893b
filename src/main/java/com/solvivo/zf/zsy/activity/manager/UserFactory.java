/*
 * Keeps the user's account, profile, cz and qz records, group memberships, third-party login
 * tokens, and notification and search settings in two key-value stores. Most of these are also
 * mirrored into the shared ZsyAppModel that ZsyApp.getZsyAppModel() returns. Save methods validate
 * their input, then write each field to the store and to the cached model side by side; load
 * methods rebuild the cached models from the store and fall back to defaults for missing keys.
 * GetGlobalUserInfo fetches one JSON reply and hands its five sections to parsers that call those
 * save methods. Every method builds its own SharedPreferencesManager, so the stores and the cached
 * model are the only state shared between calls.
 */
package com.solvivo.zf.zsy.activity.manager;

import android.app.NotificationManager;
import android.content.Context;

import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.ZsyConst;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.ZsyAppModel;
import com.solvivo.zf.entity.ZsyCzModel;
import com.solvivo.zf.entity.ZsyGroupModel;
import com.solvivo.zf.entity.ZsyQzModel;
import com.solvivo.zf.entity.ZsyUserModel;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.share.qq.QQUserModel;
import com.solvivo.zf.share.weibo.OauthModel;
import com.solvivo.zf.share.weibo.UserInfoModel;
import com.solvivo.zf.utils.SharedPreferencesManager;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.zsy.activity.adapter.ZsySearchModel;
import com.solvivo.zf.zsy.activity.adapter.ZsyTuiSongModel;
import com.solvivo.zfb.login.LoginManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户信息保存和读取工厂类
 *
 */
public class UserFactory extends LoginManager {
	/***
	 * 判断用户信息是否填写完整
	 * @return boolean
	 */
	public static boolean isUserInfoFilled() {
		// Checks only the cached model, not the store, so the result depends on an earlier load
		// such as getUserInfoFromLocal or a save having filled appInfo.user.
		ZsyAppModel appInfo = ZsyApp.getZsyAppModel();
		// Both username and gender must be non-empty; age and qq play no part, so a user with name
		// "A" and gender "男" counts as filled even with age -1.
		return (!StringUtils.isNullOrEmpty(appInfo.user.username) && !StringUtils.isNullOrEmpty(appInfo.user.gender));
	}

	/***
	 * 保存用户信息（本地缓存和全局缓存） 只保存登陆账号
	 * @param account
	 * @return boolean
	 */
	public static boolean saveUserAccount(ZsyUserModel account) {
		// Both the id and the mobile number are required; if either is null or empty, nothing is
		// written to the store or the cache and the caller gets false.
		if(StringUtils.isNullOrEmpty(account.userId) || StringUtils.isNullOrEmpty(account.mobile))
			return false;

		// Every store access in this class uses the same file name, so all keys share one
		// namespace; the only exception is the search data, which has its own store.
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// Each value is written to the store and then to the cached user, so that the next read
		// from either source gives the same value.
		ZsyAppModel appInfo = ZsyApp.getZsyAppModel();
		//保存用id
		spm.setValue("spmuserid", account.userId);
		appInfo.user.userId = account.userId;
		//保存手机号
		spm.setValue("spmobile", account.mobile);
		appInfo.user.mobile = account.mobile;
		//设置用户为登录状态
		spm.setValue("spIslogOn", true);
		// Login state is set to true in both places here; this is the only method that sets
		// appInfo.isLogOn to true directly.
		appInfo.isLogOn = true;

		return true;
	}

	/**
	 * 用户基本信息保存
	 * @param basicUserInfo
	 * @return
	 */
	public static boolean saveBasicUserInfo(ZsyUserModel basicUserInfo) {
		// Name and gender are the two fields isUserInfoFilled tests, so a successful call here
		// makes that check pass.
		if(StringUtils.isNullOrEmpty(basicUserInfo.username) || StringUtils.isNullOrEmpty(basicUserInfo.gender))
			return false;

		// Only name, gender, qq and age are touched; id, mobile, image and the binding flags keep
		// their earlier values in both the store and the cache.
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		ZsyAppModel appInfo = ZsyApp.getZsyAppModel();
		//保存用户名
		spm.setValue("spusername", basicUserInfo.username);
		appInfo.user.username = basicUserInfo.username;
		//保存性别
		spm.setValue("spgender", basicUserInfo.gender);
		appInfo.user.gender = basicUserInfo.gender;
		//保存qq号
		String qq = StringUtils.isNullOrEmpty(basicUserInfo.qq) ? "" : basicUserInfo.qq;
		spm.setValue("spqq", qq);
		appInfo.user.qq = qq;
		//保存年龄
		spm.setValue("spage", basicUserInfo.age);
		appInfo.user.age = basicUserInfo.age;

		return true;
	}

	/**
	 * 从本地配置文件中获取用户信息
	 * @param myUserId
	 * @return
	 */
	public static boolean getUserInfoFromLocal(String myUserId){
		// A null or empty id is rejected up front, which also keeps the equals call below from
		// running on null.
		if(StringUtils.isNullOrEmpty(myUserId))
			return false;

		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		ZsyAppModel appInfo = ZsyApp.getZsyAppModel();
		// The stored id decides ownership: the cached user is overwritten only when it matches
		// myUserId, so data left by another account is never loaded.
		String userid = spm.getValue("spmuserid", "");
		//判断配置文件中保存的用户信息是否属于myUserId
		if(myUserId.equals(userid)){
			//获取用户名
			appInfo.user.username = spm.getValue("spusername", "");
			//获取年龄
			appInfo.user.age = spm.getValue("spage", -1);
			//获取QQ
			appInfo.user.qq = spm.getValue("spqq", "");
			//获取手机号码
			appInfo.user.mobile = spm.getValue("spmobile", "");
			//获取性别
			appInfo.user.gender = spm.getValue("spgender", "");
			//获取头像
			appInfo.user.showImage = spm.getValue("spimagenet", "");
			//获取用户登录状态
			appInfo.isLogOn = spm.getValue("spIslogOn", false);
			//获取用户是否绑定新浪微博
			appInfo.user.isSinaWeiBoBound = spm.getValue("issinaweibobound", false);
			//获取用户是否绑定QQ
			appInfo.user.isQQBound = spm.getValue("isqqbound", false);
			// On a match, every profile field and both binding flags are replaced by the stored
			// value or its default. For example, a missing "spage" key gives age -1 and a missing
			// "spIslogOn" gives a logged-out state.
			return true;
		}

		// On a mismatch, including when no id was ever stored, the cached user is left untouched.
		return false;
	}

	/**
	 * 保存求租信息至配置文件中
	 * @param qz
	 * @return boolean
	 */
	public static boolean saveQzInfo(ZsyQzModel qz) {
		// The rent must parse as a Java int. "1500" passes, but "1500元", an empty string or null
		// all throw NumberFormatException and the method returns false before anything is written.
		try {
			Integer.parseInt(qz.rent);
		} catch (NumberFormatException e) {
			return false;
		}

		// A qz record also needs a non-empty zfId and a non-null locations list; the detail and
		// status fields are not checked.
		if(StringUtils.isNullOrEmpty(qz.zfId) || qz.locations == null) {
			return false;
		}

		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		ZsyAppModel appInfo = ZsyApp.getZsyAppModel();

		// The cached qz record is replaced by a fresh instance, so any fields not copied below,
		// such as user, are dropped from the cache.
		appInfo.qzInfo = new ZsyQzModel();
		//保存租客ID
		spm.setValue("qz_id", qz.zfId);
		appInfo.qzInfo.zfId = qz.zfId;
		//保存租客价格
		spm.setValue("qz_rent", qz.rent);
		appInfo.qzInfo.rent = qz.rent;
		//保存租客位置
		spm.setValue("qz_locations", Common.getLocationStringFromModelList(qz.locations));
		appInfo.qzInfo.locations = qz.locations;
		//保存租客详情
		spm.setValue("qz_detail", qz.detail == null ? "" : qz.detail);
		appInfo.qzInfo.detail = qz.detail == null ? "" : qz.detail;
		//保存租客当前状态（包括关闭和开启）
		spm.setValue("qz_status", qz.status);
		appInfo.qzInfo.status = qz.status;
		//标记全局变量中含有求租信息
		appInfo.hasQzInfo = true;

		return true;
	}

	/**
	 * 保存出租信息至配置文件和全局缓存中
	 * @param cz
	 * @return boolean
	 */
	public static boolean saveCzInfo(ZsyCzModel cz) {
		// Same integer check on rent as for qz. A cz model whose rent was never set is null here
		// and is rejected, which is how getUserZfInfo's empty model ends up leaving the stored
		// record unchanged.
		try {
			Integer.parseInt(cz.rent);
		} catch (NumberFormatException e) {
			return false;
		}

		// A cz record needs a non-empty zfId, a single non-null location and a non-empty roomType
		// before anything is stored.
		if(StringUtils.isNullOrEmpty(cz.zfId) || cz.location == null|| StringUtils.isNullOrEmpty(cz.roomType)) {
			return false;
		}

		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		ZsyAppModel appInfo = ZsyApp.getZsyAppModel();

		// As with qz, the cached cz record is a new object, so its user field is null until
		// updateLocalZfState assigns it.
		appInfo.czInfo = new ZsyCzModel();
		//保存出租id
		spm.setValue("cz_id", cz.zfId);
		appInfo.czInfo.zfId = cz.zfId;
		//保存出租租金
		spm.setValue("cz_rent", cz.rent);
		appInfo.czInfo.rent = cz.rent;
		//保存出租位置
		spm.setValue("cz_location", Common.getLocationStringFromModel(cz.location));
		appInfo.czInfo.location = cz.location;
		//保存出租类型
		spm.setValue("cz_roomtype", cz.roomType);
		appInfo.czInfo.roomType = cz.roomType;
		//保存出租状态（包含关闭和开启）
		spm.setValue("cz_status", cz.status);
		appInfo.czInfo.status = cz.status;
		//保存出租详情
		spm.setValue("cz_detail", cz.detail == null ? "" : cz.detail);
		appInfo.czInfo.detail = cz.detail == null ? "" : cz.detail;
		//存储全局缓存中修改标记
		appInfo.hasCzInfo = true;
		return true;
	}

	/**
	 * 更新配置文件和全局缓存中租房信息（出租或求租）的状态
	 * @param type
	 * @param status
	 * @return boolean
	 */
	public static boolean updateLocalZfState(String type, int status) {
		// Only statuses 0 and 1 are accepted. For example, status 2 returns false with nothing
		// changed, whatever the type is.
		if(status == 0 || status == 1) {
			// The type must be non-null and exactly "cz" or "qz". The matching cached record
			// (appInfo.czInfo or appInfo.qzInfo) must already exist, for example from saveCzInfo
			// or getUserLocalCzInfo, because its fields are written directly.
			if(type.equals("cz")) {
				SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
				ZsyAppModel appInfo = ZsyApp.getZsyAppModel();
				//更新配置文件中状态
				spm.setValue("cz_status", status);
				//跟新全局缓存中状态
				appInfo.czInfo.status = status;
				//给全局缓存中出租信息中用户赋值
				appInfo.czInfo.user = appInfo.user;
			} else if(type.equals("qz")) {
				SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
				ZsyAppModel appInfo = ZsyApp.getZsyAppModel();

				// Same steps as the cz branch, using the qz status key and the cached qz record.
				spm.setValue("qz_status", status);
				appInfo.qzInfo.status = status;
				appInfo.qzInfo.user = appInfo.user;
			} else {
				// Any other type string returns false without touching the store.
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 更新用户信息和全局缓存中信息
	 * @param user
	 * @return boolean
	 */
	public static boolean saveUserInfo(ZsyUserModel user) {
		// Nothing is written unless ZsyApp.isLogon() is true and the model and its id, mobile,
		// username and gender are all non-null; qq and showImage may be null.
		if(!ZsyApp.isLogon() || user == null || user.userId == null || user.mobile == null || user.username == null || user.gender == null) {
			return false;
		}

		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		ZsyAppModel appInfo = ZsyApp.getZsyAppModel();
		// Any exception raised while writing makes the method return false, but fields written
		// before the throw stay changed in both the store and the cache.
		try {
			//保存用户id
			spm.setValue("spmuserid", user.userId);
			appInfo.user.userId = user.userId;
			//保存手机号码
			spm.setValue("spmobile", user.mobile);
			appInfo.user.mobile = user.mobile;
			//保存用户登录状态
			spm.setValue("spIslogOn", true);
			//保存用户名
			spm.setValue("spusername", user.username == null ? "" : user.username);
			appInfo.user.username = user.username;
			//保存用户性别
			spm.setValue("spgender", user.gender.equals("男") ? "男" : "女");
			appInfo.user.gender = user.gender.equals("男") ? "男" : "女";
			//保存用户年龄
			spm.setValue("spage", user.age);
			appInfo.user.age = user.age;
			//保存用户QQ
			spm.setValue("spqq", user.qq == null ? "" : user.qq);
			appInfo.user.qq = user.qq == null ? "" : user.qq;
			//保存用户头像URL
			spm.setValue("spimagenet", user.showImage == null ? "" : user.showImage);
			appInfo.user.showImage = user.showImage == null ? "" : user.showImage;
			//保存用户是否绑定了新浪微博
			spm.setValue("issinaweibobound", user.isSinaWeiBoBound);
			appInfo.user.isSinaWeiBoBound = user.isSinaWeiBoBound;
			//保存用户是否绑定了QQ
			spm.setValue("isqqbound", user.isQQBound);
			appInfo.user.isQQBound = user.isQQBound;
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Writes a qz record to the same keys as saveQzInfo but without its rent, id or location
	 * checks. Any exception returns false, after the fields written so far have already been
	 * changed, and detail is stored exactly as given, including null.
	 */
	public static boolean saveUserQzInfo11(ZsyQzModel qzModel) {
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		try {
			ZsyAppModel appInfo = ZsyApp.getZsyAppModel();
			// The cached qz record is replaced before the first write, so a failure part-way
			// leaves a partly filled new record in the cache.
			appInfo.qzInfo = new ZsyQzModel();
			spm.setValue("qz_id", qzModel.zfId);
			appInfo.qzInfo.zfId = qzModel.zfId;
			spm.setValue("qz_rent", qzModel.rent);
			appInfo.qzInfo.rent = qzModel.rent;
			spm.setValue("qz_locations", Common.getLocationStringFromModelList(qzModel.locations));
			appInfo.qzInfo.locations = qzModel.locations;
			spm.setValue("qz_detail", qzModel.detail);
			appInfo.qzInfo.detail = qzModel.detail;
			spm.setValue("qz_status", qzModel.status);
			appInfo.qzInfo.status = qzModel.status;
			// hasQzInfo is set only if every write above succeeded.
			appInfo.hasQzInfo = true;
		} catch(Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 获取租客信息
	 * @return boolean
	 */
	public static boolean getUserLocalQzInfo() {
		// The stored qz id decides whether a record exists: an empty or missing "qz_id" means no
		// record.
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		String qzId = spm.getValue("qz_id", "");
		try {
			ZsyAppModel appInfo = ZsyApp.getZsyAppModel();
			// With an id present, the cached qz record is rebuilt from the store. Rent and detail
			// default to "", status defaults to 0, and an empty or blank location string gives
			// null locations.
			if(qzId.length() > 0) {
				appInfo.qzInfo = new ZsyQzModel();
				appInfo.qzInfo.zfId = qzId;
				appInfo.qzInfo.rent = spm.getValue("qz_rent", "");
				appInfo.qzInfo.detail = spm.getValue("qz_detail", "");
				String temp = spm.getValue("qz_locations", "");
				// Blank location strings are skipped rather than parsed, so
				// Common.getLocationModelListFromString only ever receives non-empty text here.
				appInfo.qzInfo.locations = temp.trim().length() > 0 ? Common.getLocationModelListFromString(temp) : null;
				appInfo.qzInfo.status = spm.getValue("qz_status", 0);
				appInfo.hasQzInfo = true;
				// isNewQzAdded is reset to false in both branches, so loading from the store never
				// marks a record as newly added.
				appInfo.isNewQzAdded = false;
			} else {
				// With no stored id, only the flags change; the old appInfo.qzInfo object, if any,
				// stays in place.
				appInfo.hasQzInfo = false;
				appInfo.isNewQzAdded = false;
			}
		} catch(Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 获取出租信息
	 * @return boolean
	 */
	public static boolean getUserLocalCzInfo() {
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// Same pattern as getUserLocalQzInfo, keyed on "cz_id".
		String czId = spm.getValue("cz_id", "");
		try {
			ZsyAppModel appInfo = ZsyApp.getZsyAppModel();
			if(czId.length() > 0) {
				appInfo.czInfo = new ZsyCzModel();
				appInfo.czInfo.zfId = czId;
				appInfo.czInfo.rent = spm.getValue("cz_rent", "");
				appInfo.czInfo.detail = spm.getValue("cz_detail", "");
				String czLoc = spm.getValue("cz_location", "");
				// A blank stored location gives a null location, which saveCzInfo would reject if
				// this record were saved back unchanged.
				appInfo.czInfo.location = czLoc.trim().length() > 0 ? Common.getLocationModelFromString(czLoc) : null;
				appInfo.czInfo.status = spm.getValue("cz_status", 0);
				// A missing room type falls back to "主卧", the same default parserUserZfInfo uses
				// for unknown codes.
				appInfo.czInfo.roomType = spm.getValue("cz_roomtype", "主卧");
				appInfo.hasCzInfo = true;
				appInfo.isNewCzAdded = false;
			} else {
				appInfo.hasCzInfo = false;
				appInfo.isNewCzAdded = false;
			}
		} catch(Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 保存自己创建的小组信息
	 * @param groupModel
	 * @return boolean
	 */
	public static boolean saveMyCreateGroupModel(ZsyGroupModel groupModel){
		// The group price must parse as an int and the group needs a non-empty id and a location;
		// otherwise the method returns false and nothing is stored.
		try {
			Integer.parseInt(groupModel.price);
		} catch (NumberFormatException e) {
			return false;
		}

		if(StringUtils.isNullOrEmpty(groupModel.groupId) || groupModel.locationModel == null) {
			return false;
		}

		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		ZsyAppModel appInfo = ZsyApp.getZsyAppModel();
		try {
			// Only one created group is kept: the cached model and the "create_group_" keys are
			// overwritten each time.
			appInfo.myCreateGroupModel = new ZsyGroupModel();
			//保存小组id
			spm.setValue("create_group_id", groupModel.groupId);
			appInfo.myCreateGroupModel.groupId = groupModel.groupId;
			//保存小组名称
			spm.setValue("create_group_name", groupModel.groupName);
			appInfo.myCreateGroupModel.groupName = groupModel.groupName;
			//保存小组价格
			spm.setValue("create_group_price", groupModel.price);
			appInfo.myCreateGroupModel.price = groupModel.price;
			//保存小组位置
			spm.setValue("create_group_location", Common.getLocationStringFromModel(groupModel.locationModel));
			appInfo.myCreateGroupModel.locationModel = groupModel.locationModel;
			//保存小组详细信息
			spm.setValue("create_group_detail", groupModel.groupDetail);
			appInfo.myCreateGroupModel.groupDetail = groupModel.groupDetail;
			//保存小组头像名称
			spm.setValue("create_group_image", groupModel.createrImage);
			appInfo.myCreateGroupModel.createrImage = groupModel.createrImage;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 保存自己加入的小组信息
	 * @param groupModel
	 * @return boolean
	 */
	public static boolean saveMyJoinGroupModel1(ZsyGroupModel groupModel){
		// The checks match saveMyCreateGroupModel: an int price, a non-empty id and a non-null
		// location.
		try {
			Integer.parseInt(groupModel.price);
		} catch (NumberFormatException e) {
			return false;
		}

		if(StringUtils.isNullOrEmpty(groupModel.groupId)
				|| groupModel.locationModel == null) {
			return false;
		}

		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		ZsyAppModel appInfo = ZsyApp.getZsyAppModel();

		//与配置文件中已保存的小组id进行比较，发现与当前的小组有重复就不添加
		String groupIdFirst =  spm.getValue("join_group_id_first", "");
		String groupIdSecond =  spm.getValue("join_group_id_second", "");
		String groupIdThird =  spm.getValue("join_group_id_third", "");
		// An id already in any slot counts as success with no write, so a group is never stored
		// twice.
		if(groupModel.groupId.equals(groupIdFirst) || groupModel.groupId.equals(groupIdSecond) || groupModel.groupId.equals(groupIdThird)) {
			return true;
		}
		try {

			// When all three slots hold ids, a new group is refused with false; quitGroup is the
			// only way to free a slot.
			if(!StringUtils.isNullOrEmpty(groupIdFirst) && !StringUtils.isNullOrEmpty(groupIdSecond) && !StringUtils.isNullOrEmpty(groupIdThird)) {
				return false;
			}

			//保存加入的第一个小组
			if(StringUtils.isNullOrEmpty(groupIdFirst)) {
				ZsyGroupModel modelFirst = new ZsyGroupModel();
				//保存小组头像
				modelFirst.createrImage = groupModel.createrImage;
				// The group image is written under both the "showImage" and the "image" key of the
				// slot; getMyJoinGroupModel reads both, and the "image" value wins.
				spm.setValue("join_group_showImage_first", groupModel.createrImage);
				//保存组id
				modelFirst.groupId = groupModel.groupId;
				spm.setValue("join_group_id_first", groupModel.groupId);
				//保存组名称
				modelFirst.groupName = groupModel.groupName;
				spm.setValue("join_group_name_first", groupModel.groupName);
				//保存小组价格
				modelFirst.price = groupModel.price;
				spm.setValue("join_group_price_first", groupModel.price);
				//保存位置信息
				modelFirst.locationModel = groupModel.locationModel;
				spm.setValue("join_group_location_first", Common.getLocationStringFromModel(groupModel.locationModel));
				//保存小组详情
				modelFirst.groupDetail = groupModel.groupDetail;
				spm.setValue("join_group_detail_first", groupModel.groupDetail);
				//保存小组头像名称
				modelFirst.createrImage = groupModel.createrImage;
				spm.setValue("join_group_image_first", groupModel.createrImage);
				// The in-memory copy is appended to myJoinGroupModels, so the list and the store
				// each gain the group in the same call.
				appInfo.myJoinGroupModels.add(modelFirst);
			} else if(!StringUtils.isNullOrEmpty(groupIdFirst) && StringUtils.isNullOrEmpty(groupIdSecond)) {
				//保存第二个小组
				ZsyGroupModel modelSecond = new ZsyGroupModel();
				modelSecond.createrImage = groupModel.createrImage;
				spm.setValue("join_group_showImage_second", groupModel.createrImage);
				modelSecond.groupId = groupModel.groupId;
				spm.setValue("join_group_id_second", groupModel.groupId);
				modelSecond.groupName = groupModel.groupName;
				spm.setValue("join_group_name_second", groupModel.groupName);
				modelSecond.price = groupModel.price;
				spm.setValue("join_group_price_second", groupModel.price);
				modelSecond.locationModel = groupModel.locationModel;
				spm.setValue("join_group_location_second", Common.getLocationStringFromModel(groupModel.locationModel));
				modelSecond.groupDetail = groupModel.groupDetail;
				spm.setValue("join_group_detail_second", groupModel.groupDetail);
				modelSecond.createrImage = groupModel.createrImage;
				spm.setValue("join_group_image_second", groupModel.createrImage);
				appInfo.myJoinGroupModels.add(modelSecond);
			} else if(!StringUtils.isNullOrEmpty(groupIdFirst) && !StringUtils.isNullOrEmpty(groupIdSecond)){
				//保存第三个小组
				ZsyGroupModel modelThird = new ZsyGroupModel();
				modelThird.createrImage = groupModel.createrImage;
				spm.setValue("join_group_showImage_third", groupModel.createrImage);
				modelThird.groupId = groupModel.groupId;
				spm.setValue("join_group_id_third", groupModel.groupId);
				modelThird.groupName = groupModel.groupName;
				spm.setValue("join_group_name_third", groupModel.groupName);
				modelThird.price = groupModel.price;
				spm.setValue("join_group_price_third", groupModel.price);
				modelThird.locationModel = groupModel.locationModel;
				spm.setValue("join_group_location_third", Common.getLocationStringFromModel(groupModel.locationModel));
				modelThird.groupDetail = groupModel.groupDetail;
				spm.setValue("join_group_detail_third", groupModel.groupDetail);
				modelThird.createrImage = groupModel.createrImage;
				spm.setValue("join_group_image_third", groupModel.createrImage);
				appInfo.myJoinGroupModels.add(modelThird);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	/**
	 * 保存自己加入的小组信息
	 * @param groupModel
	 * @return boolean
	 */
	public static boolean saveJoinGroupInfo(ZsyGroupModel groupModel){
		// Only the id is checked. Unlike saveMyJoinGroupModel1, nothing is written to the store
		// and there is no duplicate check, so the same group can appear twice in the list.
		if(StringUtils.isNullOrEmpty(groupModel.groupId)) {
			return false;
		}
		ZsyAppModel appInfo = ZsyApp.getZsyAppModel();
		// A new model is filled field by field, so later changes to the caller's groupModel object
		// do not reach the cached copy.
		ZsyGroupModel model = new ZsyGroupModel();
		//保存小组头像
		model.createrImage = groupModel.createrImage;
		//保存组id
		model.groupId = groupModel.groupId;
		//保存组名称
		model.groupName = groupModel.groupName;
		//保存小组价格
		model.price = groupModel.price;
		//保存位置信息
		model.locationModel = groupModel.locationModel;
		//保存小组详情
		model.groupDetail = groupModel.groupDetail;
		//保存小组头像名称
		model.createrImage = groupModel.createrImage;
		appInfo.myJoinGroupModels.add(model);
		return true;
	}
	/**
	 * 获取自己创建的小组信息
	 * @return boolean
	 */
	public static boolean getMyCreateGroupModel(){
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// dissolveGroup sets this key to "", so after a dissolve this method finds no id and
		// returns false.
		String groupId = spm.getValue("create_group_id", "");
		try {
			ZsyAppModel appInfo = ZsyApp.getZsyAppModel();
			if(groupId.length() > 0) {
				// The cached created group is rebuilt from the store. A blank location string
				// gives a null locationModel instead of being parsed.
				appInfo.myCreateGroupModel = new ZsyGroupModel();
				appInfo.myCreateGroupModel.groupId = groupId;
				appInfo.myCreateGroupModel.groupName = spm.getValue("create_group_name", "");
				appInfo.myCreateGroupModel.price = spm.getValue("create_group_price", "");
				String locationStr = spm.getValue("create_group_location", "");
				appInfo.myCreateGroupModel.locationModel = locationStr.trim().length() > 0 ? Common
						.getLocationModelFromString(locationStr) : null;
				appInfo.myCreateGroupModel.groupDetail = spm.getValue("create_group_detail", "");
				appInfo.myCreateGroupModel.createrImage = spm.getValue("create_group_image", "");
				// True means a stored group was loaded; false means there was no stored id, or an
				// exception occurred, and the cached model was not replaced.
				return true;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取自己加入的小组信息
	 * @return boolean
	 */
	public static boolean getMyJoinGroupModel(){

		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// Loaded groups are appended to the existing myJoinGroupModels. Calling this twice without
		// clearJoinGroupInfo in between lists each stored group twice.
		ZsyAppModel appInfo = ZsyApp.getZsyAppModel();
		ZsyGroupModel modelFirst ;
		ZsyGroupModel modelSecond ;
		ZsyGroupModel modelThird ;
		String locationStr = "";
		String groupIdFirst =  spm.getValue("join_group_id_first", "");
		String groupIdSecond =  spm.getValue("join_group_id_second", "");
		String groupIdThird =  spm.getValue("join_group_id_third", "");

		// Each slot is loaded on its own, so a gap left by quitGroup (for example slot one empty,
		// slot two full) still loads slot two.
		if(!StringUtils.isNullOrEmpty(groupIdFirst) && groupIdFirst.length() > 0) {
			modelFirst = new ZsyGroupModel();
			// The group image is read from the "showImage" key here, and then overwritten by the
			// "image" key a few lines down.
			modelFirst.createrImage = spm.getValue("join_group_showImage_first", "");
			modelFirst.groupId =groupIdFirst;
			modelFirst.groupName = spm.getValue("join_group_name_first", "");
			modelFirst.price = spm.getValue("join_group_price_first", "");
			locationStr = spm.getValue("join_group_location_first", "");
			// Blank location strings give a null locationModel instead of being parsed.
			modelFirst.locationModel = locationStr
					.trim().length() > 0 ? Common.getLocationModelFromString(locationStr) : null;
			modelFirst.groupDetail = spm.getValue("join_group_detail_first", "");
			modelFirst.createrImage = spm.getValue("join_group_image_first", "");
			appInfo.myJoinGroupModels.add(modelFirst);
		}
		if(!StringUtils.isNullOrEmpty(groupIdSecond) && groupIdSecond.length() > 0) {
			modelSecond = new ZsyGroupModel();
			modelSecond.createrImage = spm.getValue("join_group_showImage_second", "");
			modelSecond.groupId = groupIdSecond;
			modelSecond.groupName = spm.getValue("join_group_name_second", "");
			modelSecond.price = spm.getValue("join_group_price_second", "");
			locationStr = spm.getValue("join_group_location_second", "");
			modelSecond.locationModel = locationStr
					.trim().length() > 0 ? Common.getLocationModelFromString(locationStr) : null;
			modelSecond.groupDetail = spm.getValue("join_group_detail_second", "");
			modelSecond.createrImage = spm.getValue("join_group_image_second", "");
			appInfo.myJoinGroupModels.add(modelSecond);
		}
		if(!StringUtils.isNullOrEmpty(groupIdThird) && groupIdThird.length() > 0) {
			modelThird = new ZsyGroupModel();
			modelThird.createrImage = spm.getValue("join_group_showImage_third", "");
			modelThird.groupId = groupIdThird;
			modelThird.groupName = spm.getValue("join_group_name_third", "");
			modelThird.price = spm.getValue("join_group_price_third", "");
			locationStr = spm.getValue("join_group_location_third", "");
			modelThird.locationModel = locationStr
					.trim().length() > 0 ? Common.getLocationModelFromString(locationStr) : null;
			modelThird.groupDetail = spm.getValue("join_group_detail_third", "");
			modelThird.createrImage = spm.getValue("join_group_image_third", "");
			appInfo.myJoinGroupModels.add(modelThird);
		}
		// Always returns true, even when no slot holds a group.
		return true;
	}
	/**
	 * 本地存储中删除解散的小组
	 * @return boolean
	 */
	public static boolean dissolveGroup() {
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		ZsyAppModel zsyAppModel = ZsyApp.getZsyAppModel();
		try {
			// The cached created group is set to null and every "create_group_" key is set to "",
			// so getMyCreateGroupModel treats the group as absent from then on.
			zsyAppModel.myCreateGroupModel=null;
			spm.setValue("create_group_id", "");
			spm.setValue("create_group_name", "");
			spm.setValue("create_group_price", "");
			spm.setValue("create_group_location", "");
			spm.setValue("create_group_detail", "");
			spm.setValue("create_group_image", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	/**
	 * 本地存储中删除退出的小组
	 * @param groupId
	 * @return boolean
	 */
	public static boolean quitGroup(String groupId) {
		// A null or empty id returns false before the store or the list is touched.
		if(StringUtils.isNullOrEmpty(groupId)){
			return false;
		}
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		ZsyAppModel appInfo = ZsyApp.getZsyAppModel();
		String groupIdFirst =  spm.getValue("join_group_id_first", "");
		String groupIdSecond =  spm.getValue("join_group_id_second", "");
		String groupIdThird =  spm.getValue("join_group_id_third", "");
		// Every list entry with a matching id is removed, which covers duplicates added by
		// saveJoinGroupInfo; the existing comment explains the index step back.
		for (int i = 0; i < appInfo.myJoinGroupModels.size(); i++) {
			if(groupId.equals(appInfo.myJoinGroupModels.get(i).groupId)){
				appInfo.myJoinGroupModels.remove(i);
				//删除后下一个元素前移，需重新检查当前位置
				i--;
			}
		}
		try {
			// Only the first slot whose id matches is cleared. saveMyJoinGroupModel1 never stores
			// one id in two slots, so one slot is enough.
			if(groupId.equals(groupIdFirst)){
				// An empty id marks the slot as free both for saveMyJoinGroupModel1, which fills
				// empty slots, and for getMyJoinGroupModel, which skips them.
				spm.setValue("join_group_id_first", "");
				spm.setValue("join_group_name_first", "");
				spm.setValue("join_group_price_first", "");
				spm.setValue("join_group_location_first", "");
				spm.setValue("join_group_detail_first", "");
				spm.setValue("join_group_image_first", "");
			}else if(groupId.equals(groupIdSecond)){
				spm.setValue("join_group_id_second", "");
				spm.setValue("join_group_name_second", "");
				spm.setValue("join_group_price_second", "");
				spm.setValue("join_group_location_second", "");
				spm.setValue("join_group_detail_second", "");
				spm.setValue("join_group_image_second", "");
			}else if(groupId.equals(groupIdThird)){
				spm.setValue("join_group_id_third", "");
				spm.setValue("join_group_name_third", "");
				spm.setValue("join_group_price_third", "");
				spm.setValue("join_group_location_third", "");
				spm.setValue("join_group_detail_third", "");
				spm.setValue("join_group_image_third", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns true even when the id was in neither the list nor any slot.
		return true;
	}
	/**
	 * 清除全局缓存中加入的小组
	 * @return boolean
	 */
	public static boolean clearJoinGroupInfo() {
		// The list is replaced with a new empty one, not cleared in place, so code still holding
		// the old list reference keeps its contents.
		ZsyApp.getZsyAppModel().myJoinGroupModels=new ArrayList<ZsyGroupModel>();
		return true;
	}
	/**
	 * 解析租房信息数据
	 * @param strJson
	 * @return boolean
	 */
	public static boolean parserUserZfInfo(String strJson, ZsyCzModel czModel, ZsyQzModel qzModel) {
		// A null or empty string skips parsing and returns false, leaving both models untouched.
		if(!StringUtils.isNullOrEmpty(strJson)){
			try {
				JSONObject obj = new JSONObject(strJson);
				// Only a "code" of "100" counts as success; any other code falls through to false.
				// A missing "code" key throws inside the try and also gives false.
				if(obj.getString("code").equals("100")) {
					// 获取用户的出租信息
					if(!obj.isNull("chuzu")){
						// Only the first element of the array is read; further elements are
						// ignored.
						JSONObject temp = obj.getJSONArray("chuzu").getJSONObject(0);
						czModel.zfId = temp.getString("chuzuid");
						czModel.rent = temp.optString("rent");
						String loc = temp.optString("location");
						czModel.location = loc.trim().length() > 0 ? Common.getLocationModelFromString(loc) : null;
						// Missing or non-numeric room types read as 0 through optInt. Codes 0 to 3
						// pick a label; any other code, such as 7, keeps the "主卧" default.
						int type = temp.optInt("roomtype");
						String roomType = "主卧";
						switch(type){
							case 0: roomType = "主卧";break;
							case 1: roomType = "次卧";break;
							case 2: roomType = "隔断";break;
							case 3: roomType = "床位";break;
							default: break;
						}
						czModel.roomType = roomType;
						czModel.detail = temp.optString("detail");
						// The image list is taken from one comma-separated string through
						// Common.getListFromString.
						czModel.images = Common.getListFromString(temp.optString("roomimages"), ",");
						// getInt throws when "status" is missing or not numeric. The whole call
						// then returns false, but the fields set above stay filled in czModel.
						czModel.status = temp.getInt("status");
						ZsyApp.setChuZuInfoisNull(false);
					}else{
						ZsyApp.setChuZuInfoisNull(true);
					}
					// 获取用户的求租信息
					if(!obj.isNull("qiuzu")){
						JSONObject temp = obj.getJSONArray("qiuzu").getJSONObject(0);
						qzModel.zfId = temp.getString("qiuzuid");
						qzModel.rent = temp.optString("rent");
						// The whole location string goes to Common.getLocationModelListFromString
						// without the blank check used for cz.
						qzModel.locations = Common.getLocationModelListFromString(temp.optString("location"));
						qzModel.detail = temp.optString("detail");
						qzModel.status = temp.getInt("status");
						ZsyApp.setQiuZuInfoisNull(false);
					}else{
						ZsyApp.setQiuZuInfoisNull(true);
					}
					return true;
				}
			} catch(Exception e) {
				// Any parse error returns false, but fields already copied into czModel or qzModel
				// and any flags already set on ZsyApp stay changed.
				return false;
			}
		}
		return false;
	}
	/**
	 * 保存是否已经获取了用户信息
	 * @param is
	 * @return boolean
	 */
	public static boolean saveUserMessage(boolean is) {
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// Records whether GetGlobalUserInfo last got a successful reply; getUserMessage reads it
		// back with a default of false.
		spm.setValue("login_getUserMessage", is);
		return true;
	}
	/**
	 * 获取是否已经获取了用户信息
	 * @return boolean
	 */
	public static boolean getUserMessage() {
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		return spm.getValue("login_getUserMessage", false);
	}
	/**
	 * 存储新浪微博信息
	 * @param wbModel
	 * @return boolean
	 */
	public static boolean saveWeiBoInfo(UserInfoModel wbModel) {
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");

		// Four profile fields are copied as given. clearWeiBoInfo resets the same four keys to "",
		// and that matches the defaults getWeiBoModel uses.
		spm.setValue("weibo_avatar_large", wbModel.avatar_large);
		spm.setValue("weibo_screen_name", wbModel.screen_name);
		spm.setValue("weibo_profile_image_url", wbModel.profile_image_url);
		spm.setValue("weibo_gender", wbModel.gender);

		return true;
	}
	/**
	 * 存储qq信息
	 * @param qqModel
	 * @return boolean
	 */
	public static boolean saveQQUserInfo(QQUserModel qqModel) {
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");

		// Three QQ profile fields are stored under their own keys; clearQQInfo and getQQModel use
		// the same three keys.
		spm.setValue("qq_nickname", qqModel.nickname);
		spm.setValue("qq_figureurl_qq", qqModel.figureurl_qq);
		spm.setValue("qq_gender", qqModel.gender);

		return true;
	}
	/**
	 * 获取微博信息
	 * @return UserInfoModel
	 */
	public static UserInfoModel getWeiBoModel() {
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// A new model is always returned, never null. Keys that were never saved or were cleared
		// come back as "".
		UserInfoModel wbModel = new UserInfoModel();

		wbModel.screen_name = spm.getValue("weibo_screen_name", "");
		wbModel.avatar_large = spm.getValue("weibo_avatar_large", "");
		wbModel.profile_image_url = spm.getValue("weibo_profile_image_url", "");
		wbModel.gender = spm.getValue("weibo_gender", "");
		return wbModel;
	}

	/**
	 * 清除微博信息
	 * @return boolean
	 */
	public static boolean clearWeiBoInfo() {
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// Blanking with "" makes getWeiBoModel return the same result as if nothing had been
		// saved.
		spm.setValue("weibo_screen_name", "");
		spm.setValue("weibo_avatar_large", "");
		spm.setValue("weibo_profile_image_url", "");
		spm.setValue("weibo_gender", "");
		return true;
	}
	/**
	 * 获取qq信息
	 * @return QQUserModel
	 */
	public static QQUserModel getQQModel() {
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		QQUserModel qqModel=new QQUserModel();

		qqModel.nickname = spm.getValue("qq_nickname", "");
		qqModel.figureurl_qq = spm.getValue("qq_figureurl_qq", "");
		qqModel.gender = spm.getValue("qq_gender", "");
		return qqModel;
	}
	/**
	 * 清除qq信息
	 * @return boolean
	 */
	public static boolean clearQQInfo() {
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		spm.setValue("qq_nickname", "");
		spm.setValue("qq_figureurl_qq", "");
		spm.setValue("qq_gender", "");
		return true;
	}
	/**
	 * 存储QQ审核结果
	 * @param flag
	 * @return boolean
	 */
	public static boolean saveQQAuditResult(int flag) {
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// The flag is stored as given; getQQAuditResult returns -1 when nothing has been stored.
		spm.setValue("qq_audit", flag);
		return true;
	}
	/**
	 * 获取QQ审核结果
	 * @return int
	 */
	public static int getQQAuditResult() {
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// -1 is the default for a missing key, so any stored value, including 0, can be told apart
		// from never saved.
		return spm.getValue("qq_audit", -1);
	}
	/**
	 * 存储新浪微博审核结果
	 * @param flag
	 * @return boolean
	 */
	public static boolean saveWeiBoAuditResult(int flag) {
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		spm.setValue("weibo_audit", flag);
		return true;
	}
	/**
	 * 获取新浪微博审核结果
	 * @return int
	 */
	public static int getWeiBoAuditResult() {
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// Same rule as getQQAuditResult: -1 only when the key was never stored.
		return spm.getValue("weibo_audit", -1);
	}
	/**
	 * 存储新浪微博授权信息
	 * @param oauthModel
	 * @return boolean
	 */
	public static boolean saveWeiBoOauthModel(OauthModel oauthModel) {
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		spm.setValue("weibo_access_token", oauthModel.access_token);
		// expires_in is stored with a long value; clearWeiBoOauthModel writes -1L and
		// getWeiBoOauthModel reads it with a -1L default, so the type must stay long at all three
		// places.
		spm.setValue("weibo_expires_in", oauthModel.expires_in);
		spm.setValue("weibo_uid", oauthModel.uid);
		spm.setValue("weibo_scope", oauthModel.scope);
		spm.setValue("weibo_expires_time", oauthModel.expires_time);
		return true;
	}
	/**
	 * 清除新浪微博授权信息
	 * @return boolean
	 */
	public static boolean clearWeiBoOauthModel() {
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		spm.setValue("weibo_access_token", "");
		// -1L is the same default getWeiBoOauthModel uses, so a cleared token reads back exactly
		// like one that was never saved.
		spm.setValue("weibo_expires_in", -1L);
		spm.setValue("weibo_uid", "");
		spm.setValue("weibo_scope", "");
		spm.setValue("weibo_expires_time", "");
		return true;
	}
	/**
	 * 获取存储新浪微博授权信息
	 * @return OauthModel
	 */
	public static OauthModel getWeiBoOauthModel() {
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		OauthModel oauthModel=new OauthModel();
		oauthModel.access_token=spm.getValue("weibo_access_token", "");
		// Missing keys give "" for strings and -1 for expires_in, so callers must treat an empty
		// uid as "no token"; setThreeLogin() does this check.
		oauthModel.expires_in=spm.getValue("weibo_expires_in", -1L);
		oauthModel.uid=spm.getValue("weibo_uid", "");
		oauthModel.scope=spm.getValue("weibo_scope", "");
		oauthModel.expires_time=spm.getValue("weibo_expires_time", "");
		return oauthModel;
	}
	/**
	 * 存储QQ授权信息
	 * @param oauthModel
	 * @return boolean
	 */
	public static boolean saveQQOauthModel(com.solvivo.zf.share.qq.OauthModel oauthModel) {
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// Eight token fields are stored under "qq_" keys. clearQQOauthModel and getQQOauthModel
		// must list the same keys with the same value types.
		spm.setValue("qq_access_token", oauthModel.access_token);
		spm.setValue("qq_pfkey", oauthModel.pfkey);
		spm.setValue("qq_expires_in", oauthModel.expires_in);
		spm.setValue("qq_scope", oauthModel.scope);
		spm.setValue("qq_openid", oauthModel.openid);
		spm.setValue("qq_appid", oauthModel.appid);
		spm.setValue("qq_pf", oauthModel.pf);
		spm.setValue("qq_pay_taken", oauthModel.pay_taken);
		return true;
	}
	/**
	 * 清除QQ授权信息
	 * @return boolean
	 */
	public static boolean clearQQOauthModel() {
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		spm.setValue("qq_access_token", "");
		spm.setValue("qq_pfkey", "");
		// -1L matches the read default in getQQOauthModel, so a cleared record looks like one that
		// was never saved.
		spm.setValue("qq_expires_in", -1L);
		spm.setValue("qq_scope", "");
		spm.setValue("qq_openid", "");
		spm.setValue("qq_appid", "");
		spm.setValue("qq_pf", "");
		spm.setValue("qq_pay_taken", "");
		return true;
	}
	/**
	 * 获取QQ授权信息
	 * @return OauthModel
	 */
	public static com.solvivo.zf.share.qq.OauthModel getQQOauthModel() {
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// The fully qualified name is needed because the imported OauthModel refers to the Weibo
		// type.
		com.solvivo.zf.share.qq.OauthModel oauthModel=new com.solvivo.zf.share.qq.OauthModel();
		oauthModel.access_token=spm.getValue("qq_access_token", "");
		oauthModel.pfkey=spm.getValue("qq_pfkey", "");
		oauthModel.expires_in=spm.getValue("qq_expires_in", -1L);
		oauthModel.scope=spm.getValue("qq_scope", "");
		oauthModel.openid=spm.getValue("qq_openid", "");
		oauthModel.appid=spm.getValue("qq_appid", "");
		oauthModel.pf=spm.getValue("qq_pf", "");
		oauthModel.pay_taken=spm.getValue("qq_pay_taken", "");
		return oauthModel;
	}
	/**
	 * 存储设置信息
	 * @param model
	 * @return boolean
	 */
	public static boolean saveSetTings(ZsyTuiSongModel model) {
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// Empty or null start and end times are skipped, so the earlier stored times survive.
		// getSetting relies on this when the reply lacks "rmstart" or "rmend".
		if(!StringUtils.isNullOrEmpty(model.TONGZHI_STARE_TIME)){
			spm.setValue(ZsyConst.TONGZHI_STARE_TIME, model.TONGZHI_STARE_TIME);}
		if(!StringUtils.isNullOrEmpty(model.TONGZHI_END_TIME)){
			spm.setValue(ZsyConst.TONGZHI_END_TIME, model.TONGZHI_END_TIME);}
		// The mobile visibility flag is always written, even when it is 0.
		spm.setValue(ZsyConst.TONGZHI_ShouJiNumberPublic, model.TONGZHI_ShouJiNumberPublic);
		return true;
	}
	/**
	 * 获取推送设置信息
	 * @return ZsyTuiSongModel
	 */
	public static ZsyTuiSongModel GetTuiSongSheZhi() {
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// A new model is always returned. Missing keys take their defaults: the three notification
		// switches and vibration default to 1, sound and mobile visibility to 0, and the times to
		// "9:00" and "21:00".
		ZsyTuiSongModel model = new ZsyTuiSongModel();
		model.TONGZHI_TUIJIANSHIYOU = spm.getValue(ZsyConst.TONGZHI_TUIJIANSHIYOU, 1);
		model.TONGZHI_LIUYANTONGZHI = spm.getValue(ZsyConst.TONGZHI_LIUYANTONGZHI, 1);
		model.TONGZHI_XIAOXIHEZI = spm.getValue(ZsyConst.TONGZHI_XIAOXIHEZI, 1);
		model.TONGZHI_MUSIC = spm.getValue(ZsyConst.TONGZHI_MUSIC, 0);
		model.TONGZHI_ZHENDONG = spm.getValue(ZsyConst.TONGZHI_ZHENDONG, 1);
		model.TONGZHI_STARE_TIME = spm.getValue(ZsyConst.TONGZHI_STARE_TIME, "9:00");
		model.TONGZHI_END_TIME = spm.getValue(ZsyConst.TONGZHI_END_TIME, "21:00");
		model.TONGZHI_ShouJiNumberPublic = spm.getValue(ZsyConst.TONGZHI_ShouJiNumberPublic, 0);
		return model;
	}
	/**
	 * 存储租城市名称
	 */
	public static boolean saveCzCity(String city){
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// Stores the value as given, null included, and does no checking.
		spm.setValue("cz-city", city);
		return true;
	}
	/**
	 * 获取租城市名称
	 */
	public static String getCzCity(){
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// Gives "" when no city was ever saved.
		String city = spm.getValue("cz-city", "");
		return city;
	}
	/**
	 * 存储求租城市名称
	 */
	public static boolean saveQzCity(String city){
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// Stored under its own key, separate from "cz-city", so the two cities never overwrite
		// each other.
		spm.setValue("qz-city", city);
		return true;
	}
	/**
	 * 获取求租城市名称
	 */
	public static String getQzCity(){
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// Gives "" when no city was ever saved.
		String city = spm.getValue("qz-city", "");
		return city;
	}
	/**
	 * 保存推送时间
	 * @param time
	 * @return
	 */
	public static boolean savePushTime(int time){
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// getAppInfo writes this value from the "maxfriendrecommendtime" field of the login reply.
		spm.setValue("pushtime", time);
		return true;
	}
	/**
	 * 获取推送时间，默认为3
	 * @return
	 */
	public static int getPushTime(){
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// Gives 3 until a value has been saved.
		return spm.getValue("pushtime", 3);
	}
	/**
	 * 保存qq授权信息
	 * @param yes
	 */
	public static void saveTecent(boolean yes){
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// cleanThreeLogin resets this flag to false; setThreeLogin() only tries the QQ path when
		// it is true.
		spm.setValue("isThreeQQ",yes);
	}
	/**
	 * 获取qq授权信息
	 * @return
	 */
	public static boolean getTecent(){
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// Gives false when the flag was never stored.
		return spm.getValue("isThreeQQ", false);		
	}
	/**
	 * 保存新浪微博授权信息
	 * @param yes
	 */
	public static void saveXina(boolean yes){
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// The Weibo path in setThreeLogin() is taken only when this flag is true and a Weibo uid
		// is stored.
		spm.setValue("isThreeSina", yes);
	}
	/**
	 * 获取新浪微博授权信息
	 * @return
	 */
	public static boolean getXina(){
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// Gives false when the flag was never stored.
		return spm.getValue("isThreeSina", false);  
	}
	/**
	 * 设置当前是否发送过第三方登陆的请求。
	 */
	public static void setThreeLogin(boolean yes){
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// true means no further request is needed; setThreeLogin() returns at once while this flag
		// is true.
		spm.setValue("isThreeLogin", yes);
	}
	/**
	 * 获取当前是否请求过第三方登陆
	 */
	public static boolean getThreeLogin(){
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// Gives false when the flag was never stored, so a fresh install lets setThreeLogin() send
		// a request.
		return spm.getValue("isThreeLogin",false);
	}
	/**
	 * 清除掉已经缓存的搜索的信息
	 */
	public static void cleanSearchdata(){
		// Search data is kept in its own store, separate from the one the rest of this class uses,
		// and only that store is cleared here.
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf().getApplicationContext(), "sousuostate");
		spm.clear();
	}
	/**
	 * 保存model类到配置文件spm中
	 */
	public static void saveSearchdata(ZsySearchModel model){
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf().getApplicationContext(), "sousuostate");
		// The city key is spelled "search_" while the other keys use "serach_". getSearchModel
		// must use exactly the same spellings or it will read nulls.
		spm.setValue("search_city", model.city);
		spm.setValue("serach_comarea", model.comarea);
		spm.setValue("serach_distance", model.distance);
		spm.setValue("serach_district", model.district);
		spm.setValue("serach_gender", model.gender);
		spm.setValue("serach_modeltype", model.modeltype);
		spm.setValue("serach_pricemax", model.pricemax);
		spm.setValue("serach_pricemin", model.pricemin);
		spm.setValue("serach_price", model.price);
		spm.setValue("serach_priordistrict", model.priordistrict);
		spm.setValue("serach_projcodes", model.projcodes);
		spm.setValue("serach_renttype", model.renttype);
		spm.setValue("serach_x1", model.x1);
		spm.setValue("serach_xianshi", model.xianshi);
		spm.setValue("serach_y1", model.y1);
	}
	/**
	 * 获取配置文件中搜索的条件
	 * @return
	 */
	public static ZsySearchModel getSearchModel(){
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf().getApplicationContext(), "sousuostate");
		// Every field defaults to null, so a cleared or never-saved search gives a model with all
		// fields null.
		ZsySearchModel model = new ZsySearchModel();
		model.city = spm.getValue("search_city", null);
		model.comarea = spm.getValue("serach_comarea",null);
		model.distance = spm.getValue("serach_distance",null);
		model.district = spm.getValue("serach_district",null);
		model.gender = spm.getValue("serach_gender",null);
		model.modeltype = spm.getValue("serach_modeltype",null);
		model.pricemax = spm.getValue("serach_pricemax",null);
		model.pricemin = spm.getValue("serach_pricemin",null);
		model.price = spm.getValue("serach_price",null);
		model.priordistrict = spm.getValue("serach_priordistrict",null);
		model.projcodes = spm.getValue("serach_projcodes",null);
		model.renttype = spm.getValue("serach_renttype",null);
		model.x1 = spm.getValue("serach_x1",null);
		model.xianshi = spm.getValue("serach_xianshi",null);
		model.y1 = spm.getValue("serach_y1",null);
		return model;
	}
	/**
	 * 清除对于三方的请求登陆。
	 */
	public static void cleanThreeLogin(){
		// Both provider flags are turned off and the request flag is set to true. After this,
		// setThreeLogin() does nothing until the request flag is stored as false again.
		saveXina(false);
		saveTecent(false);
		setThreeLogin(true);
	}
	/**
	 * 请求三方登陆
	 */
	public static void setThreeLogin(){
		// Runs only while no request is recorded as done. Sina is tried first when its flag is on
		// and a uid is stored; QQ is tried only if the Sina branch does not apply.
		if(!getThreeLogin()){ 
			
			// Both token records are read every time, even if only one of them is used below.
			OauthModel wbOauth = UserFactory.getWeiBoOauthModel();
			com.solvivo.zf.share.qq.OauthModel qqOauth = UserFactory.getQQOauthModel();
			AddThreeLogin addThreeLogin = new AddThreeLogin();
			String uid = null;
			if(getXina()&&!StringUtils.isNullOrEmpty(wbOauth.uid)){
				uid = wbOauth.uid;
				// The stored flag mirrors the outcome: true stops later calls from retrying, and
				// false lets the next call try again.
				if(addThreeLogin.addThreeLogin(uid, "sina")){
					setThreeLogin(true);
				}else{
					setThreeLogin(false);
				}
			}else if(getTecent()&&!StringUtils.isNullOrEmpty(qqOauth.openid)){
					uid = qqOauth.openid;
					if(addThreeLogin.addThreeLogin(uid, "qq")){
						setThreeLogin(true);
					}else{
						setThreeLogin(false);
					}
			}
		}
	}
	
	/***
	 * 登录成功后，根据各接口获取到的值，重新保存数据
	 * @param userid
	 */
	public static void GetGlobalUserInfo(String userid) {
		// The request URL combines a fixed endpoint, the value from ZsyApp.getVcode() and the user
		// id, with no encoding of the id.
		String url = "http://api.rental.example/mergings/GetGlobalUserInfo.api?" + ZsyApp.getVcode() + "&userid=" + userid ;
		UtilsLog.e("url", url);
			String jsonStr;
			try {
				// A null reply stores the "user info fetched" flag as false and parses nothing.
				jsonStr = NetHelper.getJsonStringByGetLeave(url);
				if (jsonStr == null) {
					UserFactory.saveUserMessage(false);
				}else{
					JSONObject jsonObject = new JSONObject(jsonStr);
					String code = jsonObject.optString("code");
					// Only a "code" of "100" counts as success; any other code, or a missing one
					// (read as ""), stores false.
					if(!"100".equals(code)){
						UserFactory.saveUserMessage(false);
					}else{
						// The success flag is stored before the sections are read. If any of the
						// five getJSONObject calls throws, none of the parsers run, but the flag
						// stays true.
						UserFactory.saveUserMessage(true);
						JSONObject getuserinfo = jsonObject.getJSONObject("getuserinfo");
						JSONObject getappinfo = jsonObject.getJSONObject("getappinfo");
						JSONObject getuserzfinfo = jsonObject.getJSONObject("getuserzfinfo");
						JSONObject getsettings = jsonObject.getJSONObject("getsettings"); 
						JSONObject getxiaozulistbyuserid = jsonObject.getJSONObject("getxiaozulistbyuserid");
						// The sections are handled in a fixed order: profile, app settings, cz and
						// qz records, notification settings, then groups. Each parser catches its
						// own errors, so a failure in one does not stop the next.
						getUserInfo(getuserinfo);
						getAppInfo(getappinfo);
						getUserZfInfo(getuserzfinfo);
						getSetting(getsettings);
						getXiaoZuListByUserid(getxiaozulistbyuserid);
					}
				}
			} catch (Exception e) {
				//用户信息获取失败
			}
	}
	/**
	 * Builds a ZsyUserModel from the profile section and saves it through saveUserInfo; that save
	 * is refused unless ZsyApp.isLogon() is true. Any parse error is printed and nothing is saved.
	 */
	public static void getUserInfo(JSONObject obj){
		if(null != obj){
			try {
				ZsyUserModel bean = new ZsyUserModel();
				// getString throws when "username" is missing, so a reply without a name saves
				// nothing.
				bean.username = obj.getString("username");
				// A gender code of 1 gives "男"; any other number, such as 0 or 2, gives "女". A
				// missing or non-numeric code throws and aborts the save.
				bean.gender = obj.getInt("gender")==1 ?"男":"女";
				bean.qq = obj.optString("qq");
				// A missing age defaults to 18, unlike the -1 default used when reading the store.
				bean.age = obj.optInt("age",18);
				bean.mobile = obj.optString("mobile");
				bean.showImage= obj.optString("image","");
				// The id comes from ZsyApp.getMyUserId() and not from the reply, so the saved
				// profile always belongs to the current session's user.
				bean.userId = ZsyApp.getMyUserId();
				// The binding fields count as bound only when they equal 1; a missing field reads
				// as 0 and means not bound.
				if (obj.optInt("issinaweibobound")==1) {
					bean.isSinaWeiBoBound=true;
				}else {
					bean.isSinaWeiBoBound=false;
				}
				if (obj.optInt("isqqbound")==1) {
					bean.isQQBound=true;
				}else {
					bean.isQQBound=false;
				}
				if(bean != null){
					UserFactory.saveUserInfo(bean);
					// The "new or old" flag is set even though the result of saveUserInfo is not
					// checked.
					ZsyApp.setUserInfoNewOrOld(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Copies three server flags into the store; getQQAuditResult, getWeiBoAuditResult and
	 * getPushTime read them back later.
	 */
	public static void getAppInfo(JSONObject obj){
		if(null != obj){
			try {
				// All three getInt calls run before any save, so one missing or non-numeric field
				// throws and stores none of the three values.
				int isToBindTencentQQ = obj.getInt("istobindtencentqq");
				int isToBindWeiBO = obj.getInt("istobindsinaweibo");
				int MaxPushTime = obj.getInt("maxfriendrecommendtime");
				UserFactory.saveQQAuditResult(isToBindTencentQQ);
				UserFactory.saveWeiBoAuditResult(isToBindWeiBO);
				UserFactory.savePushTime(MaxPushTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Parses the cz and qz section in the same way as parserUserZfInfo, but builds its own models
	 * and saves them at once.
	 */
	public static void getUserZfInfo(JSONObject obj){
		if(null != obj){
			try {
				ZsyCzModel czModel = new ZsyCzModel();
				ZsyQzModel qzModel = new ZsyQzModel();
				// 获取用户的出租信息
				if(!obj.isNull("chuzu")){
					JSONObject temp = obj.getJSONArray("chuzu").getJSONObject(0);
					czModel.zfId = temp.getString("chuzuid");
					czModel.rent = temp.optString("rent");
					String loc = temp.optString("location");
					czModel.location = loc.trim().length() > 0 ? Common.getLocationModelFromString(loc) : null;
					int type = temp.optInt("roomtype");
					String roomType = "主卧";
					// Codes 0 to 3 pick a label; any other code keeps "主卧".
					switch(type){
						case 0: roomType = "主卧";break;
						case 1: roomType = "次卧";break;
						case 2: roomType = "隔断";break;
						case 3: roomType = "床位";break;
						default: break;
					}
					czModel.roomType = roomType;
					czModel.detail = temp.optString("detail");
					czModel.images = Common.getListFromString(temp.optString("roomimages"), ",");
					czModel.status = temp.getInt("status");
					ZsyApp.setChuZuInfoisNull(false);
				}else{
					ZsyApp.setChuZuInfoisNull(true);
				}
				// 获取用户的求租信息
				if(!obj.isNull("qiuzu")){
					JSONObject temp = obj.getJSONArray("qiuzu").getJSONObject(0);
					qzModel.zfId = temp.getString("qiuzuid");
					qzModel.rent = temp.optString("rent");
					qzModel.locations = Common.getLocationModelListFromString(temp.optString("location"));
					qzModel.detail = temp.optString("detail");
					qzModel.status = temp.getInt("status");
					ZsyApp.setQiuZuInfoisNull(false);
				}else{
					ZsyApp.setQiuZuInfoisNull(true);
				}
				// The results of both saves are ignored. An invalid cz record does not stop the qz
				// save, and the "new or old" flag is set either way.
				UserFactory.saveCzInfo(czModel);
				UserFactory.saveQzInfo(qzModel);
				ZsyApp.setZfInfoNewOrOld(true);
			} catch (Exception e) {
				//租房状态获取异常
			}
		}
	}
	/**
	 * Maps the server's settings section onto ZsyTuiSongModel and saves it; only the mobile
	 * visibility flag and the two times are taken from the reply.
	 */
	public static void getSetting(JSONObject obj){
		if(null != obj){
			try {
				ZsyTuiSongModel model = new ZsyTuiSongModel();
				// optInt gives 0 when "mobilevisible" is missing, so an absent field stores
				// visibility as 0.
				model.TONGZHI_ShouJiNumberPublic = obj.optInt("mobilevisible");
				// Missing times read as "", which saveSetTings skips, keeping the previously
				// stored start and end times.
				model.TONGZHI_STARE_TIME = obj.optString("rmstart");
				model.TONGZHI_END_TIME = obj.optString("rmend");
				UserFactory.saveSetTings(model);
				
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Sends each listed group to the created-group store or to the in-memory joined list,
	 * depending on its "isowner" value. A null section or any parse error ends the loop without
	 * setting the success flag.
	 */
	public static void getXiaoZuListByUserid(JSONObject jsonObject){
		try {
			// getJSONArray throws when "xiaozu" is missing, so the success flag is not set in that
			// case.
			JSONArray jsonArray = jsonObject.getJSONArray("xiaozu");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				int isOwner = obj.getInt("isowner");
				// Only an "isowner" value of 1 marks a created group. Created groups go through
				// saveMyCreateGroupModel, which requires an integer "rentprice", so a price such
				// as "1500.5" is not stored.
				if(isOwner == 1){
					//说明是自己创建的小组。
					ZsyGroupModel groupModel= new ZsyGroupModel();
					groupModel.createrImage = obj.getString("ownerimage");
					groupModel.groupId = obj.getString("id");
					groupModel.price = obj.getString("rentprice");
					groupModel.groupName = obj.getString("name");
					groupModel.groupDetail = obj.getString("detail");
					groupModel.locationModel  = Common.getLocationModelFromString(obj.getString("position"));
					// Since only one created group is kept, a list with several owned groups
					// leaves only the last valid one in the store.
					UserFactory.saveMyCreateGroupModel(groupModel);
				}else{
					//说明是加入的小组。
					ZsyGroupModel zsyGroupModel = new ZsyGroupModel();
					zsyGroupModel.createrImage = obj.getString("ownerimage");
					zsyGroupModel.groupId = obj.getString("id");
					zsyGroupModel.price = obj.getString("rentprice");
					zsyGroupModel.groupName = obj.getString("name");
					zsyGroupModel.groupDetail = obj.getString("detail");
					zsyGroupModel.locationModel = Common.getLocationModelFromString(obj.getString("position"));
					// Joined groups are appended to memory only, with no duplicate check, so
					// callers reloading the list should call clearJoinGroupInfo first.
					UserFactory.saveJoinGroupInfo(zsyGroupModel);
				}
			}
			// Set only after every entry has been processed. An exception part-way leaves the
			// earlier entries saved and this flag unset.
			ZsyApp.setGroupInfoSuccessOrNot(true);
		} catch (Exception e) {
		}
	}

	/**
	 * Cancels the notifications with ids 2 and 3 and deletes the rows of two local tables. Any
	 * failure is printed and the remaining steps are skipped.
	 */
	public static void clearNotificationAndRecommedData(Context context) {
		try {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// NotificationManager.cancel does nothing for ids that are not showing, so these calls
			// are harmless when no notification is present.
			manager.cancel(2);
			manager.cancel(3);
			//清掉已经缓存了的数据
			DB db = SolvivoApp.getSelf().getDb();
			// The two tables are cleared in order; if the first delete throws, the second does not
			// run.
			db.delete("zsyrecommend");
			db.delete("zsyMenuMessages");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public static void saveIsNewDevice(boolean flag) {
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// Stores the flag as given; getIsNewDevice reads it back with a default of false.
		spm.setValue("isnewdevice", flag);
	}
	
	public static boolean getIsNewDevice() {
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// Gives false until saveIsNewDevice has stored a value.
		return spm.getValue("isnewdevice", false);
	}
	
	public static void saveAgentRandomNumber(int random) {
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// Stores the count as given, with no range check.
		spm.setValue("agentcountperpush", random);
	}
	
	public static int getAgentRandomNumber() {
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// Gives 50 until saveAgentRandomNumber has stored a value.
		return spm.getValue("agentcountperpush", 50);
	}
}
