package standin;

import static standin.Store.num;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Req;

/**
 * Stand-in backend: the flat calls. Lists with their filters and paging (zflist, NearbyHouse,
 * easilyFindHouseByMap), keyword search, a flat's detail with its community and comments, and
 * the viewing list (prebook) that the platform flats' detail screen fills.
 */
class HouseCalls {
	/** entity.ESFListInfo, item "houseinfo" of the lists. */
	static final String ESF = "houseid housetype city district comarea projcode projname address coord_x coord_y purpose"
			+ " room hall buildarea price pricetype='元/月' rentway renttype=rentway roomtype roommatecount roomid floor"
			+ " totalfloor forward fitment equipment tags rentgender title titleimage isimage='1' imagecount='4'"
			+ " createtime agentcode managername=cname mobilephone=cphone telephone=cphone comname=company commission"
			+ " subway=line buildingnumber unitnumber";
	/** entity.ZFDetail, bean "house" of zfinfo/jxinfo/OtherDetail (also the my-houses list). */
	static final String DETAIL = "houseid housetype city district comarea projcode projname address title housetitle=title"
			+ " price paytype=pay paydetail=pay room=roomtext hall houseroom=room roomnum=room hallnum=hall toilet"
			+ " toiletnum=toilet rentintent=rentway renttype=rentway hztype=roomtype rentinfo floor=floortext"
			+ " housefloor=floor totalfloor faceto=forward forward allacreage=buildarea buildingarea=buildarea fitment"
			+ " roomsets=equipment purpose coordx=coord_x coordy=coord_y titleimg=titleimage topimage=titleimage"
			+ " shinimgs=images phone=cphone managername=cname chinesename=cname comname=company agentcode isagent"
			+ " linkurl description timediff gendertype=rentgender rentgender housecount buildingnum=buildingnumber"
			+ " buildingunit=unitnumber unitnumber";
	/** entity.ZFBusinessDetail: LeaseHouseDetailDTO of dsinfo, LeaseRoomDetailDTO of GetRoomDetail. */
	static final String DS = "HouseID=houseid RoomID=roomid ProjCode=projcode ProjName=projname Purpose=purpose city"
			+ " District=district ComArea=comarea Address=address coord_x coord_y Price=price PriceType='元/月' Room=room"
			+ " Hall=hall RoomType=roomtype BuildArea=buildarea Forward=forward Fitment=fitment FloorPosition=floorpos"
			+ " PayDetail=pay SexLimit=rentgender LeaseStyle=rentway HouseCategory=housecategory Equipment=equipment"
			+ " OwnerDescription=description UpdateTime=updatetime PhotoUrl=titleimage ShinImgs=images linkurl"
			+ " Phone400=cphone OwnerPhone400=cphone IsOpenDisctrict='1' ShikanTitle=title";
	/** entity.ZFComment. */
	static final String COMMENT = "CommentType=type UserName=user Description=text StarNum=stars Tags=tags InsertTimeStr=time PhotoUrls=photos";
	/** entity.PrebookHouseDetailDto / InvalidPrebookHouseDetailDto. */
	static final String PREBOOK = "HouseId=houseid RoomId=roomid ProjName=projname District=district ComArea=comarea"
			+ " Price=price PriceType='元/月' Room=room Hall=hall RoomType=roomtype BuildArea=buildarea PhotoUrl=titleimage"
			+ " HouseStatus=status BuildingNumber=buildingnumber UnitNumber=unitnumber";
	/** entity.ProjInfo of GetNewBuildingDic. */
	static final String PROJ = "newcode=projcode projname address district comarea coord_x=x coord_y=y createtime=year"
			+ " projtype='住宅' developer propertymanage=property bustext=bus pricerent rentnum";

	static void register(StandInServer s) {
		Store st = s.store;
		s.on("zflist NearbyHouse", r -> list(st, r));
		s.on("easilyFindHouseByMap", r -> map(st, r));
		s.on("zidonghouse", r -> keywords(st, r));
		s.on("getHotSearchWord", r -> hotWords(st, r));
		s.on("getCoordinates", r -> {
			Map<String, String> c = r.get("projcodes") != null
					? st.find("community", "projcode", r.get("projcodes").split(",")[0])
					: st.find("city", "name", r.get("city", ""));
			return c == null ? new Xml().toString() : new Xml().tag("coordx", c.get("x")).tag("coordy", c.get("y")).toString();
		});
		s.on("zfinfo jxinfo OtherDetail", r -> {
			Map<String, String> f = st.find("flat", "houseid", r.get("houseid", ""));
			Xml x = new Xml();
			if (!st.listed(f))
				return x.open("house").tag("houseid", r.get("houseid")).close("house").toString();
			int n = 0;
			for (String url : f.get("images").split(","))
				x.open("imageentity").tag("photoid", f.get("houseid") + "_" + ++n).tag("photourl", url)
						.tag("albumname", "室内图").close("imageentity");
			Map<String, String> d = new HashMap<>(f);
			d.put("housecount", String.valueOf(st.countByOwner(f.get("owner"))));
			d.put("price", f.get("price") + "元/月"); // the rent with its unit, which the app splits off
			return x.item("house", d, DETAIL).toString();
		});
		s.on("dsinfo", r -> dsDetail(st, st.find("flat", "houseid", r.get("houseid", "")), "LeaseHouseDetailDTO",
				"LeaseHouseCommentDetailDto"));
		s.on("GetRoomDetail", r -> dsDetail(st, st.find("flat", "roomid", r.get("roomId", "")), "LeaseRoomDetailDTO",
				"CommentList"));
		s.on("GetCommentList", r -> new Xml().open("CommentListApiDTO")
				.items("CommentDetailApiDTO", comments(st, r.get("HouseId", "")), COMMENT).close("CommentListApiDTO").toString());
		s.on("GetNewBuildingDic", r -> {
			Map<String, String> c = st.find("community", "projcode", r.get("newcode", ""));
			if (c == null)
				return new Xml().toString();
			Map<String, String> p = new HashMap<>(c);
			List<Map<String, String>> flats = new ArrayList<>();
			for (Map<String, String> f : st.all("flat", "projcode", c.get("projcode")))
				if (st.listed(f))
					flats.add(f);
			p.put("rentnum", String.valueOf(flats.size()));
			// the mean rent in 元/月, as a number (the community page adds the unit)
			p.put("pricerent", flats.isEmpty() ? "" : String.valueOf(Math.round(flats.stream().mapToDouble(f -> num(f.get("price"), 0)).average().getAsDouble())));
			return new Xml().fields(p, PROJ).toString();
		});
		favourites(s, st);
		s.on("AddPrebookHouse IsValidPrebookHouse", r -> {
			Map<String, String> f = st.find("flat", "houseid", r.get("houseId", ""));
			List<String[]> list = st.prebooks.computeIfAbsent(r.get("userId", ""), k -> new ArrayList<>());
			boolean in = list.stream().anyMatch(e -> e[0].equals(r.get("houseId")));
			// -95: in a booking still to come
			boolean booked = RenterCalls.mine(st, r.get("userId", ""), null).stream()
					.anyMatch(b -> !RenterCalls.viewed(b) && List.of(b.get("houses").split(",")).contains(r.get("houseId")));
			String result = in ? "-94" : booked ? "-95" : !st.listed(f) || !"2".equals(f.get("housecategory")) ? "-99" : "1";
			if (result.equals("1") && "AddPrebookHouse".equals(r.get("messagename")))
				list.add(new String[] { f.get("houseid"), f.get("roomid") });
			return new Xml().tag("result", result).tag("message", result.equals("1") ? "成功" : "不能加入看房清单").toString();
		});
		s.on("RemovePrebookHouse", r -> {
			List<String> gone = new ArrayList<>(Arrays.asList(r.get("houseIds", "").split(",")));
			for (String pair : r.get("roomIds", "").split("\\|"))
				gone.add(pair.split(",")[0]);
			List<String[]> list = st.prebooks.getOrDefault(r.get("userId", ""), new ArrayList<>());
			boolean removed = list.removeIf(e -> gone.contains(e[0]));
			return new Xml().tag("result", removed ? "1" : "0").tag("message", removed ? "删除成功" : "清单中没有这些房源").toString();
		});
		s.on("GetAllPrebookHouses", r -> {
			Xml x = new Xml().tag("result", "1").tag("message", "成功");
			for (String[] e : st.prebooks.getOrDefault(r.get("userId", ""), new ArrayList<>())) {
				Map<String, String> f = st.find("flat", "houseid", e[0]);
				if (f != null && f.get("city").equals(r.get("city"))) {
					// HouseStatus: 0 can be viewed, 2 let
					Map<String, String> m = new HashMap<>(f);
					m.put("status", st.listed(f) ? "0" : "2");
					x.item(st.listed(f) ? "PrebookHouseDetailDto" : "InvalidPrebookHouseDetailDto", m, PREBOOK);
				}
			}
			return x.toString();
		});
		// searchtype 1: for each phone of searchdata, the listed flats it published in the city within a month
		s.on("houseCountOneMonth", r -> {
			Xml x = new Xml();
			for (String phone : r.get("searchdata", "").split(","))
				x.open("user").tag("mobilecode", phone).tag("housecount", st.all("flat", "city", r.get("city", "")).stream()
						.filter(f -> phone.equals(f.get("cphone")) && st.listed(f) && num(f.get("days"), 0) <= 30).count()).close("user");
			return x.toString();
		});
	}

	/** Favourites of a user: MySelect stores, IsAlreadySelect asks, DelMySelect removes. */
	static void favourites(StandInServer s, Store st) {
		s.on("MySelect IsAlreadySelect", r -> {
			List<Map<String, String>> mine = st.favourites.computeIfAbsent(r.get("UserID", ""), k -> new ArrayList<>());
			Map<String, String> had = mine.stream().filter(m -> m.get("houseid").equals(r.get("houseid", r.get("HouseID", ""))))
					.findFirst().orElse(null);
			if (r.get("messagename").equals("IsAlreadySelect"))
				return had == null ? new Xml().tag("resultcode", "001").tag("message", "未收藏").toString()
						: new Xml().tag("resultcode", "100").tag("myselectid", had.get("myselectid")).toString();
			if (had != null)
				return new Xml().tag("result", "你已经添加过该房源了").tag("myselectid", had.get("myselectid")).toString();
			Map<String, String> m = new HashMap<>(r.p);
			m.put("myselectid", String.valueOf(++st.serial));
			m.put("time", st.date("0", "yyyy-MM-dd HH:mm:ss"));
			mine.add(m);
			return new Xml().tag("result", "添加成功").tag("resultcode", "100").tag("myselectid", m.get("myselectid")).toString();
		});
		s.on("DelMySelect", r -> {
			boolean gone = st.favourites.getOrDefault(r.get("UserID", ""), new ArrayList<>())
					.removeIf(m -> m.get("myselectid").equals(r.get("Myselectid")));
			return new Xml().tag("result_code", gone ? "100" : "001").tag("message", gone ? "成功" : "没有这条收藏").toString();
		});
	}

	/** zflist and NearbyHouse: one page of the flats that match, as entity.QueryResult of ESFListInfo. */
	static String list(Store st, Req r) {
		List<Map<String, String>> found = filter(st, r);
		String key = r.get("key");
		Xml x = new Xml().tag("result", "100").tag("message", "成功").tag("allcount", found.size()).tag("page2", r.get("page2", "0"));
		x.open("countinfo").tag("allcount", found.size()).close("countinfo");
		if (key != null) {
			if (r.get("page", "1").equals("1"))
				st.searches.merge(r.get("city", "") + "|" + key, 1, Integer::sum);
			for (Map<String, String> c : st.all("community", "city", r.get("city", "")))
				if (c.get("projname").contains(key) || key.contains(c.get("projname"))) {
					x.tag("keyX", c.get("x")).tag("keyY", c.get("y"));
					break;
				}
		}
		return x.items("houseinfo", page(found, r, 20), ESF).toString();
	}

	/** easilyFindHouseByMap: the matching flats grouped by community, one map marker each. */
	static String map(Store st, Req r) {
		Map<String, Map<String, String>> groups = new LinkedHashMap<>();
		List<Map<String, String>> found = filter(st, r);
		for (Map<String, String> f : found) {
			Map<String, String> g = groups.get(f.get("projcode"));
			if (g == null) {
				Map<String, String> c = st.find("community", "projcode", f.get("projcode"));
				groups.put(f.get("projcode"), g = new HashMap<>(f));
				g.put("mapx", c.get("x"));
				g.put("mapy", c.get("y"));
				g.put("housecount", "0");
			}
			g.put("housecount", String.valueOf(Integer.parseInt(g.get("housecount")) + 1));
			g.put("price", String.valueOf((int) Math.min(num(g.get("price"), 0), num(f.get("price"), 0))));
		}
		String in = "1";
		double[] at = centre(r);
		if (at != null) {
			Map<String, String> near = st.t("city").stream().min(Comparator.comparingDouble(
					c -> Store.km(at[0], at[1], num(c.get("x"), 0), num(c.get("y"), 0)))).get();
			in = near.get("name").equals(r.get("city")) ? "1" : "0";
		}
		return new Xml().tag("result", "100").tag("allcount", found.size()).tag("loupancount", groups.size())
				.tag("isCorrentCity", in).tag("page2", r.get("page2", "0"))
				.items("houseinfo", page(new ArrayList<>(groups.values()), r, 50),
						"projcode projname city district comarea mapx mapy housecount price").toString();
	}

	static List<Map<String, String>> page(List<Map<String, String>> all, Req r, int size) {
		int n = (int) num(r.get("pagesize", ""), size), from = ((int) num(r.get("page", ""), 1) - 1) * n;
		return from >= all.size() || from < 0 ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + n));
	}

	/** The point a search is around: the middle of the rectangle x1,y1-x2,y2, or x1,y1 alone. */
	static double[] centre(Req r) {
		double x1 = num(r.first("X1", "x1"), 0), y1 = num(r.first("Y1", "y1"), 0);
		if (x1 == 0 || y1 == 0)
			return null;
		double x2 = num(r.first("X2", "x2"), x1), y2 = num(r.first("Y2", "y2"), y1);
		return new double[] { (x1 + x2) / 2, (y1 + y2) / 2, x1, y1, x2, y2 };
	}

	/** The listed flats that match the list parameters the app sends, in the order asked for. */
	static List<Map<String, String>> filter(Store st, Req r) {
		String key = r.first("key", "keyword");
		double[] at = centre(r);
		boolean rect = at != null && r.first("X2", "x2") != null && r.first("Y2", "y2") != null;
		// distance: within so many km of x1,y1; distance2 (used without distance): "3" or a ring "[3,10]"
		double[] ring = r.get("distance") != null ? new double[] { 0, num(r.get("distance"), 0) }
				: r.get("distance2") == null ? null : r.get("distance2").contains(",") ? range(r.get("distance2"))
						: new double[] { 0, num(r.get("distance2"), 0) };
		List<String> codes = r.get("projectcodes") == null ? null : Arrays.asList(r.get("projectcodes").split(","));
		List<String> types = r.get("housetype") == null ? null
				: Arrays.asList(r.get("housetype").toUpperCase().replace("JJR", "AGT").split(","));
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> f : st.t("flat")) {
			double x = num(f.get("coord_x"), 0), y = num(f.get("coord_y"), 0);
			if (!st.listed(f) || !is(f, "city", r.get("city")) || !is(f, "district", r.get("district"))
					|| !is(f, "comarea", r.get("comarea")) || !is(f, "line", r.get("subway_line"))
					|| !is(f, "station", r.get("subway_station")) || !is(f, "purpose", r.get("purpose"))
					|| codes != null && !codes.contains(f.get("projcode")) || types != null && !types.contains(f.get("housetype"))
					|| "1".equals(r.get("railwaytype")) && f.get("line").isEmpty()
					|| key != null && !(f.get("title") + f.get("address") + f.get("district") + f.get("comarea") + f.get("line")
							+ f.get("station")).contains(key)
					|| !in(f.get("price"), new double[] { num(r.get("pricemin", ""), 0), num(r.get("pricemax", ""), 1e9) })
					|| !in(f.get("room"), range(r.get("room"))) || !in(f.get("roommatecount"), range(r.get("roommatecount")))
					|| !rentType(f.get("rtype"), r.get("rtype", "all"))
					|| r.get("tags") != null && !r.get("tags").equals("不限") && !f.get("tags").contains(r.get("tags"))
					|| r.get("fitment") != null && !r.get("fitment").equals("不限") && !f.get("fitment").contains(r.get("fitment")))
				continue;
			if (r.get("equipment") != null && !Arrays.stream(r.get("equipment").split(",")).allMatch(f.get("equipment")::contains))
				continue;
			if (rect ? !(between(x, at[2], at[4]) && between(y, at[3], at[5]))
					: at != null && ring != null && !in(String.valueOf(Store.km(at[2], at[3], x, y)), ring))
				continue;
			out.add(f);
		}
		Comparator<Map<String, String>> newest = Store.by("days");
		switch (r.get("orderby", "")) {
		case "3": out.sort(Store.by("price").reversed()); break;
		case "4": out.sort(Store.by("price")); break;
		case "7": out.sort(Store.by("buildarea").reversed()); break;
		case "8": out.sort(Store.by("buildarea")); break;
		case "21": case "24": out.sort(Comparator.comparing((Map<String, String> f) -> !"JX".equals(f.get("housetype"))).thenComparing(newest)); break;
		case "17":
			if (at != null) {
				out.sort(Comparator.comparingDouble(f -> Store.km(at[2], at[3], num(f.get("coord_x"), 0), num(f.get("coord_y"), 0))));
				break;
			}
		default: out.sort(newest);
		}
		return out;
	}

	/** A parameter that names one value of the column; empty, 不限 and absent match everything. */
	static boolean is(Map<String, String> f, String col, String want) {
		return want == null || want.contains("不限") || want.equals(f.get(col));
	}

	/** "2" is [2,2], "[4,9]" and "3,10" are ranges; absent, 0 and 不限 are none. */
	static double[] range(String s) {
		if (s == null || s.equals("0") || s.contains("不限"))
			return null;
		String[] v = s.replace("[", "").replace("]", "").split(",");
		return new double[] { num(v[0], 0), v.length > 1 ? num(v[1], 1e9) : num(v[0], 0) };
	}

	static boolean in(String value, double[] range) {
		double v = num(value, -1);
		return range == null || v >= range[0] && v <= range[1];
	}

	static boolean between(double v, double a, double b) {
		return v >= Math.min(a, b) && v <= Math.max(a, b);
	}

	/** rtype: all; zz whole flats; hz any shared room; hzzw, hzciwo, hzdj, hzcw one kind of room; dz short rent. */
	static boolean rentType(String have, String want) {
		return want.equals("all") || want.equals(have) || want.equals("hz") && have.startsWith("hz");
	}

	static String dsDetail(Store st, Map<String, String> f, String root, String commentRoot) {
		Xml x = new Xml().tag("result", "100").open(root);
		if (st.listed(f))
			x.fields(f, DS).items(commentRoot, comments(st, f.get("houseid")), COMMENT);
		return x.close(root).toString();
	}

	static List<Map<String, String>> comments(Store st, String houseid) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> c : st.all("comment", "houseid", houseid)) {
			Map<String, String> m = new HashMap<>(c);
			m.put("time", st.date(c.get("days"), "yyyy-MM-dd"));
			out.add(m);
		}
		return out;
	}

	/** zidonghouse: communities, districts and business areas of the city whose names hold the keyword. */
	static String keywords(Store st, Req r) {
		String city = r.get("city", ""), key = r.get("keyword", "");
		Xml x = new Xml().tag("result", "100");
		int n = 0;
		for (Map<String, String> c : st.all("community", "city", city))
			if (!key.isEmpty() && c.get("projname").contains(key) && n++ < 10)
				x.open("hit").tag("id", c.get("projcode")).tag("projname", c.get("projname")).tag("category", "小区")
						.tag("district", c.get("district")).tag("comerce", c.get("comarea")).tag("city", city)
						.tag("purpose", "住宅").tag("type", "出租").close("hit");
		for (Map<String, String> d : st.all("district", "city", city)) {
			List<String> names = new ArrayList<>(Arrays.asList(d.get("comareas").split(";")));
			names.add(0, d.get("name"));
			for (String name : names)
				if (!key.isEmpty() && name.contains(key) && n++ < 10)
					x.open("hit").tag("projname", name).tag("category", name.equals(d.get("name")) ? "区域" : "商圈")
							.tag("district", d.get("name")).tag("city", city).tag("purpose", "住宅").tag("type", "出租").close("hit");
		}
		return x.toString();
	}

	/** getHotSearchWord: the city's seeded hot words plus the keywords searched here, most searched first. */
	static String hotWords(Store st, Req r) {
		String city = r.get("city", "");
		Map<String, Integer> count = new HashMap<>();
		for (Map<String, String> w : st.all("hotword", "city", city))
			count.put(w.get("keyword"), (int) num(w.get("count"), 0));
		st.searches.forEach((k, v) -> {
			if (k.startsWith(city + "|"))
				count.merge(k.substring(city.length() + 1), v, Integer::sum);
		});
		Xml x = new Xml();
		count.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(8).forEach(
				e -> x.open("item").tag("keyword", e.getKey()).tag("purpose", "住宅").tag("type", "出租").close("item"));
		return x.toString();
	}
}
