/*
 * Fetches a user-action analysis for an IMEI and date and unpacks it into a RoomInfoModel.
 * getRoomInfoFromInternet walks a nested reply, parses an embedded JSON string a second time, and
 * hands a caret-separated field list to controlInfo. controlInfo copies the list's 15 positions
 * into named model fields. Any failure returns null.
 */
package com.solvivo.zf.zsy.activity.service;

import com.solvivo.zf.entity.RoomInfoModel;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 用户行为分析和推荐房源
 * 
 * 
 */
public class RoomInfoRecommedManager {

	public static RoomInfoModel getRoomInfoFromInternet(String ua, String imei) {
		String url = "http://rentapp.example/zf/GetUserActionAnalysis.api";
		try {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("imei", imei);
			// The ua argument is sent as the date parameter.
			maps.put("date", ua);

			String urlString = url + Requests.buildUrl(url, maps);

			String result = NetTools.getStringByUrl(urlString);
			UtilsLog.i("用户行为分析返回数据", result);

			JSONObject json = new JSONObject(result);

			if (json.getString("code").equals("100")) {
				// Only the first element of jsoncontent is used. Its own jsoncontent field is a
				// JSON string that is parsed again below.
				JSONArray mArray = json.getJSONArray("jsoncontent");
				if (mArray != null && mArray.length() > 0) {
					JSONObject mJsonObject = mArray.getJSONObject(0);
					if (mJsonObject != null && mJsonObject.length() > 0) {
						String content = mJsonObject.getString("jsoncontent");
						JSONObject mobject = new JSONObject(content);
						RoomInfoModel entity = new RoomInfoModel();
						if (mobject != null && mobject.length() > 0) {
							JSONObject contentObject = mobject
									.getJSONObject("aps");
							entity.title = contentObject.getString("alert");

							entity.openActivity = mobject.getString("i");
							entity.backActivity = mobject.getString("o");
							entity.extend = mobject.getString("e");

							// Limit -1 keeps trailing empty fields, so "a^^" splits into three
							// parts and empty trailing fields still count toward the required 15.
							// With any other count, the model is returned with only title,
							// openActivity, backActivity and extend set.
							String[] mArrays = mobject.getString("c").split(
									"\\^", -1);
							if (mArrays.length == 15) {
								controlInfo(mArrays, entity);
							}

							return entity;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 根据情况分类包装方法
	 */
	public static void controlInfo(String[] infos, RoomInfoModel entity) {
		int mSize = infos.length;
		if (mSize == 15) {
			for (int j = 0; j < mSize; j++) {
				switch (j) {
				case 0:
					entity.city = infos[0];
					break;
				case 1:
					entity.area = infos[1];
					break;
				case 2:
					entity.businessArea = infos[2];
					break;
				case 3:
					entity.source = infos[3];
					break;

				case 4:
					// Price is a "low,high" pair. "2000,0" gives "2000", and "1000,3000" gives
					// "1000-3000元/月;1000,3000". A value with no comma, a part count other than
					// two, or an empty part such as ",3000" keeps the raw string. "1000," splits
					// into one part because trailing empties are dropped, so it is kept raw as
					// well.
					String mPrice = infos[4];
					if (!StringUtils.isNullOrEmpty(mPrice)
							&& mPrice.contains(",")) {
						String[] mPriceToCut = mPrice.split(",");
						if (mPriceToCut.length == 2) {
							if (!StringUtils.isNullOrEmpty(mPriceToCut[0])
									&& !StringUtils.isNullOrEmpty(mPriceToCut[1])) {
								if (!mPriceToCut[0].equals("0")
										&& mPriceToCut[1].equals("0")) {
									entity.price = mPriceToCut[0];
								} else {
									entity.price = mPriceToCut[0] + "-"
											+ mPriceToCut[1] + "元/月" + ";" + mPrice;
								}
							} else {
								entity.price = infos[4];
							}
						} else {
							entity.price = infos[4];
						}
					} else {
						entity.price = infos[4];
					}
					break;
				case 5:
					entity.sort = infos[5];
					break;
				case 6:
					entity.searchKeyWord = infos[6];
					break;
				case 7:
					entity.type = infos[7];
					break;
				case 8:
					entity.rentWay = infos[8];
					break;
				case 9:
					entity.shareRentWay = infos[9];
					break;
				case 10:
					entity.wholeRentWay = infos[10];
					break;
				case 11:
					entity.feature = infos[11];
					break;
				case 12:
					entity.fitment = infos[12];
					break;
				case 13:
					entity.subWayline = infos[13];
					break;
				case 14:
					entity.subWayStation = infos[14];
					break;
				default:
					break;
				}
			}
		}
	}
}
