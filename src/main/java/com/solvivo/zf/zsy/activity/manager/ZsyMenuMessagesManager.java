/*
 * Calls the side-menu message endpoints over HTTP GET, maps their JSON into ZsyMenuMessage and
 * ZsyMenuMessageInfo objects, and keeps the menu's edit-mode flag in a private SharedPreferences
 * file. Every request carries vcode and myuserid from ZsyApp, builds its query with
 * Requests.buildUrl and fetches through NetTools.getStringByUrl. Errors are caught and printed, so
 * callers get null or false instead of an exception. The three preference methods share one file
 * and one key, so after a clear the read value falls back to false.
 */
package com.solvivo.zf.zsy.activity.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.entity.ZsyMenuMessage;
import com.solvivo.zf.entity.ZsyMenuMessageInfo;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ZsyMenuMessagesManager为侧边栏消息中心接口,获取侧边栏消息
 * getAllTypeMessages()  //获取消息列表
 * getInvitationInfo()   //合租邀请对应的用户资料
 * MenuMessagesDeleteOneOrAllMessages()   //删除侧边栏选中消息或所有消息
 *
 */
public class ZsyMenuMessagesManager {

	// 每页条数
	private static final int PAGESIZE = 20;

	/**
	 * Fetches one page of up to PAGESIZE messages in server order. It returns null, not an empty
	 * list, when the body is empty, the code is not "100", a key is missing or parsing fails. One
	 * message missing any field discards the whole page, because getString throws into the catch.
	 */
	public ArrayList<ZsyMenuMessage> getAllTypeMessages(int pageIndex) {

		ArrayList<ZsyMenuMessage> mList = new ArrayList<ZsyMenuMessage>();

		String url = "http://rentapp.example/zf/GetAllMessages.api";
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("Pageindex", pageIndex + "");
			map.put("Pagesize", PAGESIZE + "");
			map.put("vcode", ZsyApp.getVcode());
			map.put("myuserid", ZsyApp.getMyUserId());
			String urlString = url + Requests.buildUrl(url, map);

			String result = NetTools.getStringByUrl(urlString);
			if (!StringUtils.isNullOrEmpty(result)) {
				JSONObject json = new JSONObject(result);

				// A missing or non-array "messages" makes getJSONArray throw, which ends in the
				// null return. An empty array prints as "[]" and passes, so the method returns an
				// empty list.
				if (json.getString("code").equals("100")
						&& json.getJSONArray("messages") != null
						&& json.getJSONArray("messages").toString().length() > 0) {
					JSONArray jsonArray = json.getJSONArray("messages");

					if (jsonArray != null && jsonArray.toString().length() > 0) {
						JSONObject jobj;
						int jsonSize = jsonArray.length();
						// totalcount is read once from the envelope and copied into every
						// message's counts field. A reply without it returns null even when
						// messages are present.
						String totalcount = json.getString("totalcount");

						for (int i = 0; i < jsonSize; i++) {

							jobj = jsonArray.getJSONObject(i);

							ZsyMenuMessage zsyMenuMessage = new ZsyMenuMessage();

							zsyMenuMessage.content = jobj.getString("content");
							zsyMenuMessage.counts = totalcount;
							zsyMenuMessage.msgtype = jobj.getString("msgtype");
							zsyMenuMessage.createtime = jobj
									.getString("createtime");
							zsyMenuMessage.id = jobj.getString("id");
							zsyMenuMessage.imageurl = jobj.getString("image");
							zsyMenuMessage.messageid = jobj
									.getString("messageid");
							zsyMenuMessage.messagetype = jobj
									.getString("messagetype");
							zsyMenuMessage.title = jobj.getString("username");
							zsyMenuMessage.type = jobj.getString("type");
							zsyMenuMessage.userid = jobj.getString("userid");

							mList.add(i, zsyMenuMessage);
						}
						return mList;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 申请合租邀请用户资料
	public ZsyMenuMessageInfo getInvitationInfo(String message_id, String type) {
		// Returns null on an empty body, a non-"100" code, any missing field or a non-numeric
		// year.
		try {
			String url = "http://rentapp.example/zf/GetRequestMessageDetail.api";
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("vcode", ZsyApp.getVcode());
			maps.put("myuserid", ZsyApp.getMyUserId());
			maps.put("type", type);
			maps.put("messageId", message_id);

			String urlString = url + Requests.buildUrl(url, maps);

			String result = NetTools.getStringByUrl(urlString);

			if (!StringUtils.isNullOrEmpty(result)) {
				JSONObject jObject = new JSONObject(result);
				if (jObject.getString("code").equals("100")) {

					ZsyMenuMessageInfo zsyMenuMessageInfo = new ZsyMenuMessageInfo();

					zsyMenuMessageInfo.name = jObject.getString("username");
					String birth = jObject
							.getString("year");
					// The birth year becomes a decade label. Below 1980 gives "70", 1990 or later
					// gives "90", and anything between gives "80", so 1985 gives "80". A
					// non-numeric year throws NumberFormatException, and the whole call returns
					// null.
					int age = Integer.valueOf(birth);
					if (age < 1980) {
						 zsyMenuMessageInfo.age = "70";
					}
					else {
						if (age >= 1990) {
							zsyMenuMessageInfo.age = "90";
						}
						else {
							zsyMenuMessageInfo.age = "80";
						}
					}
					
					zsyMenuMessageInfo.id = jObject
							.getString("userid");
					zsyMenuMessageInfo.imageUrl = jObject
							.getString("image");
					zsyMenuMessageInfo.message = jObject
							.getString("content");
					zsyMenuMessageInfo.sex = jObject.getString("gender");
					zsyMenuMessageInfo.houseSrcId = jObject
							.getString("housesrcid");
					zsyMenuMessageInfo.type = jObject.getString("type");
					// For "fyyq", houseinfo is a JSON string parsed a second time and supplies the
					// house fields. position and roomtype stay on the outer object, and comeFrom
					// is fixed to "zsyyq".
					if ("fyyq".equals(zsyMenuMessageInfo.type)) {
						String houseInfo = jObject.getString("houseinfo");
						JSONObject houseInfoJson = new JSONObject(houseInfo);
						zsyMenuMessageInfo.comeFrom = "zsyyq";
						zsyMenuMessageInfo.houseId = houseInfoJson
								.getString("houseid");
						zsyMenuMessageInfo.city = houseInfoJson
								.getString("city");
						zsyMenuMessageInfo.isAdPhone = houseInfoJson
								.getString("isadphone");
						zsyMenuMessageInfo.sfHouseid = houseInfoJson
								.getString("sfhouseid");
						zsyMenuMessageInfo.houseType = houseInfoJson
								.getString("housetype");
						zsyMenuMessageInfo.place = jObject
								.getString("position");
						zsyMenuMessageInfo.roomType = jObject
								.getString("roomtype");
					} else if ("cz".equals(zsyMenuMessageInfo.type)) {
						// For "cz", roomtype must be an integer and position is a comma list of
						// which only the last part is kept, so "a,b,c" gives "c".
						int roomtype = jObject
								.getInt("roomtype");
						String[] positions = jObject.getString("position")
								.split(",");
						zsyMenuMessageInfo.place = positions[positions.length - 1];

						// Codes 0 to 3 map to room labels; any other value leaves roomType unset,
						// as does any type other than "fyyq" or "cz".
						switch (roomtype) {
						case 0:
							zsyMenuMessageInfo.roomType = "主卧";
							break;
						case 1:
							zsyMenuMessageInfo.roomType = "次卧";
							break;
						case 2:
							zsyMenuMessageInfo.roomType = "隔断";
							break;
						case 3:
							zsyMenuMessageInfo.roomType = "单间";
							break;
						}
					}
					zsyMenuMessageInfo.price = jObject.getString("rent");
					return zsyMenuMessageInfo;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 侧边栏消息,删除选中消息("0")或所有消息列表
	 */

	public static boolean MenuMessagesDeleteOneOrAllMessages(String type,
			String deletedMessageId) {
		// Returns true only for code "100". A null type, an unparsable reply or a missing code or
		// message field lands in the catch and gives false.
		boolean flag = false;
		try {
			String url = "http://rentapp.example/zf/Mergings/DeleteMessage.api";
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("vcode", ZsyApp.getVcode());
			maps.put("myuserid", ZsyApp.getMyUserId());

			// Type "0" deletes the ids given in deletedMessageId. Any other value sends type "1"
			// with no ids, which asks for all messages to be deleted.
			if (type.equals("0")) {
				maps.put("type", "0");
				maps.put("MessageIdList", deletedMessageId);
			} else {
				maps.put("type", "1");
			}

			String urlString = url + Requests.buildUrl(url, maps);
			String result = NetTools.getStringByUrl(urlString);

			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.getString("code");
			String message = jsonObject.getString("message");
			// The other known codes are only logged with their message; they and any unknown code
			// leave false.
			if (code.equals("100")) {
				UtilsLog.i("DleteMessageResult", "100" + message);
				flag = true;
			} else if (code.equals("001")) {
				UtilsLog.i("DleteMessageResult", "001" + message);
			} else if (code.equals("010")) {
				UtilsLog.i("DleteMessageResult", "010" + message);
			} else if (code.equals("011")) {
				UtilsLog.i("DleteMessageResult", "011" + message);
			} else if (code.equals("000")) {
				UtilsLog.i("DleteMessageResult", "000" + message + "其他错误");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * @param context
	 * @return 是否处于编辑状态
	 * @Description 获得侧边栏消息中心,点击编辑或是否编辑的状态
	 */
	public static boolean getMenuMessagesState(Context context) {
		// Falls back to false when the key is absent, after clearMenuMessagesState, or when
		// reading fails.
		boolean state = false;
		try {
			SharedPreferences spf = context.getSharedPreferences(
					"ZsyMenuMessagesShareEditState", Context.MODE_PRIVATE);
			state = spf.getBoolean("state", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return state;
	}

	/**
	 * @param context
	 * @param state
	 * @Description 保存侧边栏消息中心,点击编辑或是否编辑的状态
	 */
	public static void saveMenuMessagesState(Context context, boolean state) {
		try {
			SharedPreferences spf = context.getSharedPreferences(
					"ZsyMenuMessagesShareEditState", Context.MODE_PRIVATE);
			// commit writes synchronously, so a following getMenuMessagesState sees the new value.
			spf.edit().putBoolean("state", state).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param context
	 * @Description 清除SharedPreference
	 */
	public static void clearMenuMessagesState(Context context) {
		try {
			SharedPreferences spf = context.getSharedPreferences(
					"ZsyMenuMessagesShareEditState", Context.MODE_PRIVATE);
			spf.edit().clear().commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
