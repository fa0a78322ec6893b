/*
 * Registers the handlers of the start-up and tab calls; each reads the shared Store and its
 * settings and answers in XML built with Xml or in JSON built with Gson. Ads and notices that a
 * device should see once go through fresh(). It picks the row of that kind with the smallest days
 * value not yet recorded in st.delivered for the imei, then records it, so a repeated call gets
 * the next row or none; nothing is recorded when imei is null. cityData gives each business area
 * the mean x,y of its communities in that district, else the district's own point. Its rent ranges
 * come from the city's price steps: "1000,2000" gives the unlimited entry, then below 1000,
 * 1000-2000 and above 2000, with values "0,1000", "1000,2000" and "2000,". getmyhouse.api reports
 * the user's flats in the asked city, turning state 1 into housestate 3 and any other state into
 * 8.
 */
package standin;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.StandInServer.Req;

/**
 * Stand-in backend: the calls of the start and of the tabs' frames. City data (getcomarea), ads,
 * the city's commission setting, statistics, notices and pushes handed once to each device, the
 * update check, the rental secretary's article, and the my-rent tab's user data.
 */
class AppCalls {
	/** entity.Ad, item "appadsshowmodel" of GetAds.aspx. */
	static final String AD = "app_ads_android_img_url=img app_ads_android_url=url app_ads_android_title=title"
			+ " app_ads_android_des=des app_ads_and_package_name=package app_ads_android_url_type=urltype city";
	/** entity.MessageSecretaryHouseVo, item "zf" of getSFSecretaryDetail. */
	static final String SECRETARY_HOUSE = "houseid housetype projcode projname city district comarea purpose title room hall"
			+ " buildarea floor totalfloor forward price pricetype='元/月' rentway renttype=rentway titleimage linkurl"
			+ " coord_x coord_y createtime";

	static void register(StandInServer s) {
		Store st = s.store;
		s.on("getcomarea", r -> cityData(st, r.get("city", "")));
		s.on("GetAds.aspx", r -> {
			List<Map<String, String>> ads = new ArrayList<>();
			for (Map<String, String> a : st.all("ad", "position", r.get("adsposition", "home")))
				if (a.get("city").isEmpty() || a.get("city").equals(r.get("city"))) {
					Map<String, String> m = new HashMap<>(a);
					m.put("city", r.get("city"));
					ads.add(m);
				}
			return new Xml().tag("result", "100").tag("message", "成功").tag("count", ads.size())
					.items("appadsshowmodel", ads, AD).toString();
		});
		s.on("ZFApiGetDescription", r -> {
			Map<String, String> c = st.find("city", "name", r.get("city", ""));
			if (c == null)
				return new Xml().tag("result", "001").tag("message", "不支持该城市").toString();
			boolean ds = !c.get("commission").isEmpty();
			return new Xml().tag("result", "100").tag("message", "成功").tag("Commission", c.get("commission"))
					.tag("CommissionTag", ds ? st.settings.get("commission.tag") : "")
					.tag("CommissionDesc", ds ? st.settings.get("commission.desc") : "")
					.tag("CommissionDetailWeb", ds ? st.settings.get("commission.web") : "").toString();
		});
		s.on("tongji_operation tongji_operation.api coordinate", r -> {
			Map<String, String> e = new LinkedHashMap<>(r.p);
			e.put("call", r.path.endsWith(".api") ? "tongji_operation" : r.get("messagename"));
			st.events.add(e);
			return new Xml().tag("result", "100").toString();
		});
		s.on("getGongGaoByAndroid", r -> {
			Map<String, String> n = fresh(st, "notice", "gonggao", r.get("imei"));
			return n == null ? new Xml().tag("code", "100").toString()
					: new Xml().tag("code", "100").tag("title", n.get("title")).tag("cont", n.get("content")).toString();
		});
		s.on("NewClientUpdate", r -> new Xml().tag("code", "100").tag("newversion", st.settings.get("version"))
				.tag("url", st.settings.get("apk")).tag("size", st.settings.get("apk.size"))
				.tag("describe", st.settings.get("apk.describe")).toString());
		s.on("getSFSecretaryDetail", r -> {
			String city = r.get("city", "");
			Xml x = new Xml();
			Map<String, String> a = st.all("article", "city", city).stream().min(Store.by("days")).orElse(null);
			if (a == null)
				return x.toString();
			List<Map<String, String>> flats = new ArrayList<>();
			for (Map<String, String> f : st.all("flat", "city", city))
				if (st.listed(f))
					flats.add(f);
			flats.sort(Store.by("days"));
			String time = st.date(a.get("days"), "yyyy-MM-dd");
			return x.items("zf", flats.subList(0, Math.min(3, flats.size())), SECRETARY_HOUSE).open("item")
					.tag("news_id", a.get("id")).tag("news_title", a.get("title")).tag("news_time", time)
					.tag("news_url", a.get("url")).tag("news_description", a.get("desc")).tag("time", time).close("item").toString();
		});
		s.on("GetAppInfo.api", r -> {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("code", "100");
			for (String k : new String[] { "istobindtencentqq", "istobindsinaweibo", "maxfriendrecommendtime", "agentcountperpush" })
				m.put(k, Integer.parseInt(st.settings.get(k)));
			m.put("kefuphone", st.settings.get("kefuphone"));
			return new Gson().toJson(m);
		});
		s.on("getads.api", r -> {
			Map<String, String> a = fresh(st, "ad", "zsypush", r.get("imei"));
			return json(a == null ? new String[] { "code", "000" }
					: new String[] { "code", "100", "title", a.get("title"), "content", a.get("des"), "url", a.get("url") });
		});
		s.on("GetAnnounce.api", r -> {
			Map<String, String> n = fresh(st, "notice", "announce", r.get("imei"));
			return json(n == null ? new String[] { "code", "000" }
					: new String[] { "code", "100", "datetime", st.date(n.get("days"), "yyyy-MM-dd"), "content", n.get("content") });
		});
		s.on("getmyhouse.api", r -> {
			Map<String, String> u = st.find("user", "phone", r.get("mobile", ""));
			List<Map<String, String>> mine = new ArrayList<>();
			for (Map<String, String> f : st.t("flat"))
				if (u != null && u.get("userid").equals(f.get("owner")) && f.get("city").equals(r.get("city"))) {
					Map<String, String> m = new HashMap<>(f);
					m.put("housestate", "1".equals(f.get("state")) ? "3" : "8"); // 3 shown, 8 taken off
					m.put("price", f.get("price") + ".00");
					LandlordCalls.mine(st, m);
					mine.add(m);
				}
			// the my-houses screens read the room count and the price with its cents
			return new Xml().tag("result", "100").tag("message", "成功").tag("status", "100").tag("count", mine.size()).items("houselist", HouseCalls.page(mine, r, 20),
					HouseCalls.DETAIL.replace("room=roomtext", "room").replace("floor=floortext", "floor") + LandlordCalls.MINE).toString();
		});
		s.on("GetBindingAgent", r -> {
			Map<String, String> u = st.find("user", "userid", r.get("userId", ""));
			Map<String, String> a = u == null ? null : st.find("agent", "agentcode", u.get("agent"));
			if (a == null)
				return new Xml().tag("result", "0").tag("message", "未绑定看房顾问").toString();
			return new Xml().tag("result", "1").tag("message", "成功").tag("Name", a.get("name")).tag("Telephone", a.get("phone"))
					.tag("AgentAvatar", "http://img.rentapp.example/viewimage/agent/" + a.get("agentcode") + ".jpg")
					.tag("HasChangedIn30Days", RenterCalls.changedIn30Days(u) ? "1" : "0")
					.tag("TotalCheckTimes", RenterCalls.checks(st, a.get("agentcode"))).toString();
		});
		s.on("getMoneyAndBonus", r -> {
			Map<String, String> w = st.find("wallet", "userid", r.get("userid", ""));
			if (w == null)
				return new Xml().tag("result", "001").tag("message", "钱包不存在").toString();
			return new Xml().tag("result", "100").tag("userid", w.get("userid")).tag("walletid", w.get("walletid"))
					.tag("Balance", w.get("balance")).tag("balance", w.get("balance")).tag("amountofbonus", w.get("bonus"))
					.tag("countofcard", st.all("bankcard", "userid", w.get("userid")).size())
					.tag("ispasswordsetted", w.getOrDefault("paypwd", "").isEmpty() ? "0" : "1").tag("limit", WalletCalls.limit(st, w)).toString();
		});
		s.on("Get_User_Coupons_Count", r -> {
			int n = 0;
			for (Map<String, String> c : st.all("coupon", "userid", r.get("user_id", "")))
				if (Store.num(c.get("days"), 0) > 0 && !"1".equals(c.get("used")))
					n++;
			return new Xml().tag("errcode", "0").tag("issuccess", "1").tag("message", "成功")
					.tag("servertime", st.date("0", "yyyy-MM-dd HH:mm:ss")).tag("Count", n).toString();
		});
	}

	/** getcomarea: districts with their business areas, subway lines, the rent ranges, the city's row and tags. */
	static String cityData(Store st, String city) {
		Map<String, String> c = st.find("city", "name", city);
		Xml x = new Xml();
		if (c == null)
			return x.toString();
		x.tag("city", city);
		List<Map<String, String>> districts = st.all("district", "city", city), lines = st.all("subway", "city", city);
		int i = 0;
		for (Map<String, String> d : districts) {
			// business areas as "[name,x,y];...": the mean point of the area's communities, else the district's
			StringBuilder areas = new StringBuilder();
			for (String a : d.get("comareas").split(";")) {
				double[] at = { 0, 0, 0 };
				for (Map<String, String> p : st.all("community", "comarea", a))
					if (p.get("city").equals(city) && p.get("district").equals(d.get("name")))
						at = new double[] { at[0] + Store.num(p.get("x"), 0), at[1] + Store.num(p.get("y"), 0), at[2] + 1 };
				areas.append(areas.length() == 0 ? "[" : ";[").append(a).append(',')
						.append(at[2] == 0 ? d.get("x") + "," + d.get("y") : String.format(Locale.ROOT, "%.6f,%.6f", at[0] / at[2], at[1] / at[2])).append(']');
			}
			x.open("district", "name", d.get("name"), "point", d.get("x") + "," + d.get("y"), "sort", String.valueOf(++i))
					.tag("comarea", areas).close("district");
		}
		x.tag("is_railway", lines.isEmpty() ? "0" : "1");
		i = 0;
		for (Map<String, String> l : lines)
			x.tag("railways", l.get("stations"), "name", l.get("line"), "sort", String.valueOf(++i));
		// rent ranges: labels and "min,max" values, position 0 being no limit
		StringBuilder names = new StringBuilder("不限"), values = new StringBuilder("不限");
		String last = "0";
		for (String step : c.get("prices").split(",")) {
			names.append(';').append(last.equals("0") ? step + "元/月以下" : last + "-" + step + "元/月");
			values.append(';').append(last).append(',').append(step);
			last = step;
		}
		names.append(';').append(last).append("元/月以上");
		values.append(';').append(last).append(',');
		x.open("purposes", "condition", "租房价格区间", "purpose", "住宅", "unit", "元/月").tag("name", names).tag("value", values)
				.close("purposes");
		StringBuilder all = new StringBuilder();
		for (Map<String, String> d : districts)
			all.append(all.length() == 0 ? "" : ",").append(d.get("name"));
		x.open("districtnew", "classname", "district").tag("value", all).close("districtnew");
		x.open("cityinfo").tag("value", String.join(";", "1", lines.isEmpty() ? "0" : "1", c.get("province"), city,
				c.get("en"), c.get("code"), "租房,小区", c.get("x"), c.get("y"), c.get("zoom"), "0")).close("cityinfo");
		return x.tag("zfzz", st.settings.get("tags")).toString();
	}

	/** The newest row of the kind that this device has not been given yet, marked as given. */
	static Map<String, String> fresh(Store st, String table, String kind, String imei) {
		Map<String, String> best = null;
		for (Map<String, String> n : st.t(table))
			if (kind.equals(n.getOrDefault("kind", n.get("position"))) && !st.delivered.contains(imei + "|" + kind + "|" + n.get("id"))
					&& (best == null || Store.num(n.get("days"), 0) < Store.num(best.get("days"), 0)))
				best = n;
		if (best != null && imei != null)
			st.delivered.add(imei + "|" + kind + "|" + best.get("id"));
		return best;
	}

	static String json(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return new Gson().toJson(m);
	}
}
