/*
 * Parses a user-profile JSON reply into a user model, returning null for empty input, a code other
 * than "100", or any parse failure.
 */
package com.solvivo.zf.zsy.activity.manager;

import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.entity.ZsyUserModel;
import com.solvivo.zf.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户信息界面处理类
 * 
 */
public class ChangeInformationActivityManager {
	/**
	 * 解析返回的json数据，提取用户的信息
	 * */
	public static ZsyUserModel parserUserFromJson(String jsonStr){
		JSONObject obj = null;
		try{
			if(StringUtils.isNullOrEmpty(jsonStr))return null;
			obj = new JSONObject(jsonStr);
			
			if(obj.getString("code").equals("100")){
				//得到用户的数据
				ZsyUserModel bean = new ZsyUserModel();
				// username and gender are read with getString and getInt, so if either is missing
				// the exception makes the whole method return null; the other fields are optional
				// and take defaults such as age 18 and an empty image.
				bean.username = obj.getString("username");
				// Only gender 1 gives the first label; any other number gives the second.
				bean.gender = obj.getInt("gender")==1?"男":"女";
				bean.qq = obj.optString("qq");
				bean.age = obj.optInt("age",18);
				bean.mobile = obj.optString("mobile");
				bean.showImage = obj.optString("image","");
				// The id comes from the app's current user, not from the reply.
				bean.userId = ZsyApp.getMyUserId();
				if(obj.optInt("issinaweibobound")==1){//是新浪微博
					bean.isSinaWeiBoBound = true;
				}else{//不是
					bean.isSinaWeiBoBound = false;
				}
				
				if( obj.optInt("isqqbound")==1){//是qq账号
					bean.isQQBound = true;
				}else{
					bean.isQQBound = false;
				}
				return bean;
			}
		}catch(JSONException ex){
			ex.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
