/*
 * Fetches profile data about a user from the rental service and turns the JSON replies into model
 * objects. Each method builds a GET URL from the app's vcode, the signed-in user id from ZsyApp
 * and the target userid, reads the reply as text, and accepts it only when its "code" field is
 * "100". A missing required field, a parse error or a network failure is caught and printed, and
 * the method returns null. Callers therefore treat null as "no data", and no state is shared
 * between calls.
 */
package com.solvivo.zf.zsy.activity.manager;

import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.entity.ZsyGroupModel;
import com.solvivo.zf.entity.ZsyUserModel;
import com.solvivo.zf.entity.ZsyWebsiteEntity;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyselfActivityManager {

	/**
	 * Fields read with getString or getInt are required, so one missing flag discards the whole
	 * profile and gives null. Fields read with optString or optInt fall back to empty text or 0.
	 */
	public static ZsyUserModel getUserInfo(String userid) {
		String url = "http://rentapp.example/zf/GetUserInfo.api";
		HashMap<String,String> maps = new HashMap<String,String>();
		maps.put("vcode", ZsyApp.getVcode());
		maps.put("myuserid", ZsyApp.getMyUserId());
		maps.put("userid",userid);
		try {
			url += Requests.buildUrl(url,maps);
			String jsonStr = NetTools.getStringByUrl(url);
			if (StringUtils.isNullOrEmpty(jsonStr))
				return null;
			JSONObject obj = new JSONObject(jsonStr);
			
			String code = obj.getString("code");
			if (code.equals("100")) {
				ZsyUserModel bean = new ZsyUserModel();
				bean.username = obj.getString("username");
				// Any gender value other than 1, including 0, becomes 女.
				bean.gender = obj.getInt("gender") == 1 ? "男":"女";
				bean.qq = obj.optString("qq");
				int age = obj.getInt("age");
				// 按出生年份归为70后、80后、90后
				int birthYear = Calendar.getInstance().get(Calendar.YEAR)-age;
				// The birth year is the current calendar year minus age, so it can be one year
				// off. A year below 1980 maps to 70, 1990 or later maps to 90, and anything
				// between maps to 80.
				if(birthYear<1980)
				{
					bean.age = 70;
				}
				else if (birthYear>=1990)
				{
					bean.age=90;
				}
				else
					bean.age = 80;
				bean.mobile = obj.optString("mobile");
				bean.showImage = obj.optString("image","");
				bean.mobileSetTing = obj.optInt("mobilevisible");
				// These four flags are read with getInt, so a missing one throws into the catch
				// and the method returns null. Any non-zero value counts as true.
				int iscollected = obj.getInt("iscollected");
				if (iscollected == 0) {
					bean.isCollected = false;
				}else {
					bean.isCollected = true;
				}
				int  isMeCollected = obj.getInt("ismecollected");
				if (isMeCollected == 0) {
					bean.isMeCollected = false;
				}else {
					bean.isMeCollected = true;
				}
				int weibo=obj.getInt("issinaweibobound");
				if(weibo==0)
					bean.isSinaWeiBoBound=false;
				else
					bean.isSinaWeiBoBound = true;
				int qq = obj.getInt("isqqbound");
				if (qq == 0) {
					bean.isQQBound=false;
				}else
				{
					bean.isQQBound= true;
				}
				bean.userId = userid;
				return bean;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
		
	}
	
	/**
	 * Unlike getUserInfo, this is an instance method. Every "xiaozu" entry becomes a ZsyGroupModel
	 * inside one outer model whose groupNumber comes from the server's totalcount, so groupNumber
	 * can differ from the list length.
	 */
	public ZsyGroupModel getUserGroupInfo(String userid) {

		String url = "http://rentapp.example/zf/GetXiaoZuListByUserID.api";
		ZsyGroupModel model = null;
		try {
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("vcode", ZsyApp.getVcode());
			map.put("myuserid", ZsyApp.getMyUserId());
			map.put("userid", userid);
			url += Requests.buildUrl(url,map);
			String jsonStr = NetTools.getStringByUrl(url);
			// Only null is rejected here; an empty string reaches the JSONObject constructor,
			// throws, and still ends in null.
			if (jsonStr == null)
				return null;

			JSONObject jsonObject = new JSONObject(jsonStr);
			String code = jsonObject.getString("code");

			if (code.equals("100")) {
				JSONArray jsonArray = jsonObject.getJSONArray("xiaozu");
				ZsyGroupModel groupModel = null;
				ArrayList<ZsyGroupModel> userInfo = new ArrayList<ZsyGroupModel>();

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					groupModel = new ZsyGroupModel();
					groupModel.createrImage = obj.getString("ownerimage");
					groupModel.groupId = obj.getString("id");
					groupModel.price = obj.getString("rentprice");
					groupModel.groupName = obj.getString("name");
					int isowner = obj.getInt("isowner");
					if (isowner == 1) {
						groupModel.isGroupCreater = true;
					} else {
						groupModel.isGroupCreater = false;
					}
					groupModel.groupDetail = obj.getString("detail");
					groupModel.locationModel = Common.getLocationModelFromString(obj.getString("position"));

					userInfo.add(groupModel);
				}
				model = new ZsyGroupModel();
				model.groupNumber = jsonObject.getInt("totalcount");
				model.setList(userInfo);
				return model;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns a list holding at most the first "accounts" entry, with each text field empty when
	 * absent.
	 */
	public ArrayList<ZsyWebsiteEntity> getWebsiteInfo(String userid) {
		String url = "http://rentapp.example/zf/GetOpenList.api?"
				+ ZsyApp.getVcode()+"&userid="+userid;
		try {
			String jsonStr = NetHelper.getJsonStringByGetLeave(url);
			if (jsonStr == null)
				return null;

			JSONObject jsonObject = new JSONObject(jsonStr);
			String code = jsonObject.getString("code");

			if (code.equals("100")) {
				JSONArray jsonArray = jsonObject.getJSONArray("accounts");
				ZsyWebsiteEntity webModel = null;
				ArrayList<ZsyWebsiteEntity> model = new ArrayList<ZsyWebsiteEntity>();
				// If the accounts array is empty, getJSONObject(0) throws, so the method returns
				// null rather than an empty list.
				for (int i = 0; i < 1; i++) {// 只读取第一个账号
					JSONObject obj = jsonArray.getJSONObject(i);
					webModel = new ZsyWebsiteEntity();
					webModel.account_qq_name = obj.optString("account_name");
					webModel.qqNickname = obj.optString("nickname");
					webModel.WebsiteQQ = obj.optString("qq");
					webModel.profileurl = obj.optString("profileurl");

					model.add(webModel);
				}
				return model;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}}
