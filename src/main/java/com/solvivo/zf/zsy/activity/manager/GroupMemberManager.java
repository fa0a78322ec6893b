/*
 * Fetches and deletes group members through server endpoints and turns their JSON replies into
 * ZsyGroupMemberModel objects. Each method fills a parameter map with the session vcode and the
 * current user id from ZsyApp, appends what Requests.buildUrl returns to a fixed endpoint, and
 * reads the body through NetTools. A reply counts only when its "code" field is "100". The two
 * read methods map each user the same way: owner flag, gender and listing flags. Any exception is
 * printed and reported as null or false, and no state is kept between calls, so the methods may
 * run in any order.
 */
package com.solvivo.zf.zsy.activity.manager;

import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.entity.ZsyGroupMemberModel;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupMemberManager {

	/**
	 * Page size sent with every member query, so pageindex 2 asks the server for the second block
	 * of up to 10 members.
	 */
	private final static int PAGESIZE = 10;

	public GroupMemberManager() {

	}

	/**
	 * Returns one page of the group's members, or null in any of these cases: the body is empty,
	 * the code is not "100", totalcount is 0, the users array is empty, or any exception occurs.
	 * Callers cannot tell these cases apart. Every returned model carries the same totalcount and
	 * pagecount, so paging can be read from any element.
	 */
	public ArrayList<ZsyGroupMemberModel> getGroupMembers(String groupId, int pageindex) {
		ZsyApp.getMyUserId();

		ArrayList<ZsyGroupMemberModel> groupMembers = new ArrayList<ZsyGroupMemberModel>();

		try {
			String apiUrl = "http://rentapp.example/zf/GetXiaoZuMemberWithOutOwnerByXiaoZuID.api";
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("vcode", ZsyApp.getVcode());
			maps.put("myuserid", ZsyApp.getMyUserId());
			maps.put("xiaozuid", groupId);
			maps.put("userid", ZsyApp.getMyUserId());
			maps.put("pagesize", PAGESIZE + "");
			maps.put("pageindex", pageindex + "");
			// Whatever buildUrl returns is appended to the endpoint to form the request string.
			String url = apiUrl + Requests.buildUrl(apiUrl, maps);
			String resultStr = NetTools.getStringByUrl(url);
			if (StringUtils.isNullOrEmpty(resultStr)) {
				return null;
			}
			JSONObject jo = new JSONObject(resultStr);
			String jCode = jo.getString("code");
			if (jCode.equals("100")) {
				int jTotalcount = jo.getInt("totalcount");

				// A zero totalcount skips the whole block and falls through to the final return
				// null, so callers get null rather than an empty list.
				if (jTotalcount != 0) {
					JSONArray usersArr = jo.getJSONArray("users");
					if (usersArr != null && usersArr.length() > 0) {
						JSONArray jUsers = jo.getJSONArray("users");

						if (jUsers != null && jUsers.length() > 0) {
							int usersSize = jUsers.length();
							int groupTotalCount = jo.getInt("totalcount");
							int groupPageCount = jo.getInt("pagecount");

							for (int i = 0; i < usersSize; i++) {
								ZsyGroupMemberModel groupMemberModel = new ZsyGroupMemberModel();

								JSONObject jUser = jUsers.getJSONObject(i);

								// Any isowner value other than 1 is treated as an ordinary member.
								if (jUser.getInt("isowner") == 1) {
									groupMemberModel.isGroupHead = true;
								} else {
									groupMemberModel.isGroupHead = false;
								}
								groupMemberModel.memberId = jUser.getString("id");
								String imageurl = jUser.getString("imageurl");
								// An empty imageurl is stored as null, so callers only need a null
								// check before loading an image.
								if (!StringUtils.isNullOrEmpty(imageurl)) {
									groupMemberModel.memberImageUrl = jUser.getString("imageurl");
								} else {
									groupMemberModel.memberImageUrl = null;
								}

								groupMemberModel.memberName = jUser.getString("username");

								// The total and page counts come from the top-level reply and are
								// copied into each member.
								groupMemberModel.memberTotalCounts = groupTotalCount;
								groupMemberModel.pageCount = groupPageCount;
								// 性别值为1是男，值为0是女
								if (jUser.getInt("gender") == 1) {
									groupMemberModel.memberSex = "男";
								} else {
									groupMemberModel.memberSex = "女";
								}

								// 表示该用户有无出租房源, 0 表示没有， 1 表示有出租房源
								int jHasChuzu = jUser.getInt("haschuzu");
								// 表示该用户有无求租房源, 0 表示没有， 1 表示有求租房源
								int jHasQiuzu = jUser.getInt("hasqiuzu");
								// A haschuzu or hasqiuzu value other than 0 or 1 leaves the
								// matching flag at whatever the new model already holds.
								if (jHasChuzu == 1) {
									groupMemberModel.isRentOut = true;
								} else if (jHasChuzu == 0) {
									groupMemberModel.isRentOut = false;
								}
								if (jHasQiuzu == 1) {
									groupMemberModel.isWanted = true;
								} else if (jHasQiuzu == 0) {
									groupMemberModel.isWanted = false;
								}

								// Here i always equals the list's current size, so this insert
								// appends and keeps the server's order.
								groupMembers.add(i, groupMemberModel);
							}
							return groupMembers;
						} else {
							return null;
						}
					} else {
						return null;
					}
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Asks the server to remove deleteUserId from the group. Returns true only when the reply code
	 * is "100"; an empty body, another code or any exception gives false.
	 */
	public boolean deleteGroupMember(String myUserId, String groupId, String deleteUserId) {
		boolean isDeleted = false;

		String apiUrl = "http://rentapp.example/zf/DeleteXiaoZuMember.api";
		try {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("vcode", ZsyApp.getVcode());
			maps.put("myuserid", ZsyApp.getMyUserId());
			maps.put("xiaozuid", groupId);
			maps.put("userid", ZsyApp.getMyUserId());
			maps.put("otheruserid", deleteUserId);
			String url = apiUrl + Requests.buildUrl(apiUrl, maps);
			String resultStr = NetTools.getStringByUrl(url);

			if (!StringUtils.isNullOrEmpty(resultStr)) {
				JSONObject jo = new JSONObject(resultStr);
				String jCode = jo.getString("code");
				if (jCode.equals("100")) {
					isDeleted = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isDeleted;
	}

	/**
	 * Fetches the group owner as one model. Returns null unless the reply has code "100", a
	 * nonzero totalcount and exactly one user entry. Unlike the member list, imageurl is stored as
	 * returned, so an empty string stays empty rather than becoming null.
	 */
	public ZsyGroupMemberModel getGroupHeadMan(String groupId) {
		String loginUserId = ZsyApp.getMyUserId();
		String apiUrl = "http://rentapp.example/zf/GetXiaoZuOwnerDetailByXiaoZuID.api";
		try {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("vcode", ZsyApp.getVcode());
			maps.put("myuserid", ZsyApp.getMyUserId());
			maps.put("userid", loginUserId);
			maps.put("xiaozuid", groupId);
			String url = apiUrl + Requests.buildUrl(apiUrl, maps);
			String resultStr = NetTools.getStringByUrl(url);
			if (StringUtils.isNullOrEmpty(resultStr)) {
				return null;
			}
			JSONObject jo = new JSONObject(resultStr);
			String code = jo.getString("code");
			int totalcount = 0;
			int users_size = 0;

			if (code.equals("100")) {
				totalcount = jo.getInt("totalcount");

				if (totalcount != 0) {
					ZsyGroupMemberModel groupMemberModel = new ZsyGroupMemberModel();
					JSONArray jsonArray = jo.getJSONArray("users");
					users_size = jsonArray.length();

					// 只有一条群主记录时才解析
					if (users_size == 1) {

						int groupTotalCount = jo.getInt("totalcount");
						int groupPageCount = jo.getInt("pagecount");

						JSONObject jUser = jsonArray.getJSONObject(0);

						// length() counts keys, so an empty object {} yields null instead of a
						// blank model.
						if (jUser != null && jUser.length() > 0) {
							if (jUser.getInt("isowner") == 1) {
								groupMemberModel.isGroupHead = true;
							} else {
								groupMemberModel.isGroupHead = false;
							}

							groupMemberModel.memberName = jUser.getString("username");

							groupMemberModel.memberId = jUser.getString("id");

							groupMemberModel.memberImageUrl = jUser.getString("imageurl");

							groupMemberModel.memberTotalCounts = groupTotalCount;
							groupMemberModel.pageCount = groupPageCount;
							// 性别值为1是男，值为0是女
							if (jUser.getInt("gender") == 1) {
								groupMemberModel.memberSex = "男";
							} else {
								groupMemberModel.memberSex = "女";
							}

							// 表示该用户有无出租房源, 0 表示没有， 1 表示有出租房源
							int jHasChuzu = jUser.getInt("haschuzu");
							// 表示该用户有无求租房源, 0 表示没有， 1 表示有求租房源
							int jHasQiuzu = jUser.getInt("hasqiuzu");
							if (jHasChuzu == 1) {
								groupMemberModel.isRentOut = true;
							} else if (jHasChuzu == 0) {
								groupMemberModel.isRentOut = false;
							}
							if (jHasQiuzu == 1) {
								groupMemberModel.isWanted = true;
							} else if (jHasQiuzu == 0) {
								groupMemberModel.isWanted = false;
							}

							return groupMemberModel;
						} else {
							return null;
						}
					}
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
