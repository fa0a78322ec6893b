package standin;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer.Req;

/**
 * Stand-in backend: what a renter does with flats. The favourites list (GetMySelectOfHome; adding
 * and removing are in HouseCalls); bookings of viewings made from the viewing list (SubmitBooking),
 * listed as coming (GetBookingCheckList) or viewed (Evaluation, GetPendingCommentList); the ratings
 * of the viewing advisor (SubmitComment) and of a viewed flat (AddComment, GetComment); the change
 * of advisor (ChangeAgent). A booking counts as viewed once its day is over; its flats leave the
 * viewing list when it is made. The viewings whose advisor was rated (GetCommentCheckList); the
 * rating of an agent after a chat (ZFCommNum, AddEvaluation; table "agentrating").
 */
class RenterCalls {
	/** entity.MySelectHouseInfo, item "item" of GetMySelectOfHome, from the MySelect parameters. */
	static final String FAVOURITE = "userid=UserID houseid name=Name face price pricetype=Pricetype type=Type area=Area"
			+ " district=District address=Address createtime=time myselectID=myselectid city=City linkurl=LinkUrl"
			+ " roomid=Roomid channelType=channeltype esfSubType=esfsubtype housestatus=status";
	/** entity.LeaseBookingDetail of a booking (the outer items). */
	static final String BOOKING = "LeaseOrderId=id BookOrderNumber=id Name=aname Telephone=aphone AgentAvatar=avatar"
			+ " MeetTime=time MeetPlace=place BookTime=booked FollowingStatus='1' hasEval=evaluated";
	/** entity.LeaseBookingDetail of a booked flat (BookHouseSummaryDto). */
	static final String HOUSE = "HouseId=houseid RoomId=roomid ProjName=projname Room=room Hall=hall PhotoUrl=titleimage"
			+ " Price=price PriceType='元/月' BuildArea=buildarea IsValid=valid HasCommented=rated";
	static final String[] TAGS = { "交通便利", "配套齐全", "独门独卫", "性价比高", "家具较新", "装修精致" };
	/** entity.LeaseCommentDetail of a viewing whose advisor was rated (item "leasecommentdetaildto"). */
	static final String COMMENTED = "name=aname telephone=aphone meetplace=place meettime=time agentavatar=avatar";

	static void register(StandInServer s) {
		Store st = s.store;
		s.on("GetMySelectOfHome", r -> favourites(st, r));
		s.on("SubmitBooking", r -> book(st, r));
		s.on("GetBookingCheckList", r -> bookings(st, r, "LeaseBookingDetailDto", b -> !viewed(b)));
		s.on("Evaluation", r -> bookings(st, r, "EvaluationDetailDto", RenterCalls::viewed));
		s.on("GetPendingCommentList", r -> bookings(st, r, "PendingCommentDetailDto",
				b -> viewed(b) && !"1".equals(b.get("evaluated"))));
		s.on("SubmitComment", r -> rateAdvisor(st, r));
		s.on("AddComment", r -> rateFlat(st, r));
		s.on("GetComment", r -> {
			Map<String, String> c = comment(st, r.get("CustomerId", ""), r.get("HouseId", ""));
			if (c == null)
				return new Xml().tag("result", "0").tag("message", "没有这条评价").toString();
			return new Xml().tag("result", "1").tag("message", "成功").fields(c, "HouseId=houseid UserId=userid StarNum=stars"
					+ " Tags=tags PhotoUrls=photos Description=text").tag("InsertTimeStr", st.date(c.get("days"), "yyyy-MM-dd")).toString();
		});
		s.on("ChangeAgent", r -> changeAgent(st, r));
		s.on("GetCommentCheckList", r -> commented(st, r));
		s.on("ZFCommNum", r -> { // the agent's ratings, and those the phone gave in the last half year
			Map<String, String> a = agentById(st, r.get("agentid", ""));
			if (a == null)
				return new Xml().tag("code", "001").tag("message", "没有这位经纪人").toString();
			String since = st.date("183", "yyyy-MM-dd");
			long mine = st.all("agentrating", "phone", r.get("phone", "")).stream().filter(e -> e.get("date").compareTo(since) >= 0).count();
			return new Xml().tag("code", "100").tag("commnum", st.all("agentrating", "agentcode", a.get("agentcode")).size())
					.tag("halfyearnum", mine).toString();
		});
		s.on("AddEvaluation", r -> rateAgent(st, r));
	}

	static Xml result(String result, String message) {
		return new Xml().tag("result", result).tag("message", message);
	}

	/** GetMySelectOfHome: one page of the user's favourites in the city, newest first; bean "result" holds the count. */
	static String favourites(Store st, Req r) {
		List<Map<String, String>> mine = new ArrayList<>();
		for (Map<String, String> m : st.favourites.getOrDefault(r.get("Userid", ""), new ArrayList<>()))
			if (r.get("City") == null || r.get("City").equals(m.get("City")))
				mine.add(0, m);
		Xml x = new Xml().open("result").tag("count", mine.size()).close("result");
		int size = (int) Store.num(r.get("Pagesize", ""), 20), from = ((int) Store.num(r.get("Pageindex", ""), 1) - 1) * size;
		for (int i = Math.max(from, 0); i < Math.min(mine.size(), from + size); i++) {
			Map<String, String> m = new HashMap<>(mine.get(i));
			m.put("status", st.listed(st.find("flat", "houseid", m.get("houseid"))) ? "0" : "1");
			x.item("item", m, FAVOURITE);
		}
		return x.toString();
	}

	/** The flats of "a,b" plus those of "h,r|h,r" (a room's flat is its house). */
	static List<String> houseIds(String houses, String rooms) {
		List<String> ids = new ArrayList<>();
		for (String h : houses.split(","))
			if (!h.isEmpty())
				ids.add(h);
		for (String pair : rooms.split("\\|"))
			if (!pair.isEmpty())
				ids.add(pair.split(",")[0]);
		return ids;
	}

	static Map<String, String> agent(Store st, String code) {
		return code == null ? null : st.find("agent", "agentcode", code);
	}

	/** SubmitBooking: books the listed platform flats for a day; the user's advisor (else the first flat's) shows them. */
	static String book(Store st, Req r) {
		Map<String, String> u = st.find("user", "userid", r.get("userId", ""));
		List<String> ids = houseIds(r.get("HouseIdList", ""), r.get("RoomIdList", ""));
		List<Map<String, String>> flats = new ArrayList<>();
		for (String id : ids) {
			Map<String, String> f = st.find("flat", "houseid", id);
			if (!st.listed(f) || !"2".equals(f.get("housecategory")) || !f.get("city").equals(r.get("city")))
				return result("0", "房源不可预约").toString();
			flats.add(f);
		}
		Matcher day = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(r.get("OrderTime", ""));
		if (u == null || flats.isEmpty() || !day.find() || r.get("UserName") == null)
			return result("0", "预约信息不完整").toString();
		String area = r.get("OrderTimeArea", "").replace(" ", "");
		String hour = area.startsWith("下午") ? "14" : area.startsWith("晚上") ? "19" : "09";
		Map<String, String> a = agent(st, u.get("agent"));
		if (a == null || !a.get("city").equals(r.get("city")))
			a = agent(st, flats.get(0).get("owner"));
		Map<String, String> b = new LinkedHashMap<>();
		b.put("id", String.valueOf(++st.serial));
		b.put("userid", u.get("userid"));
		b.put("city", r.get("city"));
		b.put("agent", a.get("agentcode"));
		b.put("houses", String.join(",", ids));
		b.put("time", String.format("%s-%02d-%02d %s:00:00", day.group(1), Integer.parseInt(day.group(2)),
				Integer.parseInt(day.group(3)), hour));
		b.put("period", area);
		b.put("name", r.get("UserName").trim());
		b.put("gender", r.get("Gender", ""));
		b.put("mobile", r.get("Mobile", u.get("phone")));
		b.put("booked", now("yyyy-MM-dd HH:mm:ss"));
		b.put("evaluated", "0");
		st.t("booking").add(b);
		if (u.get("agent") == null || u.get("agent").isEmpty())
			u.put("agent", a.get("agentcode"));
		st.prebooks.getOrDefault(u.get("userid"), new ArrayList<>()).removeIf(e -> ids.contains(e[0]));
		return result("1", "预约成功").tag("AgentID", a.get("agentcode").replaceAll("\\D", "")).tag("AgentName", a.get("name"))
				.tag("AgentMobile", a.get("phone")).tag("AgentPhoto", avatar(a)).toString();
	}

	static String avatar(Map<String, String> a) {
		return "http://img.rentapp.example/viewimage/agent/" + a.get("agentcode") + ".jpg";
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** A booking's meeting time; seeded ones are given as days before the server started. */
	static String time(Store st, Map<String, String> b) {
		return b.computeIfAbsent("time", k -> st.date(b.get("days"), "yyyy-MM-dd HH:mm:ss"));
	}

	static boolean viewed(Map<String, String> b) {
		return b.get("time").substring(0, 10).compareTo(now("yyyy-MM-dd")) < 0;
	}

	/** The user's bookings in the city, latest meeting first. */
	static List<Map<String, String>> mine(Store st, String userid, String city) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> b : st.all("booking", "userid", userid))
			if (city == null || city.equals(b.get("city"))) {
				time(st, b);
				out.add(b);
			}
		out.sort(Comparator.comparing((Map<String, String> b) -> b.get("time")).reversed());
		return out;
	}

	/** The user's rating of a flat, or null. */
	static Map<String, String> comment(Store st, String userid, String houseid) {
		for (Map<String, String> c : st.all("comment", "houseid", houseid))
			if (userid.equals(c.get("userid")))
				return c;
		return null;
	}

	/** GetBookingCheckList, Evaluation, GetPendingCommentList: the counts, then one page of the bookings chosen. */
	static String bookings(Store st, Req r, String root, Predicate<Map<String, String>> which) {
		String uid = r.get("userId", "");
		List<Map<String, String>> mine = mine(st, uid, r.get("city")), shown = new ArrayList<>();
		int coming = 0, rated = 0, pending = 0;
		for (Map<String, String> b : mine) {
			if (!viewed(b))
				coming++;
			else if ("1".equals(b.get("evaluated")))
				rated++;
			else
				pending++;
			if (which.test(b))
				shown.add(b);
		}
		Xml x = result("1", "成功").tag("BookingCount", coming).tag("CommentedCount", rated).tag("PendingCommentCount", pending)
				.tag("TenantCommentedCount", rated).tag("TenantPendingCommentCount", pending);
		int size = (int) Store.num(r.get("pageSize", ""), 20), from = ((int) Store.num(r.get("pageIndex", ""), 1) - 1) * size;
		for (int i = Math.max(from, 0); i < Math.min(shown.size(), from + size); i++) {
			Map<String, String> b = view(st, shown.get(i));
			x.open(root).fields(b, BOOKING);
			for (String id : b.get("houses").split(",")) {
				Map<String, String> h = new HashMap<>(st.find("flat", "houseid", id));
				h.put("valid", st.listed(h) ? "1" : "0");
				h.put("rated", comment(st, uid, id) == null ? "0" : "1");
				x.item("BookHouseSummaryDto", h, HOUSE);
			}
			x.close(root);
		}
		return x.toString();
	}

	/** A booking with its advisor and meeting place joined in. */
	static Map<String, String> view(Store st, Map<String, String> b) {
		Map<String, String> v = new HashMap<>(b), a = agent(st, b.get("agent"));
		v.put("aname", a.get("name"));
		v.put("aphone", a.get("phone"));
		v.put("avatar", avatar(a));
		Map<String, String> f = st.find("flat", "houseid", b.get("houses").split(",")[0]);
		v.put("place", f.get("projname") + " " + f.get("address"));
		v.putIfAbsent("booked", v.get("time"));
		return v;
	}

	/** SubmitComment: the user rates the advisor of a viewed booking once (three marks 1-5, text up to 140). */
	static String rateAdvisor(Store st, Req r) {
		Map<String, String> d = new HashMap<>();
		new Gson().fromJson(r.get("commentDetail", "{}"), Map.class).forEach((k, v) -> d.put(String.valueOf(k), String.valueOf(v)));
		Map<String, String> b = st.find("booking", "id", d.getOrDefault("OrderID", ""));
		if (b == null || !b.get("userid").equals(r.get("userId")) || !viewed(b))
			return result("0", "没有可评价的看房").toString();
		if ("1".equals(b.get("evaluated")))
			return result("0", "已经评价过了").toString();
		for (String k : new String[] { "ProKnowledge", "ServiceAttitude", "Appearance" }) {
			double v = Store.num(d.get(k), 0);
			if (v < 1 || v > 5)
				return result("0", "请为每一项打分").toString();
			b.put(k, d.get(k));
		}
		if (d.getOrDefault("Content", "").length() > 140)
			return result("0", "评价不可以超过140个字").toString();
		b.put("content", d.getOrDefault("Content", ""));
		b.put("evaluated", "1");
		return result("1", "评价成功").toString();
	}

	/** AddComment: the user rates a flat of a viewed booking once: 1-5 stars, one or more of the six tags, photos. */
	static String rateFlat(Store st, Req r) {
		String uid = r.get("CustomerId", ""), house = r.get("HouseId", "");
		boolean seen = false;
		for (Map<String, String> b : mine(st, uid, null))
			seen |= viewed(b) && List.of(b.get("houses").split(",")).contains(house);
		if (!seen)
			return result("0", "看房后才能评价").toString();
		if (comment(st, uid, house) != null)
			return result("0", "已经评价过该房源").toString();
		List<String> tags = new ArrayList<>(), photos = new ArrayList<>();
		for (int i = 0; r.get("Tag[" + i + "]") != null; i++)
			if (List.of(TAGS).contains(r.get("Tag[" + i + "]")))
				tags.add(r.get("Tag[" + i + "]"));
		for (int i = 0; i < 6; i++)
			if (r.get("PhotoUrl[" + i + "]") != null)
				photos.add(r.get("PhotoUrl[" + i + "]"));
		double stars = Store.num(r.get("StarNum", ""), 0);
		if (stars < 1 || stars > 5 || tags.isEmpty())
			return result("0", "请打分并选择标签").toString();
		Map<String, String> u = st.find("user", "userid", uid);
		Map<String, String> c = new LinkedHashMap<>();
		c.put("houseid", house);
		c.put("type", "1");
		c.put("user", u.get("nickname"));
		c.put("stars", r.get("StarNum"));
		c.put("tags", String.join(",", tags));
		c.put("text", r.get("Description", ""));
		c.put("days", "0");
		c.put("userid", uid);
		c.put("photos", String.join(",", photos));
		st.t("comment").add(c);
		return result("1", "评价成功").toString();
	}

	/** ChangeAgent: once in 30 days the user's advisor changes, to the one whose mobile is given or to another of the city. */
	static String changeAgent(Store st, Req r) {
		Map<String, String> u = st.find("user", "userid", r.get("userId", ""));
		Map<String, String> now = u == null ? null : agent(st, u.get("agent"));
		if (now == null)
			return result("0", "还没有看房顾问").toString();
		Map<String, String> next = null;
		if (!changedIn30Days(u))
			for (Map<String, String> a : advisors(st, r.get("city", "")))
				if (r.get("agentMobile") == null ? !a.equals(now) : a.get("phone").equals(r.get("agentMobile")))
					next = a;
		if (next == null && r.get("agentMobile") != null && !changedIn30Days(u))
			return result("0", "该手机号不是本市的看房顾问").toString();
		if (next != null) {
			u.put("agent", next.get("agentcode"));
			u.put("changed", String.valueOf(System.currentTimeMillis()));
		}
		Map<String, String> a = next != null ? next : now;
		return result("1", next != null ? "变更成功" : "暂时不能变更").tag("IsSuccess", next != null ? "1" : "0")
				.tag("Name", a.get("name")).tag("Telephone", a.get("phone")).tag("AgentAvatar", avatar(a))
				.tag("TotalCheckTimes", checks(st, a.get("agentcode"))).toString();
	}

	static boolean changedIn30Days(Map<String, String> u) {
		return System.currentTimeMillis() - (long) Store.num(u.get("changed"), 0) < 30 * 86400000L;
	}

	/** Agents of the city who show platform flats. */
	static List<Map<String, String>> advisors(Store st, String city) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> a : st.all("agent", "city", city))
			for (Map<String, String> f : st.all("flat", "owner", a.get("agentcode")))
				if ("2".equals(f.get("housecategory")) && !out.contains(a))
					out.add(a);
		return out;
	}

	/** Viewings the advisor has shown. */
	static int checks(Store st, String agentcode) {
		int n = 0;
		for (Map<String, String> b : st.all("booking", "agent", agentcode)) {
			time(st, b);
			n += viewed(b) ? 1 : 0;
		}
		return n;
	}

	/** GetCommentCheckList: the counts, then one page of the user's viewings whose advisor the user rated. */
	static String commented(Store st, Req r) {
		List<Map<String, String>> mine = mine(st, r.get("userId", ""), r.get("city")), rated = new ArrayList<>();
		int coming = 0;
		for (Map<String, String> b : mine)
			if (!viewed(b))
				coming++;
			else if ("1".equals(b.get("evaluated")))
				rated.add(view(st, b));
		Xml x = result("1", "成功").tag("commentedcount", rated.size()).tag("bookingcount", coming)
				.tag("pendingcommentcount", mine.size() - coming - rated.size());
		int size = (int) Store.num(r.get("pageSize", ""), 20), from = Math.max(0, ((int) Store.num(r.get("pageIndex", ""), 1) - 1) * size);
		return x.items("leasecommentdetaildto", rated.subList(Math.min(from, rated.size()), Math.min(rated.size(), from + size)), COMMENTED)
				.toString();
	}

	/** The agent whose code's number is the id (the id the chat gives an agent), or null. */
	static Map<String, String> agentById(Store st, String id) {
		for (Map<String, String> a : st.t("agent"))
			if (a.get("agentcode").replaceAll("\\D", "").equals(id))
				return a;
		return null;
	}

	/** AddEvaluation: the user of the phone rates the agent, 1 satisfied or 3 not, once a day. */
	static String rateAgent(Store st, Req r) {
		Map<String, String> a = agentById(st, r.get("agentid", ""));
		String phone = r.get("phone"), comm = r.get("comm", ""), day = r.get("dateandtime", now("yyyy-MM-dd"));
		String error = a == null || phone == null ? "没有这位经纪人" : !List.of("1", "3").contains(comm) ? "请选择满意或不满意"
				: st.all("agentrating", "phone", phone).stream().anyMatch(e -> e.get("agentcode").equals(a.get("agentcode")) && e.get("date").equals(day))
						? "您今天已评价过该经纪人" : null;
		if (error != null)
			return new Xml().tag("code", "001").tag("message", error).toString();
		Map<String, String> e = new LinkedHashMap<>();
		e.put("phone", phone);
		e.put("agentcode", a.get("agentcode"));
		e.put("city", r.get("city", a.get("city")));
		e.put("date", day);
		e.put("comm", comm);
		st.t("agentrating").add(e);
		return new Xml().tag("code", "100").tag("message", "评价成功").toString();
	}
}
