package standin;

import static standin.Store.num;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.StandInServer.Req;

/**
 * Stand-in backend: the landlord's calls. Publishing a personal flat (it joins table "flat" and so
 * the public lists), by the wizard, the old form (also entrusted to agents) or the simple form;
 * editing it, its rent, refreshing, taking it off and back on, deleting it; the landlord home's
 * owner count; top placement: prices per city (table "topprice"), orders (table "toporder"), paid
 * with red packets good for it (tables "redpacket", "bonuspurpose") and/or at the cashier (a trade
 * of kind "top", WalletCalls), which keep the flat on top for the days bought. Words of table "bannedword" are cut out of descriptions; flats of table "shot"
 * were photographed by the platform. A landlord's agenda of viewings of the platform flats that
 * are his (table "platformflat").
 */
class LandlordCalls {
	/** Extra tags of the my-houses list (getmyhouse.api) that the landlord screens read. */
	static final String MINE = " housestate registdate=createtime ispromoting popularize days=topdays sfhousestate"
			+ " mobilecode=cphone contactperson=cname rentway=roomtype Description=description payinfo=pay"
			+ " totlefloor=totalfloor buildingarea=buildarea delegateid entrustNum pushNum lastPushTime";
	static final String[][] ROOMTYPES = { { "1", "hzzw" }, { "2", "hzciwo" }, { "3", "hzcw" }, { "4", "hzdj" }, { "5", "hzdj" } };

	static void register(StandInServer s) {
		Store st = s.store;
		s.on("PublishPersonalHouse.api", r -> publish(st, r, null));
		s.on("EditHouseinfo.api", r -> {
			Map<String, String> f = own(st, r, r.get("houseid", ""));
			return f == null ? AppCalls.json("code", "010", "message", "房源不存在") : publish(st, r, f);
		});
		s.on("WordFilter", r -> {
			Xml x = new Xml();
			for (Map<String, String> w : st.t("bannedword"))
				x.open("keyword").tag("name", w.get("word")).close("keyword");
			return x.toString();
		});
		s.on("HouseCount", r -> {
			long owners = st.all("flat", "city", r.get("city", "")).stream()
					.filter(f -> "JX".equals(f.get("housetype")) && st.listed(f)).map(f -> f.get("owner")).distinct().count();
			return new Xml().tag("housecount", owners).toString();
		});
		s.on("sethousestatus.api", r -> {
			Map<String, String> f = own(st, r, r.get("houseid", ""));
			boolean on = "on".equals(r.get("rentstatus"));
			if (f == null)
				return AppCalls.json("code", "010", "message", "房源不存在");
			f.put("state", on ? "1" : "0");
			if (!on)
				f.remove("topuntil");
			return AppCalls.json("code", "100", "message", on ? "房源已重新出租" : "房源已下架");
		});
		s.on("HouseDelete", r -> {
			Map<String, String> f = own(st, r, r.get("houseid", ""));
			String error = f == null ? "房源不存在" : st.listed(f) ? "请先下架房源" : null;
			if (error == null)
				st.t("flat").remove(f);
			return new Xml().tag("result", error == null ? "100" : "001").tag("message", error == null ? "删除成功" : error).toString();
		});
		s.on("RefreshHouse.aspx", r -> {
			Map<String, String> f = own(st, r, r.get("houseid", ""));
			if (f == null || !st.listed(f))
				return new Xml().tag("state", "0").tag("result", "001").tag("message", "房源不存在或已下架").toString();
			f.put("days", "0");
			show(st, f);
			return new Xml().tag("state", "1").tag("result", "100").tag("message", "刷新成功").toString();
		});
		s.on("modifyrent.api", r -> {
			Map<String, String> f = own(st, r, r.get("houseid", ""));
			double rent = num(r.get("rent", ""), 0);
			if (f == null || rent < 100 || rent > 100000)
				return AppCalls.json("code", "010", "message", f == null ? "房源不存在" : "租金有误");
			f.put("price", String.valueOf((long) rent));
			return AppCalls.json("code", "100", "message", "修改成功");
		});
		top(s, st);
		delegation(s, st);
		simple(s, st);
		s.on("GetHouseViewAgenda", r -> agenda(st, r));
	}

	/**
	 * The simple listing form (zfhouseinput, after an SMS code from zfmessagerenzheng) and the
	 * listings of a phone (personlist), deleted with delzfhouse.
	 */
	static void simple(StandInServer s, Store st) {
		s.on("zfmessagerenzheng", r -> {
			String sent = LoginCalls.send(st, r.get("mobile", ""), "publish", null);
			boolean ok = sent.contains("<return_result>100<");
			return new Xml().tag("code", ok ? "1" : "0").tag("message", ok ? "验证码已发送" : "手机号格式不正确").toString();
		});
		s.on("zfhouseinput", r -> {
			Map<String, String> had = r.get("houseid") == null ? null : own(st, r, r.get("houseid"));
			if (r.get("houseid") != null && had == null || !LoginCalls.check(st, r.get("mobile", ""), "publish", r.get("messagecode")))
				return new Xml().tag("result", "001").tag("message", had == null && r.get("houseid") != null ? "房源不存在" : "验证码错误").toString();
			Req form = new Req(r.host, r.path, null, "");
			String[][] names = { { "mobilephone", "mobile" }, { "rent", "price" }, { "square", "buildingarea" }, { "badrooms", "room" },
					{ "diningrooms", "hall" }, { "toilets", "toilet" }, { "direction", "forward" }, { "Fitment", "fitment" },
					{ "description", "boardcontent" }, { "contact", "contactperson" }, { "paycircle", "payinfo" }, { "sharedSex", "rentgender" },
					{ "images", "shineiimg" }, { "floor", "floor" }, { "totalfloor", "totalfloor" }, { "projcode", "projcode" },
					{ "city", "city" }, { "equitment", "equitment" } };
			for (String[] n : names)
				if (r.get(n[1]) != null)
					form.p.put(n[0], r.get(n[1]));
			form.p.put("type", "整租".equals(r.get("renttype")) ? "1" : "2");
			Map<?, ?> answer = new Gson().fromJson(publish(st, form, had), Map.class);
			boolean ok = "100".equals(answer.get("code"));
			return new Xml().tag("result", ok ? "100" : "001").tag("code", ok ? "100" : answer.get("code")).tag("message", answer.get("message"))
					.tag("houseid", answer.get("houseid")).toString();
		});
		s.on("personlist", r -> {
			String[] cm = r.get("citymobile", "&").split("&", 2);
			Map<String, String> u = st.find("user", "phone", cm.length > 1 ? cm[1] : "");
			List<Map<String, String>> mine = new ArrayList<>();
			for (Map<String, String> f : u == null ? List.<Map<String, String>>of() : st.all("flat", "owner", u.get("userid")))
				if (f.get("city").equals(cm[0]) && st.listed(f))
					mine.add(f);
			return new Xml().tag("result", "100").tag("allcount", mine.size()).items("houselist", mine, "houseid city purpose renttype=rentway title"
					+ " price pricetype='元/月' rentway=roomtype rentgender registdate=createtime inserttime=createtime projcode projname district"
					+ " comarea address contactperson=cname mobilecode=cphone room hall Toilet=toilet forward totlefloor=totalfloor floor"
					+ " buildingarea=buildarea description payinfo=pay fitment titleimage").toString();
		});
		s.on("OtherDetail_del", r -> new Xml().open("result").tag("result",
				st.find("flat", "houseid", r.get("sfhouseid", r.get("HouseID", ""))) != null ? "100" : "001").close("result").toString());
		s.on("delzfhouse", r -> {
			Map<String, String> f = own(st, r, r.get("houseid", ""));
			if (f != null)
				st.t("flat").remove(f);
			return new Xml().tag("result", f != null ? "100" : "001").tag("message", f != null ? "删除成功" : "房源不存在").toString();
		});
	}

	/**
	 * Entrusting a flat to agents: PublishDelegateHouse.api publishes it and pushes it to the
	 * city's agents (setting agentcountperpush a push; table "delegation"), which can be pushed
	 * again, cancelled agent by agent, or stopped with the flat.
	 */
	static void delegation(StandInServer s, Store st) {
		s.on("PublishDelegateHouse.api", r -> {
			String answer = publish(st, r, null);
			Map<String, String> f = st.find("flat", "houseid", String.valueOf(new Gson().fromJson(answer, Map.class).get("houseid")));
			if (f == null)
				return answer;
			f.put("delegateid", "D" + ++st.serial);
			f.put("pushNum", "0");
			push(st, f);
			return AppCalls.json("code", "100", "message", "发布成功", "houseid", f.get("houseid"), "delegateid", f.get("delegateid"));
		});
		s.on("SendHouseDelegateAgain.api", r -> {
			Map<String, String> f = delegated(st, r.get("houseid", ""), r.get("delegateid", ""));
			if (f == null || num(f.get("pushNum"), 0) >= 2)
				return AppCalls.json("code", "010", "message", f == null ? "委托不存在" : "推送次数已用完");
			push(st, f);
			return AppCalls.json("code", "100", "message", "推送成功");
		});
		s.on("housedelegate.api", r -> {
			Map<String, String> f = delegated(st, r.get("houseid", ""), r.get("delegateid"));
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, String> d : f == null ? List.<Map<String, String>>of() : st.all("delegation", "delegateid", f.get("delegateid"))) {
				Map<String, String> a = st.find("agent", "agentcode", d.get("agentcode"));
				Map<String, Object> m = new LinkedHashMap<>();
				for (String[] kv : new String[][] { { "delegateid", d.get("delegateid") }, { "agentid", a.get("agentcode").replaceAll("\\D", "") },
						{ "agentname", a.get("name") }, { "comname", a.get("company") }, { "photourl", "http://img.rentapp.example/viewimage/agent/" + a.get("agentcode") + ".jpg" },
						{ "managername", a.get("agentcode") }, { "creditflag", "1" }, { "creditphoto", "" }, { "idcardflag", "1" }, { "idcardphoto", "" },
						{ "callingcardflag", "1" }, { "callingcardphoto", "" }, { "agentcardflag", "1" }, { "agentcardphoto", "" },
						{ "district", f.get("district") }, { "comarea", f.get("comarea") }, { "mobilecode", a.get("phone") }, { "isagentonline", "1" },
						{ "delegatetimes", String.valueOf(st.all("delegation", "agentcode", a.get("agentcode")).size()) },
						{ "delegaterelationid", d.get("relationid") } })
					m.put(kv[0], kv[1]);
				out.add(m);
			}
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("code", f == null ? "010" : "100");
			m.put("count", out.size());
			m.put("delegatess", out);
			return new Gson().toJson(m);
		});
		s.on("canceldelegate.api", r -> {
			Map<String, String> f = delegated(st, r.get("houseid", ""), r.get("delegateid", ""));
			List<String> ids = List.of(r.get("delegateAndAgentIdStr", "").split(","));
			boolean gone = f != null && st.t("delegation").removeIf(d -> d.get("delegateid").equals(f.get("delegateid")) && ids.contains(d.get("relationid")));
			return AppCalls.json("code", gone ? "100" : "010", "message", gone ? "取消成功" : "委托不存在");
		});
		s.on("DeleteDelegateRelease.api", r -> {
			Map<String, String> f = st.t("flat").stream().filter(x -> r.get("DelegateId", "").equals(x.get("delegateid"))).findFirst().orElse(null);
			if (f == null)
				return AppCalls.json("code", "010", "message", "委托不存在");
			st.t("delegation").removeIf(d -> d.get("delegateid").equals(f.get("delegateid")));
			st.t("flat").remove(f);
			return AppCalls.json("code", "100", "message", "已停止委托");
		});
		s.on("contactlog.api", r -> new Xml().open("countinfo").tag("count", "0").close("countinfo").toString());
	}

	/** The entrusted flat; a delegate id given must be the flat's. */
	static Map<String, String> delegated(Store st, String houseid, String delegateid) {
		Map<String, String> f = st.find("flat", "houseid", houseid);
		return f != null && f.get("delegateid") != null && (delegateid == null || delegateid.equals(f.get("delegateid"))) ? f : null;
	}

	/** Pushes the flat to the city's agents it has not reached yet, so many a push. */
	static void push(Store st, Map<String, String> f) {
		int n = (int) num(st.settings.get("agentcountperpush"), 3);
		for (Map<String, String> a : st.all("agent", "city", f.get("city"))) {
			if (n == 0)
				break;
			if (st.all("delegation", "delegateid", f.get("delegateid")).stream().anyMatch(d -> d.get("agentcode").equals(a.get("agentcode"))))
				continue;
			Map<String, String> d = new LinkedHashMap<>();
			d.put("relationid", "R" + ++st.serial);
			d.put("delegateid", f.get("delegateid"));
			d.put("houseid", f.get("houseid"));
			d.put("agentcode", a.get("agentcode"));
			st.t("delegation").add(d);
			n--;
		}
		f.put("pushNum", String.valueOf((int) num(f.get("pushNum"), 0) + 1));
		f.put("lastPushTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
	}

	/** Top placement: the city's kind and prices, red packets for it, orders and their payment. */
	static void top(StandInServer s, Store st) {
		s.on("IsBigCity", r -> {
			Map<String, String> c = st.find("topprice", "city", r.get("city", ""));
			return new Xml().tag("result", c == null ? "001" : c.get("kind")).tag("settop", c == null ? "n" : "y").toString();
		});
		s.on("GetPromotionPrice.aspx", r -> {
			Map<String, String> c = st.find("topprice", "city", r.get("city", ""));
			return c == null ? new Xml().tag("result", "001").toString()
					: new Xml().tag("result", "100").tag("cityname", c.get("city")).fields(c, "projprice comareaprice cityprice"
							+ " districtprice youhuiprice3=yh3 youhuiprice7=yh7 youhuiprice15=yh15 youhuiprice30=yh30").toString();
		});
		s.on("GetOnePurposeBonus.aspx", r -> {
			List<Map<String, String>> mine = bonuses(st, r.get("userid", ""), r.get("Purpose", ""));
			BigDecimal sum = mine.stream().map(b -> money(b.get("amount"))).reduce(BigDecimal.ZERO, BigDecimal::add);
			return new Xml().tag("result", "100").tag("bonus_id", String.join(",", mine.stream().map(b -> b.get("bonus_id")).toList()))
					.tag("bonusamount", sum.toPlainString()).toString();
		});
		s.on("createorder.aspx", r -> {
			Map<String, String> f = st.find("flat", "houseid", r.get("HouseId", "")), c = st.find("topprice", "city", r.get("city", ""));
			int type = (int) num(r.get("CheckType", ""), 0), days = (int) num(r.get("Days", ""), 0);
			String error = f == null || !f.get("owner").equals(r.get("userid")) || !st.listed(f) ? "房源不存在或已下架"
					: c == null ? "该城市暂未开通置顶服务" : type < 1 || type > 6 || !List.of(1, 3, 7, 15, 30).contains(days) ? "请选择置顶关键词和天数"
					: top(st, f) ? "该房源正在置顶" : null;
			if (error != null)
				return new Xml().tag("result", "001").tag("message", error).toString();
			// a day of each keyword bought (1 community, 2 business area, 3 both; 4 city, 5 district, 6 both), less the discount
			BigDecimal day = BigDecimal.ZERO;
			String[] keys = { "projprice", "comareaprice", "cityprice", "districtprice" };
			int first = type > 3 ? 2 : 0, pick = (type - 1) % 3;
			for (int k = 0; k < 2; k++)
				if (pick == 2 || pick == k)
					day = day.add(money(c.get(keys[first + k])));
			BigDecimal amount = day.multiply(BigDecimal.valueOf(days)).multiply(days == 1 ? BigDecimal.ONE : money(c.get("yh" + days)))
					.setScale(2, RoundingMode.HALF_UP);
			Map<String, String> o = new LinkedHashMap<>();
			o.put("orderid", "T" + ++st.serial);
			o.put("userid", f.get("owner"));
			o.put("houseid", f.get("houseid"));
			o.put("days", String.valueOf(days));
			o.put("amount", amount.toPlainString());
			o.put("bonus", "0");
			o.put("paid", "0");
			st.t("toporder").add(o);
			WalletCalls.trade(st, o.get("userid"), "top", o.get("orderid"), amount);
			return new Xml().tag("result", "100").tag("message", "成功").tag("orderid", o.get("orderid")).tag("allmoney", o.get("amount"))
					.tag("houseid", f.get("houseid")).tag("days", o.get("days")).tag("city", f.get("city")).tag("bid", "ZFTOP")
					.tag("notifyurlnew", WalletCalls.NOTIFY)
					.tag("tradetype", "3").tag("title", "租房帮-购买置顶").tag("extraparam", f.get("houseid")).tag("PaymentMode", "1")
					.toString();
		});
		// Consume=Y pays the whole order with red packets; Consume=N sets red packets aside for part of it
		s.on("ConsumeBonus.aspx", r -> {
			Map<String, String> o = st.find("toporder", "orderid", r.get("OrderId", ""));
			BigDecimal amount = money(r.get("Amount", "")), due = o == null ? BigDecimal.ZERO : money(o.get("amount")).subtract(money(o.get("bonus")));
			boolean whole = "Y".equals(r.get("Consume"));
			List<Map<String, String>> mine = o == null ? List.of() : bonuses(st, o.get("userid"), "pc_buyingservice");
			BigDecimal have = o == null ? BigDecimal.ZERO : held(st, o.get("userid"));
			String error = o == null || "1".equals(o.get("paid")) ? "订单不存在或已支付" : amount.signum() <= 0 || amount.compareTo(have) > 0 ? "红包余额不足"
					: whole && amount.compareTo(due) < 0 ? "红包金额不足以支付订单" : null;
			if (error != null)
				return new Xml().tag("result", "001").tag("message", error).toString();
			BigDecimal use = amount.min(due), left = use;
			for (Map<String, String> b : mine) {
				BigDecimal take = left.min(money(b.get("amount")));
				b.put("amount", money(b.get("amount")).subtract(take).toPlainString());
				left = left.subtract(take);
			}
			Map<String, String> w = st.find("wallet", "userid", o.get("userid"));
			if (w != null)
				w.put("bonus", money(w.get("bonus")).subtract(use).max(BigDecimal.ZERO).toPlainString());
			o.put("bonus", money(o.get("bonus")).add(use).toPlainString());
			due(st, o);
			if (whole)
				paid(st, o);
			return new Xml().tag("result", "100").tag("message", whole ? "购买置顶成功" : "红包已使用").toString();
		});
		s.on("CancelUseBonus.aspx", r -> {
			Map<String, String> o = st.find("toporder", "orderid", r.get("OrderId", ""));
			if (o == null || "1".equals(o.get("paid")) || money(o.get("bonus")).signum() == 0)
				return new Xml().tag("result", "001").tag("message", "没有可退回的红包").toString();
			List<Map<String, String>> mine = bonuses(st, o.get("userid"), "pc_buyingservice");
			Map<String, String> b = mine.isEmpty() ? null : mine.get(0), w = st.find("wallet", "userid", o.get("userid"));
			if (b != null)
				b.put("amount", money(b.get("amount")).add(money(o.get("bonus"))).toPlainString());
			if (w != null)
				w.put("bonus", money(w.get("bonus")).add(money(o.get("bonus"))).toPlainString());
			o.put("bonus", "0");
			due(st, o);
			return new Xml().tag("result", "100").tag("message", "红包已退回").toString();
		});
		s.on("CancelPromotion.api", r -> {
			Map<String, String> f = own(st, r, r.get("houseid", ""));
			if (f == null || !top(st, f))
				return new Xml().tag("result", "001").tag("message", "该房源没有置顶").toString();
			f.remove("topuntil");
			return new Xml().tag("result", "100").tag("message", "取消置顶成功").toString();
		});
	}

	/** The order's trade asks what the red packets set aside leave to pay. */
	static void due(Store st, Map<String, String> o) {
		st.find("trade", "outtradeno", o.get("orderid")).put("amount", money(o.get("amount")).subtract(money(o.get("bonus"))).toPlainString());
	}

	/** The least a top order's trade may ask when it is made: its amount less the red packets the user could still set aside. */
	static BigDecimal least(Store st, Map<String, String> t) {
		return money(t.get("amount")).subtract(held(st, t.get("userid"))).max(BigDecimal.ZERO);
	}

	static BigDecimal held(Store st, String userid) {
		return bonuses(st, userid, "pc_buyingservice").stream().map(b -> money(b.get("amount"))).reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	/** The order is paid: its flat stays on top for the days bought (after any days left). */
	static void paid(Store st, Map<String, String> o) {
		Map<String, String> f = st.find("flat", "houseid", o.get("houseid"));
		o.put("paid", "1");
		if (f != null)
			f.put("topuntil", String.valueOf(Math.max(System.currentTimeMillis(), (long) num(f.getOrDefault("topuntil", "0"), 0))
					+ Long.parseLong(o.get("days")) * 86400000L));
	}

	static boolean top(Store st, Map<String, String> f) {
		return st.listed(f) && num(f.getOrDefault("topuntil", "0"), 0) > System.currentTimeMillis();
	}

	/** The landlord fields of a row of the my-houses list (see MINE). */
	static void mine(Store st, Map<String, String> m) {
		long left = (long) num(m.getOrDefault("topuntil", "0"), 0) - System.currentTimeMillis();
		boolean top = top(st, m);
		m.put("ispromoting", top ? "1" : "0");
		m.put("popularize", top ? "2" : "1");
		m.put("topdays", top ? String.valueOf((left + 86399999L) / 86400000L) : "0");
		m.put("sfhousestate", st.find("shot", "houseid", m.get("houseid")) != null ? "1" : "0");
		if (m.get("delegateid") != null)
			m.put("entrustNum", String.valueOf(st.all("delegation", "delegateid", m.get("delegateid")).size()));
	}

	/** The user's red packets still holding money that are good for the purpose. */
	static List<Map<String, String>> bonuses(Store st, String userid, String purpose) {
		return st.all("redpacket", "userid", userid).stream().filter(b -> money(b.get("amount")).signum() > 0 && num(b.get("valid"), 0) > 0
				&& st.all("bonuspurpose", "bonus_id", b.get("bonus_id")).stream().anyMatch(p -> p.get("purpose").equals(purpose))).toList();
	}

	/** The user's flat: named by houseid, the user by myuserid/userid or by the owner's mobile. */
	static Map<String, String> own(Store st, Req r, String houseid) {
		Map<String, String> f = st.find("flat", "houseid", houseid);
		String uid = r.first("myuserid", "userid", "userId"), mobile = r.first("mobile", "mobilephone");
		Map<String, String> u = f == null ? null : st.find("user", "userid", f.get("owner"));
		return u != null && (u.get("userid").equals(uid) || u.get("phone").equals(mobile)) ? f : null;
	}

	/**
	 * PublishPersonalHouse.api (a new flat) and EditHouseinfo.api (the given one): the form's fields
	 * become a personal flat of the user; banned words leave its description.
	 */
	static String publish(Store st, Req r, Map<String, String> had) {
		String uid = r.first("myuserid", "userid");
		Map<String, String> u = uid != null ? st.find("user", "userid", uid) : st.find("user", "phone", r.get("mobilephone", ""));
		Map<String, String> c = st.find("community", "projcode", r.get("projcode", ""));
		double rent = num(r.get("rent", ""), 0), square = num(r.get("square", ""), 0);
		String error = u == null ? "请先登录" : rent < 100 || rent > 99999 ? "租金须在100-99999元之间" : square < 1 || square > 499 ? "面积须在1-499平米之间"
				: r.get("description") == null ? "房源描述不能为空" : null;
		if (error != null)
			return AppCalls.json("code", "010", "message", error);
		if (c == null || r.get("city") != null && !r.get("city").equals(c.get("city")))
			return AppCalls.json("code", "116", "message", "小区信息有误，请重新选择小区");
		boolean whole = "1".equals(r.get("type"));
		String rtype = "hzdj";
		for (String[] t : ROOMTYPES)
			if (t[0].equals(r.get("roomtype")))
				rtype = t[1];
		String text = r.get("description");
		for (Map<String, String> w : st.t("bannedword"))
			text = text.replace(w.get("word"), "");
		Map<String, String> f = had != null ? had : new LinkedHashMap<>();
		f.put("houseid", had != null ? had.get("houseid") : String.valueOf(31000000 + ++st.serial));
		f.put("housetype", "JX");
		f.put("projcode", c.get("projcode"));
		f.put("rtype", whole ? "zz" : rtype);
		f.put("room", r.get("badrooms", "1"));
		f.put("hall", r.get("diningrooms", "0"));
		f.put("toilet", r.get("toilets", "1"));
		f.put("buildarea", String.valueOf((long) square));
		f.put("price", String.valueOf((long) rent));
		f.put("floor", r.get("floor", "1"));
		f.put("totalfloor", r.get("totalfloor", r.get("floor", "1")));
		f.put("forward", r.get("direction", "南"));
		f.put("fitment", r.get("Fitment", "简装修"));
		f.put("equipment", r.get("equitment", ""));
		f.putIfAbsent("tags", "");
		f.put("rentgender", whole ? "不限" : r.get("sharedSex", "不限").replace("性别", ""));
		f.put("owner", u.get("userid"));
		f.putIfAbsent("days", "0");
		f.put("pay", r.get("paycircle", "押一付三"));
		f.putIfAbsent("state", "1");
		f.put("text", text);
		f.put("contact", r.get("contact", u.get("nickname")));
		String pics = r.get("images", "");
		f.put("pics", String.join(",", Arrays.stream(pics.split(";")).map(p -> p.split(",")[0]).filter(p -> !p.isEmpty()).toList()));
		f.put("cover", r.get("frontpage", f.get("pics").split(",")[0]));
		show(st, f);
		if (had == null)
			st.t("flat").add(f);
		return AppCalls.json("code", "100", "message", had == null ? "发布成功" : "修改成功", "houseid", f.get("houseid"));
	}

	/** The flat's shown fields: the community's and the owner's (Store.join), then the landlord's own text, contact and pictures. */
	static void show(Store st, Map<String, String> f) {
		st.join(f);
		if (f.get("text") == null)
			return;
		f.put("description", f.get("text"));
		f.put("cname", f.get("contact"));
		if (!f.get("cover").isEmpty()) {
			f.put("titleimage", f.get("cover"));
			f.put("images", f.get("pics"));
		}
	}

	static BigDecimal money(String s) {
		return new BigDecimal(num(s, 0)).setScale(2, RoundingMode.HALF_UP);
	}

	/**
	 * GetHouseViewAgenda: the viewings of the platform flats of the landlord (the user of ownerPhone)
	 * in the city, one group a day, the latest day first; a flat's advisor shows it.
	 */
	static String agenda(Store st, Req r) {
		Map<String, String> u = st.find("user", "phone", r.get("ownerPhone", ""));
		TreeMap<String, List<Map<String, String>>> days = new TreeMap<>(Comparator.reverseOrder());
		for (Map<String, String> b : st.t("booking"))
			for (String id : b.get("houses").split(","))
				if (u != null && b.get("city").equals(r.get("city")) && st.all("platformflat", "houseid", id).stream()
						.anyMatch(p -> p.get("landlord").equals(u.get("userid")))) {
					Map<String, String> f = st.find("flat", "houseid", id), a = RenterCalls.agent(st, b.get("agent")), v = new HashMap<>();
					String time = RenterCalls.time(st, b);
					v.put("name", a.get("name"));
					v.put("phone", a.get("phone"));
					v.put("avatar", RenterCalls.avatar(a));
					v.put("time", time.substring(0, 16));
					v.put("address", f.get("projname") + " " + f.get("address"));
					v.put("status", RenterCalls.viewed(b) ? "已带看" : "已确认");
					days.computeIfAbsent(time.substring(0, 10), k -> new ArrayList<>()).add(v);
				}
		Xml x = new Xml();
		String today = RenterCalls.now("yyyy-MM-dd");
		days.forEach((day, views) -> x.open("DailyViewItems").tag("ViewDate", day).tag("IsTodayMeeting", day.equals(today) ? "1" : "0")
				.items("HouseViewItem", views, "AgentName=name AgentAvatar=avatar AgentPhone=phone MeetingTime=time HouseAddress=address"
						+ " IsChangeMeetingTime='0' OrderStatusDesc=status").close("DailyViewItems"));
		return x.toString();
	}
}
