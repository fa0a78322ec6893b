/*
 * Loads one page of 20 users from the collection list, with the type parameter choosing which
 * direction of following is listed. Each user is flattened into a ZsyUserCollectionModel with a
 * short place label. getCollections stores the server's total in size as a side effect, and
 * getsize reads it back afterwards.
 */
package com.solvivo.zf.zsy.activity.manager;

import android.util.Log;

import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.entity.ZsyLocationModel;
import com.solvivo.zf.entity.ZsyUserCollectionModel;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我关注的 and 关注我的
 *
 */
public class SaveMeActivityManager {
	// The total the server reported; -1 until a reply with a list is read, so that a failed
	// fetch can be told from an empty one.
	public int size = -1;

	public SaveMeActivityManager() {
		
	}
	
	/**
	 * Returns null when there is no reply, when the code is not "100", or on any exception, and
	 * the exception is silently swallowed. A successful reply with no users also returns null,
	 * because userList is created only when the first user is added. In that case size already
	 * holds the reported total.
	 */
	public List<ZsyUserCollectionModel> getCollections(int pageIndex,int isMe) {
		String url = "http://rentapp.example/zf/GetCollections.api";
		Map<String,String> maps = new HashMap<String,String>();
		maps.put("type", isMe+"");
		maps.put("pagesize", "20");
		maps.put("pageindex", pageIndex+"");
		maps.put("myuserid", ZsyApp.getMyUserId());
		maps.put("vcode", ZsyApp.getVcode());
		try {
			url += Requests.buildUrl(url, maps);
			String strJson = NetTools.getStringByUrl(url);
			Log.v("url", url);
			if (strJson==null)
				return null;
			
			JSONObject obj = new JSONObject(strJson);
			String code = obj.getString("code");
			
			if (!code.equals("100"))
				return null;
			List<ZsyUserCollectionModel> userList = null;
			size = obj.getInt("totalcount");
			JSONArray userArray = obj.getJSONArray("users");
			ZsyUserCollectionModel ucModel = new ZsyUserCollectionModel();
			for(int i=0;i<userArray.length();i++){
				JSONObject user = userArray.getJSONObject(i);
				ZsyUserCollectionModel model = new ZsyUserCollectionModel();
				model.userid = user.getString("userid");
				model.username = user.optString("username");
				model.showimage = user.optString("image");
				model.gender = user.optInt("gender")==1?"男":"女";
				List<ZsyLocationModel> list = Common.getLocationModelListFromString(user.optString("location").trim());
				model.site = list==null?"":showPlace(list.get(0));
				model.rent = user.optString("rent");
				// qiuzuid takes precedence, and chuzuid is tried only when qiuzuid reads as the
				// text "null". The result is type "qz", type "cz", or a null id and type when both
				// read "null".
				String zfId = user.optString("qiuzuid");
				if(zfId.equals("null")){
					zfId=user.optString("chuzuid");
					if(zfId.equals("null")){
						model.zfId = null;
						model.zfType = null;
					}else{
						model.zfId = zfId;	
						model.zfType = "cz";
					}
				}else{
					model.zfId = zfId;	
					model.zfType = "qz";
				}
						
				
				userList = userList==null?new ArrayList<ZsyUserCollectionModel>():userList;
				userList.add(model);
			}
			return userList;
		} catch (JSONException e) {
		} catch (Exception e) {
		}
		return null;
	} 
	
	/**
	 * The label depends on location type: 0 uses community and 1 uses businessDistrict. Type 2
	 * uses the description, cut to its first 6 characters plus 附近 when it is longer, so an
	 * 8-character description keeps 6 and gains the suffix. Any other type gives an empty string.
	 */
	private String showPlace(ZsyLocationModel model) {
		String place = "";
		switch (model.type) {
		case 0:
			place = model.community;
			break;
		case 1:
			place = model.businessDistrict;
			break;
		case 2:
			if (model.description.length()>6) {
				place = model.description.substring(0, 6)+"附近";
			}else {
				place = model.description;
			}
			break;
		}
		return place;
	}

	public int getsize(){
		return size;
	}
}
