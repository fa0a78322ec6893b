/*
 * Wraps account requests for updating the user's image and profile, parsing the user's group list
 * and reading app-wide settings. Each network method sends a GET built from vcode and the
 * signed-in user id and treats only reply code "100" as success. Results that outlive the call are
 * stored through UserFactory, ZsyApp and MyAccountInternetManager rather than returned.
 */
package com.solvivo.zf.zsy.activity.manager;

import android.util.Log;

import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.entity.ZsyGroupModel;
import com.solvivo.zf.manager.MyAccountInternetManager;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivityManager {

	/**
	 * 上传用户图像
	 * @param imagePath
	 */
	public boolean updatePic(String imagePath){
		// Returns true only when the reply code is "100"; an empty reply or any exception leaves
		// it false.
		boolean flag=false;
		String url="http://rentapp.example/zf/UpdateUserImage.api";
		String resultCode;
		try{
			HashMap<String, String> map = new HashMap<String, String>();
			
			map.put("vcode", ZsyApp.getVcode());
			map.put("myuserid", ZsyApp.getMyUserId());
			map.put("image", imagePath);
			url += Requests.buildUrl(url, map);
			String jsonStr = NetTools.getStringByUrl(url);
			if(!StringUtils.isNullOrEmpty(jsonStr)){
				JSONObject jsonObject = new JSONObject(jsonStr);
				resultCode = jsonObject.getString("code");

				if(resultCode.equals("100")){
					flag = true;
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 添加User信息
	 * @param userName
	 * @param gender
	 * @param qq
	 * @param birthYear
	 * @param constellation
	 */
	public boolean addUserInfo(String userName,int gender,String qq,int birthYear,int constellation){
		// gender, birthYear and constellation are sent as decimal text. Only JSONException is
		// caught here, so a runtime exception from building the URL or making the request reaches
		// the caller instead of giving false.
		boolean flag = false;
		String url = "http://rentapp.example/zf/UpdateUserInfo.api";
		String resultCode;

		try {
			HashMap<String,String> maps = new HashMap<String,String>();
			maps.put("vcode", ZsyApp.getVcode());
			maps.put("myuserid", ZsyApp.getMyUserId());
			maps.put("username", userName);
			maps.put("gender", gender+"");
			maps.put("qq", qq);
			maps.put("birthyear", birthYear+"");
			maps.put("constellation", constellation+"");
			url += Requests.buildUrl(url, maps);
			String jsonStr = NetTools.getStringByUrl(url);
			if(!StringUtils.isNullOrEmpty(jsonStr)){

				JSONObject jsonObject = new JSONObject(jsonStr);
				resultCode = jsonObject.getString("code");

				if(resultCode.equals("100")){
					flag = true;
				}
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 获取当前用户所关联的小组信息
	 */
	public boolean getUserGroupInfo(String jsonStr) {

		// Parses a reply fetched elsewhere instead of making a request. Groups with isowner 1 go
		// to saveMyCreateGroupModel and all others to saveJoinGroupInfo. A code "100" reply with a
		// null or absent xiaozu still counts as success. If a field error occurs partway, groups
		// saved before it stay saved, the method returns false, and the ZsyApp flag is not set.
		try {

			if(!StringUtils.isNullOrEmpty(jsonStr)){
				JSONObject jsonObject = new JSONObject(jsonStr);
				String code = jsonObject.getString("code");
				if ("100".equals(code)) {
					if(!jsonObject.isNull("xiaozu")){
						JSONArray jsonArray = jsonObject.getJSONArray("xiaozu");

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							int isOwner = obj.getInt("isowner");
							if (isOwner == 1) {//创建的小组
								ZsyGroupModel groupModel = new ZsyGroupModel();
								
								groupModel.createrImage = obj.getString("ownerimage");
								groupModel.groupId = obj.getString("id");
								groupModel.price = obj.getString("rentprice");
								groupModel.groupName = obj.getString("name");
								
								groupModel.groupDetail = obj.getString("detail");
								groupModel.locationModel = Common.getLocationModelFromString(obj.getString("position"));
								
								UserFactory.saveMyCreateGroupModel(groupModel);

							}else {//加入的小组
								
								ZsyGroupModel zsyGroupModel = new ZsyGroupModel();
								
								zsyGroupModel.createrImage = obj.getString("ownerimage");
								zsyGroupModel.groupId = obj.getString("id");
								zsyGroupModel.price = obj.getString("rentprice") ;
								zsyGroupModel.groupName = obj.getString("name");
								
								zsyGroupModel.groupDetail = obj.getString("detail");															
								zsyGroupModel.locationModel = Common.getLocationModelFromString(obj.getString("position"));
						
								UserFactory.saveJoinGroupInfo(zsyGroupModel);
								
								
							}
						}

					}
					// Reached only after every group has been stored, so the flag means the full
					// list was processed.
					ZsyApp.setGroupInfoSuccessOrNot(true);
					return true;	
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 得到审核结果
	 */
	public boolean getAuditResult(){
		boolean flag = false;
		String resultCode;
		String url = "http://rentapp.example/zf/GetAppInfo.api";
		try {
			String jsonStr = NetHelper.getStringByGet(url);
			if(!StringUtils.isNullOrEmpty(jsonStr)){
				JSONObject jsonObject = new JSONObject(jsonStr);
				resultCode = jsonObject.getString("code");
				if("100".equals(resultCode)){
					Log.i("返回值",""+jsonObject.toString());
					// All five values are read before any save, so a missing field throws before
					// UserFactory is touched and nothing partial is stored.
					int isToBindTencentQQ = jsonObject.getInt("istobindtencentqq");
					int isToBindWeiBO = jsonObject.getInt("istobindsinaweibo");
					int MaxPushTime = jsonObject.getInt("maxfriendrecommendtime");
					int agentcountperpush = jsonObject.getInt("agentcountperpush");
					String phone = jsonObject.getString("kefuphone");
					UserFactory.saveAgentRandomNumber(agentcountperpush);
					UserFactory.saveQQAuditResult(isToBindTencentQQ);
					UserFactory.saveWeiBoAuditResult(isToBindWeiBO);
					UserFactory.savePushTime(MaxPushTime);
					// This is written as true on every successful reply, whatever was stored
					// before.
					UserFactory.saveIsNewDevice(true);
					MyAccountInternetManager.getInstance().saveServicePhoneNumber(phone);
					flag = true;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
}
