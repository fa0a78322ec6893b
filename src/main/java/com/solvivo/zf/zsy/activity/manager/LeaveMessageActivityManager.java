/*
 * Wraps the server's message endpoints: it reads personal and listing message boards, reads group
 * messages, sends messages, looks up a user and marks messages read. Every method adds the session
 * vcode and user id from ZsyApp to a parameter map, appends buildUrl's result to a fixed endpoint,
 * fetches it with NetTools and treats a "code" of "100" as success. List readers return a wrapper
 * model whose count holds the server total and whose list field holds that page's items. Senders
 * and read markers return a boolean. Errors are printed and mapped to null or false, and no state
 * is shared between calls.
 */
package com.solvivo.zf.zsy.activity.manager;

import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.entity.ZsyLeaveMessageGroupModel;
import com.solvivo.zf.entity.ZsyMessageModel;
import com.solvivo.zf.entity.ZsyUserModel;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.ZsyGroupStringUtil;
import com.solvivo.zf.utils.ZsyStringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveMessageActivityManager {
	public LeaveMessageActivityManager() {

	}

	/**
	 * Fetches one page of messages of the given type. Returns null for a null body, a code other
	 * than "100" or any exception. Only a null body is checked first, so an empty body fails
	 * inside new JSONObject and also ends as null.
	 */
	public ZsyMessageModel getUserInfo(String type, int pageIndex, int pageSize) {
		String url = "http://rentapp.example/zf/GetMessages.api";
		try {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("vcode", ZsyApp.getVcode());
			maps.put("myuserid", ZsyApp.getMyUserId());
			maps.put("type", type);
			maps.put("pageindex", pageIndex + "");
			maps.put("pagesize", pageSize + "");
			url = url + Requests.buildUrl(url, maps);
			String resultStr = NetTools.getStringByUrl(url);
			if (resultStr == null) {
				return null;
			} else {
				JSONObject jo = new JSONObject(resultStr);

				if (jo.getString("code").equals("100")) {
					JSONArray jMessages = jo.getJSONArray("messages");
					ArrayList<ZsyMessageModel> models = new ArrayList<ZsyMessageModel>();
					for (int i = 0; i < jMessages.length(); i++) {
						JSONObject jModel = jMessages.getJSONObject(i);
						ZsyMessageModel zsyMessageModel = new ZsyMessageModel();
						zsyMessageModel.userId = jModel.getString("userid");
						zsyMessageModel.userName = jModel.getString("username");
						zsyMessageModel.content = jModel.getString("content");
						// optString turns a missing image key into an empty string. Every other
						// key here is required, and one missing key aborts the whole page.
						zsyMessageModel.userImage = jModel.optString("image");
						// createtime is reformatted through ZsyStringUtil here, whereas
						// GetMessageBoard stores it unchanged.
						zsyMessageModel.datetime = ZsyStringUtil.getStringForDate(jModel.getString("createtime"));
						zsyMessageModel.type = jModel.getString("type");
						zsyMessageModel.msgBoardId = jModel.getString("tomsgid");
						zsyMessageModel.zfid = jModel.getString("zfid");
						zsyMessageModel.roomSrcId = jModel.getString("housesrcid");
						zsyMessageModel.msgType = jModel.getString("msgtype");
						models.add(zsyMessageModel);
					}
					// The wrapper's count is the server-wide totalcount, not models.size(), so
					// callers can work out how many pages remain.
					ZsyMessageModel newModel = new ZsyMessageModel();
					newModel.count = jo.getInt("totalcount");
					newModel.messageModels = models;
					return newModel;
				} else {
					return null;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends one message to receiverId and returns true only when the reply code is "100". A null
	 * body, another code or any exception gives false.
	 */
	public boolean sendMessage(String receiverId, String content, String houseSrcId, String zfid, String type, String msgType) {
		boolean 会话发送成功 = false;
		String url = "http://rentapp.example/zf/LeaveMessage.api";
		try {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("vcode", ZsyApp.getVcode());
			maps.put("myuserid", ZsyApp.getMyUserId());
			maps.put("receiverid", receiverId);
			maps.put("content", content);
			maps.put("housesrcid", houseSrcId);
			maps.put("zfid", zfid);
			maps.put("type", type);
			maps.put("messagetype", msgType);
			url = url + Requests.buildUrl(url, maps);
			String resultStr = NetTools.getStringByUrl(url);
			// Only a null body is ruled out here; an empty one makes new JSONObject throw, and the
			// method returns false.
			if (resultStr != null) {
				JSONObject jsonObject = new JSONObject(resultStr);
				if (jsonObject.getString("code").equals("100")) {
					会话发送成功 = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 会话发送成功;
	}

	/**
	 * 获取房源留言板信息
	 * 
	 * @param zfId
	 * @param flag
	 *            留言类型
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public ZsyMessageModel GetMessageBoard(String zfId, String flag, int pageIndex, int pageSize) {
		// newModel stays null unless a "100" reply is fully parsed, so a failure in any single
		// message returns null rather than a partial list.
		ZsyMessageModel newModel = null;
		try {
			// 用于拼接URL
			String url = "http://rentapp.example/zf/GetMessageBoard.api";
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("vcode", ZsyApp.getVcode());
			hashMap.put("myuserid", ZsyApp.getMyUserId());
			hashMap.put("zfid", zfId);
			hashMap.put("type", flag);
			hashMap.put("pageindex", pageIndex + "");
			hashMap.put("pagesize", pageSize + "");
			String apiUrl = url + Requests.buildUrl(url, hashMap);
			String resultStr = NetTools.getStringByUrl(apiUrl);
			if (resultStr == null) {
				return null;
			} else {
				JSONObject jsonObject = new JSONObject(resultStr);
				if (jsonObject.getString("code").equals("100")) {
					// The messages array is required on success; a "100" reply without it throws,
					// and the method returns null.
					JSONArray jsonArray = jsonObject.getJSONArray("messages");
					ArrayList<ZsyMessageModel> models = new ArrayList<ZsyMessageModel>();
					for (int i = 0; i < jsonArray.length(); i++) {
						// 单个留言
						JSONObject json = jsonArray.getJSONObject(i);
						ZsyMessageModel model = new ZsyMessageModel();
						model.userId = json.getString("userid");
						model.userName = json.getString("username");
						model.content = json.getString("content");
						model.userImage = json.optString("image");
						model.datetime = json.getString("createtime");
						model.msgBoardId = json.getString("tomsgid");
						model.zfid = json.getString("zfid");
						model.roomSrcId = json.getString("housesrcid");
						// type is copied from the flag argument rather than from the reply, so
						// every item carries the requested board type.
						model.type = flag;
						model.msgType = json.getString("msgtype");
						models.add(model);
					}

					// 总的留言
					newModel = new ZsyMessageModel();
					newModel.count = jsonObject.getInt("totalcount");
					newModel.messageModels = models;

				} else {
					return null;
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return newModel;
	}

	/**
	 * Looks up a user's image and name and returns null for an empty body or a code other than
	 * "100". Only JSONException is caught here, so any other exception from the request reaches
	 * the caller.
	 */
	public ZsyUserModel getZsyUserModel(String userId) {
		String url = "http://rentapp.example/zf/GetUserInfo.api";
		ZsyUserModel zsyUserModel = null;
		try {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("vcode", ZsyApp.getVcode());
			maps.put("myuserid", ZsyApp.getMyUserId());
			maps.put("userid", userId);
			url = url + Requests.buildUrl(url, maps);
			String resultStr = NetTools.getStringByUrl(url);
			if (StringUtils.isNullOrEmpty(resultStr)) {
				return null;
			} else {
				JSONObject jsonObject = new JSONObject(resultStr);
				String code = jsonObject.getString("code");
				if (code.equals("100")) {
					zsyUserModel = new ZsyUserModel();
					// Both image and username are required keys; if either is missing, the
					// JSONException handler discards the half-filled model and returns null.
					zsyUserModel.showImage = jsonObject.getString("image");
					zsyUserModel.username = jsonObject.getString("username");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			zsyUserModel = null;
		}
		return zsyUserModel;
	}

	/**
	 * 群组——留言列表功能
	 * 
	 * @param myUserId
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public ZsyLeaveMessageGroupModel getGroupLeaveMessage(String myUserId, int pageIndex, int pageSize) {
		// Unlike the single-group reader, the total here comes from the "count" key, and each
		// item's time is reformatted with ZsyGroupStringUtil.
		String url = "http://rentapp.example/zf/GetXiaoZuMessageByUserID.api";
		try {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("vcode", ZsyApp.getVcode());
			maps.put("myuserid", ZsyApp.getMyUserId());
			maps.put("userid", myUserId);
			maps.put("pageindex", pageIndex + "");
			maps.put("pagesize", pageSize + "");

			url = url + Requests.buildUrl(url, maps);
			String resultStr = NetTools.getStringByUrl(url);
			// A null body returns null directly; an empty body throws in new JSONObject and also
			// ends as null.
			if (resultStr == null) {
				return null;
			} else {
				JSONObject jsonObject = new JSONObject(resultStr);
				if (jsonObject.getString("code").equals("100")) {
					JSONArray jsonArray = jsonObject.getJSONArray("xiaozumessage");
					ArrayList<ZsyLeaveMessageGroupModel> models = new ArrayList<ZsyLeaveMessageGroupModel>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						ZsyLeaveMessageGroupModel model = new ZsyLeaveMessageGroupModel();
						// The sender's fields myname, myuserid and myheadimage fill userName,
						// userId and userImage.
						model.userName = json.getString("myname");
						model.userId = json.getString("myuserid");
						model.groupContent = json.getString("message");
						model.groupId = json.getString("xiaozuid");
						model.userImage = json.optString("myheadimage");
						model.grouDateTime = ZsyGroupStringUtil.getStringForDate(json.getString("createtime"));

						models.add(model);
					}
					ZsyLeaveMessageGroupModel newModel = new ZsyLeaveMessageGroupModel();
					newModel.count = jsonObject.getInt("count");
					newModel.list = models;
					return newModel;
				} else {
					return null;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 群留言发送群留言功能
	 * 
	 * @param myUserId
	 * @param loginUserId
	 * @param message
	 * @param groupId
	 * @param msgType
	 * @return
	 */
	public boolean sendGroupMessage(String myUserId, String loginUserId, String message, String groupId, String msgType) {
		// Returns true only for a "100" reply. myUserId is sent as userid and loginUserId as
		// otheruserid, alongside the session user id in myuserid.
		boolean 会话发送成功 = false;
		String url = "http://rentapp.example/zf/SendXiaoZuMessage.api";
		try {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("vcode", ZsyApp.getVcode());
			maps.put("myuserid", ZsyApp.getMyUserId());
			maps.put("userid", myUserId);
			maps.put("otheruserid", loginUserId);
			maps.put("message", message);
			maps.put("xiaozuid", groupId);
			maps.put("messagetype", msgType);
			url = url + Requests.buildUrl(url, maps);
			String resultStr = NetTools.getStringByUrl(url);
			if (resultStr != null) {
				JSONObject jsonObject = new JSONObject(resultStr);
				if (jsonObject.getString("code").equals("100")) {
					会话发送成功 = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 会话发送成功;
	}

	/**
	 * 单个群对话留言回复
	 * 
	 * @param myUserId
	 * @param xiaoZuId
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public ZsyLeaveMessageGroupModel getOneGroupLeaveMessage(String myUserId, String xiaoZuId, int pageIndex, int pageSize) {
		// Reads one page of a single group's conversation. Returns null for a null body, a code
		// other than "100" or any exception, and the wrapper's count comes from totalcount.
		String url = "http://rentapp.example/zf/GetXiaoZuLiuYanByXiaoZuID.api";
		try {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("vcode", ZsyApp.getVcode());
			maps.put("myuserid", ZsyApp.getMyUserId());
			maps.put("userid", myUserId);
			maps.put("xiaozuid", xiaoZuId);
			maps.put("pageindex", pageIndex + "");
			maps.put("pagesize", pageSize + "");

			url = url + Requests.buildUrl(url, maps);
			String resultStr = NetTools.getStringByUrl(url);
			if (resultStr == null) {
				return null;
			} else {
				JSONObject jsonObject = new JSONObject(resultStr);
				if (jsonObject.getString("code").equals("100")) {
					JSONArray jsonArray = jsonObject.getJSONArray("xiaozumessage");
					ArrayList<ZsyLeaveMessageGroupModel> models = new ArrayList<ZsyLeaveMessageGroupModel>();

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						ZsyLeaveMessageGroupModel model = new ZsyLeaveMessageGroupModel();
						// Here myuserid fills myid and otheruserid fills userId, unlike
						// getGroupLeaveMessage, where myuserid fills userId.
						model.myid = json.getString("myuserid");
						model.userId = json.getString("otheruserid");
						model.groupContent = json.getString("message");
						model.groupId = json.getString("xiaozuid");
						model.userName = json.getString("myname");
						model.groupId = json.getString("xiaozuid");
						model.userImage = json.optString("myheadimage");
						// updatetime is kept unformatted, and type is fixed to "xz" for every item
						// from this endpoint.
						model.grouDateTime = json.getString("updatetime");
						model.type = "xz";
						model.msgType = json.getString("msgtype");
						models.add(model);
					}
					ZsyLeaveMessageGroupModel newModel = new ZsyLeaveMessageGroupModel();
					newModel.count = jsonObject.getInt("totalcount");
					newModel.list = models;
					return newModel;
				} else {
					return null;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 设置租房消息为已读
	public boolean readMessageByCommon(String MyuserId) {
		// Marks the user's rental messages as read on the server. Returns true only for a "100"
		// reply; a null body, another code or any exception gives false.
		try {
			boolean isRead = false;

			String url = "http://rentapp.example/zf/SetChuZuQiuZuMessageReaded.api";
			HashMap<String, String> hashMap = new HashMap<String, String>();

			hashMap.put("vcode", ZsyApp.getVcode());
			hashMap.put("myuserid", ZsyApp.getMyUserId());
			hashMap.put("userid", MyuserId);
			url = url + Requests.buildUrl(url, hashMap);

			String resultStr = NetTools.getStringByUrl(url);

			if (resultStr != null) {
				JSONObject jo = new JSONObject(resultStr);
				if (jo.getString("code").equals("100")) {
					isRead = true;
				}
			}
			return isRead;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	// 设置群组消息为已读
	public boolean readMessageByGroup(String MyuserId) {
		// Uses the same request and result rules as readMessageByCommon, but sends to the
		// group-message endpoint.
		try {
			boolean isRead = false;

			String url = "http://rentapp.example/zf/SetXiaoZuMessageReaded.api";
			HashMap<String, String> hashMap = new HashMap<String, String>();

			hashMap.put("vcode", ZsyApp.getVcode());
			hashMap.put("myuserid", ZsyApp.getMyUserId());
			hashMap.put("userid", MyuserId);
			url = url + Requests.buildUrl(url, hashMap);

			String resultStr = NetTools.getStringByUrl(url);

			if (resultStr != null) {
				JSONObject jo = new JSONObject(resultStr);
				if (jo.getString("code").equals("100")) {
					isRead = true;
				}
			}
			return isRead;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
}
