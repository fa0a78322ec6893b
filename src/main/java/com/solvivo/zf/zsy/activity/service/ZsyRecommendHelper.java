/*
 * Turns a JSON recommendation response into a list of ZsyRecommendModel entries, one for each item
 * of the "news" array whose infotype is recognised. A "code" of "100" yields a list, which may be
 * empty. Any other code writes 102 into preferences under the key the caller passes and returns
 * null. Null or empty input returns null, and so does any JSON lookup that throws.
 */
package com.solvivo.zf.zsy.activity.service;

import android.content.Context;

import com.solvivo.zf.entity.ZsyRecommendModel;
import com.solvivo.zf.utils.SharedPreferencesManager;
import com.solvivo.zf.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZsyRecommendHelper {
	private Context mCtx;
	private SharedPreferencesManager sp;

	public ZsyRecommendHelper(Context context, SharedPreferencesManager sp) {
		this.mCtx = context;
		this.sp = sp;
	}

	
	/**
	 * sp_exception is only a preferences key. It is written only when the response parses and its
	 * code is not "100", so a caller that reads it can tell a rejected response from a failed
	 * parse.
	 */
	public List<ZsyRecommendModel> parseRecModel(String res,String sp_exception) {
		List<ZsyRecommendModel> list = null;
		if (!StringUtils.isNullOrEmpty(res)) {
			try {
				JSONObject obj = new JSONObject(res);
				// getString throws when "code" is absent. Such a response falls into the catch and
				// returns null, not an empty list.
				if (obj.getString("code").equals("100")) {
					JSONArray jsonArray = obj.getJSONArray("news");
					list = new ArrayList<ZsyRecommendModel>();
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject temp = jsonArray.getJSONObject(i);
							ZsyRecommendModel model = null;
							// infotype picks the id key and the extra field. For 0 the id is
							// "chuzuid" plus roomtype and rent, for 1 it is "qiuzuid" plus rent
							// only, and for 2 it is "xiaozuid" plus member. Any other value leaves
							// model null, so the item is skipped.
							switch (temp.getInt("infotype")) {
							case 0:
								model = new ZsyRecommendModel();
								model.infoType = "0";
								model.id = temp.getString("chuzuid");
								model.imgUrl = temp.getString("imgurl");
								model.name = temp.getString("name");
								// Integer fields are stored as strings by concatenation, so a
								// gender of 1 becomes "1".
								model.gender = temp.getInt("gender") + "";
								model.location = temp.getString("location");
								model.roomType = temp.getInt("roomtype") + "";
								model.rent = temp.getString("rent");
								model.detail = temp.getString("detail");
								model.hourAgo = temp.getString("when");
								break;
							case 1:
								model = new ZsyRecommendModel();
								model.infoType = "1";
								model.id = temp.getString("qiuzuid");
								model.imgUrl = temp.getString("imgurl");
								model.name = temp.getString("name");
								model.gender = temp.getInt("gender") + "";
								model.location = temp.getString("location");
								model.rent = temp.getString("rent");
								model.detail = temp.getString("detail");
								model.hourAgo = temp.getString("when");
								break;
							case 2:
								model = new ZsyRecommendModel();
								model.infoType = "2";
								model.id = temp.getString("xiaozuid");
								model.imgUrl = temp.getString("imgurl");
								model.name = temp.getString("name");
								model.gender = temp.getInt("gender") + "";
								model.location = temp.getString("location");
								model.member = temp.getInt("member") + "";
								model.detail = temp.getString("detail");
								model.hourAgo = temp.getString("when");
								break;

							default:
								break;
							}

							if (model != null) {
								list.add(model);
							}
						}
					}

				} else {
					sp.setValue(sp_exception, 102);
				}

			} catch (Exception e) {
				// The catch wraps the whole loop. One item with a missing key or a wrong type
				// throws away every item already parsed.
				list = null;
			}
		}
		return list;
	}
}
