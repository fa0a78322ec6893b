/*
 * Calls the group endpoints for the current user: load a group's details, leave it, dismiss it,
 * and send a join request or an invitation with a message. Every method builds a parameter map
 * with the vcode and user id from ZsyApp, appends the Requests.buildUrl output to the endpoint
 * address, fetches the reply with NetTools.getStringByUrl and reads the "code" field, where "100"
 * means success. Each catches every exception, prints it and falls back to null or false, so
 * callers must check the result rather than expect an exception.
 */
package com.solvivo.zf.zsy.activity.manager;

import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.entity.ZsyGroupModel;
import com.solvivo.zf.entity.ZsyXYCoord;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupDetailsManager {
	/**
	 * Returns a fully filled model on code "100", a model carrying only code and errorMessage for
	 * codes "000", "001", "010" and "011", and null for an empty reply, any other code or any
	 * exception.
	 */
	public ZsyGroupModel getGroupDetailsModel(String id) {
		ZsyGroupModel groupModel = null;
		ZsyApp.getMyUserId();
		String url = "http://api.housing.example/zf/GetXiaoZuDetail.api";
		try {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("vcode", ZsyApp.getVcode());
			maps.put("myuserid", ZsyApp.getMyUserId());
			maps.put("xiaozuid", id);
			maps.put("userid", ZsyApp.getMyUserId());

			String JsonStr = url + Requests.buildUrl(url, maps);
			JsonStr = NetTools.getStringByUrl(JsonStr);
			if (!StringUtils.isNullOrEmpty(JsonStr)) {
				JSONObject jsonObject = new JSONObject(JsonStr);
				String code = jsonObject.getString("code");
				if (code.equals("100")) {
					groupModel = new ZsyGroupModel();
					groupModel.groupId = jsonObject.getString("xiaozuid");
					groupModel.userId = jsonObject.getString("ownerid");
					groupModel.groupName = jsonObject.getString("xiaozuname");
					groupModel.createrImage = jsonObject.getString("headimageurl");
					groupModel.price = jsonObject.getString("rentprice");
					groupModel.code = "100";
					groupModel.errorMessage = "success";
					groupModel.groupDetail = jsonObject
							.getString("detail");
					groupModel.memberCount = jsonObject.getInt("membercount");
					groupModel.messageCount = jsonObject
							.getInt("xiaozumessagecount");
					// group location coordinates
					JSONArray xyArray = jsonObject.getJSONArray("points");
					// Only the first point is read; an empty points array throws, which the catch
					// turns into a null result for the whole call.
					JSONObject object = xyArray.getJSONObject(0);
					String x = object.getString("x");
					String y = object.getString("y");
					ZsyXYCoord xyValues = new ZsyXYCoord();
					// Both coordinates are kept only when both are non-empty; if either is empty,
					// both are set to null, so a half-known position never appears.
					if (!StringUtils.isNullOrEmpty(x)
							&& !StringUtils.isNullOrEmpty(y)) {
						xyValues.xAxis = x;
						xyValues.yAxis = y;
					}else{
						xyValues.xAxis = null;
						xyValues.yAxis = null;
					}
					groupModel.xyValues = xyValues;

					String jsonposition = jsonObject.getString("postion");
					groupModel.locationModel = Common
							.getLocationModelFromString(jsonposition);

					// A creator is marked as not a member, so the two flags are never both true;
					// ismember is read only when isowner is not 1.
					if (jsonObject.getInt("isowner")==1) {
						groupModel.isGroupCreater = true;
						groupModel.isGroupMember = !groupModel.isGroupCreater;
					}else{
						groupModel.isGroupCreater = false;
						if (jsonObject.getInt("ismember")==1) {
							groupModel.isGroupMember = true;
						}else{
							groupModel.isGroupMember = false;
						}
					}
					

					// group images
					String group = jsonObject.getString("xiaoimageurl");
					// A comma-separated list becomes one entry per part, e.g. "a.jpg,b.jpg" gives
					// [a.jpg, b.jpg]; a value without commas gives a one-entry list, and an empty
					// value leaves groupImages unassigned.
					if (group != null && group.length() > 0) {
						String[] imgs = null;
						ArrayList<String> groupImages = new ArrayList<String>();
						if (group.contains(",")) {
							imgs = group.split(",");
							Collections.addAll(groupImages, imgs);
						} else {
							groupImages.add(0, group);
						}
						groupModel.groupImages = groupImages;
					}

					// group member images
					String member = jsonObject.getString("memberimageurl");
					// Same splitting as the group images, filling memberImages.
					if (member != null && member.length() > 0) {
						String[] imgs = null;
						ArrayList<String> memberImages = new ArrayList<String>();
						if (member.contains(",")) {
							imgs = member.split(",");
							Collections.addAll(memberImages, imgs);
						} else {
							memberImages.add(0, member);
						}
						groupModel.memberImages = memberImages;
					}
				} else if (code.equals("000")) {
					String errorMessage = jsonObject.getString("message");
					UtilsLog.i("groupdetail",
							"000:" + errorMessage);

					groupModel = new ZsyGroupModel();
					groupModel.code = "000";
					groupModel.errorMessage = errorMessage;
				} else if (code.equals("001")) {
					String errorMessage = jsonObject.getString("message");
					UtilsLog.i("groupdetail",
							"001:" + errorMessage);

					groupModel = new ZsyGroupModel();
					groupModel.code = "001";
					groupModel.errorMessage = errorMessage;
				} else if (code.equals("010")) {
					String errorMessage = jsonObject.getString("message");
					UtilsLog.i("groupdetail",
							"010:" + errorMessage);

					groupModel = new ZsyGroupModel();
					groupModel.code = "010";
					groupModel.errorMessage = errorMessage;
				} else if (code.equals("011")) {
					String errorMessage = jsonObject.getString("message");
					UtilsLog.i("groupdetail",
							"011:" + errorMessage);

					groupModel = new ZsyGroupModel();
					groupModel.code = "011";
					groupModel.errorMessage = errorMessage;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Resets the result so a model partly filled before the failure is never returned.
			groupModel = null;
		}
		return groupModel;
	}

	/**
	 * Returns true only when the leave request answers code "100"; any other code, an empty reply
	 * or a failure gives false.
	 */
	public boolean isExitGroup(String id) {
		boolean exit = false;
		String url = "http://api.housing.example/zf/TuiChuXiaoZu.api";
		try {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("vcode", ZsyApp.getVcode());
			maps.put("myuserid", ZsyApp.getMyUserId());
			maps.put("userid", ZsyApp.getMyUserId());
			maps.put("xiaozuid", id);
			String JsonStr = url + Requests.buildUrl(url, maps);
			JsonStr = NetTools.getStringByUrl(JsonStr);
			if (!StringUtils.isNullOrEmpty(JsonStr)) {
				JSONObject jsonObject = new JSONObject(JsonStr);
				if (jsonObject.getString("code").equals("100")) {
					exit = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return exit;
	}

	/**
	 * Same request shape and result rule as isExitGroup, against the dismiss endpoint.
	 */
	public boolean isDismissGroup(String id) {
		boolean dismiss = false;
		String url = "http://api.housing.example/zf/JieSanXiaoZu.api";
		try {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("vcode", ZsyApp.getVcode());
			maps.put("myuserid", ZsyApp.getMyUserId());
			maps.put("userid", ZsyApp.getMyUserId());
			maps.put("xiaozuid", id);

			String JsonStr = url + Requests.buildUrl(url, maps);

			JsonStr = NetTools.getStringByUrl(JsonStr);
			if (!StringUtils.isNullOrEmpty(JsonStr)) {
				JSONObject jsonObject = new JSONObject(JsonStr);
				if (jsonObject.getString("code").equals("100")) {
					dismiss = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return dismiss;
	}

	/**
	 * Returns "100" on success, "111" when the code is "000" and the message contains "111", and
	 * null in every other case. A null or empty message is sent as an empty Message parameter.
	 */
	public String newApplyToGroupAndLeaveMessages(String xiaoZuId,
			String createUserId, String message) {
		String flag = null;
		try {
			String otherId = "";
			if (!StringUtils.isNullOrEmpty(message)) {
				otherId = message;
			}
			String url = "http://api.housing.example/zf/ApplyToJoinGroup.api";
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("vcode", ZsyApp.getVcode());
			maps.put("myuserid", ZsyApp.getMyUserId());
			maps.put("otheruserid", createUserId);
			maps.put("Message", otherId);
			maps.put("xiaozuid", xiaoZuId);
			String jsonStr = url + Requests.buildUrl(url, maps);
			jsonStr = NetTools.getStringByUrl(jsonStr);
			if (!StringUtils.isNullOrEmpty(jsonStr)) {
				JSONObject jsonObject = new JSONObject(jsonStr);
				String code = jsonObject.getString("code");
				if (code.equals("100")) {
					flag = "100";
				} else if (code.equals("000")) {
					if (jsonObject.getString("message").contains("111")) {
						flag = "111";
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Sends the same parameters as newApplyToGroupAndLeaveMessages to the add endpoint, but on
	 * code "000" returns the server's whole message text rather than a fixed marker; otherwise
	 * "100" on success or null.
	 */
	public String newGroupCreateAddToMyGroupAndLeaveMessages(
			String groupId, String createUserId, String message) {
		String flag = null;
		try {
			String otherId = "";
			if (!StringUtils.isNullOrEmpty(message)) {
				otherId = message;
			}
			String url = "http://api.housing.example/zf/AddToMyGroup.api";
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("vcode", ZsyApp.getVcode());
			maps.put("myuserid", ZsyApp.getMyUserId());
			maps.put("otheruserid", createUserId);
			maps.put("Message", otherId);
			maps.put("xiaozuid", groupId);
			String jsonStr = url + Requests.buildUrl(url, maps);
			jsonStr = NetTools.getStringByUrl(jsonStr);

			if (!StringUtils.isNullOrEmpty(jsonStr)) {
				JSONObject jsonObject = new JSONObject(jsonStr);
				String code = jsonObject.getString("code");
				if (code.equals("100")) {
					return "100";
				} else if (code.equals("000")) {
					return jsonObject.getString("message");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

}
