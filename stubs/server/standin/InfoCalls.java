package standin;

import static standin.Store.num;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import standin.StandInServer.Req;

/**
 * Stand-in backend: the search and information calls. Commute search (zflist with travelFlag),
 * communities by name or distance, the agents of an area, a community's rents by month (also as a
 * picture) and its flats, viewing notes, feedback, rental-knowledge articles, and the update package
 * itself.
 */
class InfoCalls {
	/** km/h of each way to travel (commute search), in a straight line. */
	static final Map<String, Double> SPEED = Map.of("walk", 5.0, "bus", 15.0, "car", 30.0);
	/** entity.RecommendAgent, item "hit" of getjjrinfo. */
	static final String AGENT = "agentid=agentcode agentname=name managername=agentcode mobilecode=phone comname=company"
			+ " photourl district allcomarea city";

	static void register(StandInServer s) {
		Store st = s.store;
		s.on("zflist", r -> "1".equals(r.get("travelFlag")) ? commute(st, r) : HouseCalls.list(st, r));
		s.on("distance", r -> communities(st, r));
		s.on("getjjrinfo", r -> agents(st, r));
		s.on("GetprojRentPrice", r -> rents(st, r.get("newcode", "")));
		s.on("newhousezst", r -> trend(st, r));
		s.on("FastScreen RentHousingCount", r -> { // RentHousingCount reads only allcount
			r.p.put("projectcodes", r.get("projcodes", ""));
			List<Map<String, String>> found = HouseCalls.filter(st, r);
			return new Xml().tag("allcount", found.size()).items("houseinfo", HouseCalls.page(found, r, 20),
					HouseCalls.ESF + " registdate=createtime").toString();
		});
		s.on("SfService.aspx Insert update", r -> note(st, r));
		s.on("Delete", r -> {
			boolean gone = st.t("note").removeIf(n -> n.get("noteid").equals(r.get("NoteID")));
			return new Xml().tag("result", gone ? "100" : "001").tag("message", gone ? "删除成功" : "没有这条笔记").toString();
		});
		s.on("feeback", r -> feedback(st, r));
		s.on("RentHouseKnowledge", r -> {
			Xml x = new Xml().tag("result", "100");
			for (Map<String, String> t : st.t("knowledgetype"))
				x.open("child").tag("childid", t.get("id")).tag("childname", t.get("name")).close("child");
			return x.toString();
		});
		s.on("KnowledgeQuality", r -> articles(st, null, null, r.get("currentPage"), r.get("numberEachPage"), "news",
				"newsid=id newstitle=title newssummary=summary typeid=type typename pubtime=time"));
		s.on("getKnowledgeSearch", r -> articles(st, r.get("class2"), r.get("q"), r.get("pagenum"), r.get("pagesize"), "hit",
				"newsid=id title summary typeid=type typename newstime=time"));
		s.on("getBaikeInfo", r -> {
			Map<String, String> a = st.find("knowledge", "id", r.get("newsId", ""));
			return a == null ? new Xml().toString() : new Xml().tag("NewsId", a.get("id")).tag("NewsContent", a.get("content")).toString();
		});
		// the update package that NewClientUpdate names, served at its path
		String apk = st.settings.get("apk");
		Map<String, String> pkg = new LinkedHashMap<>();
		pkg.put("path", apk.substring(apk.indexOf('/', apk.indexOf("//") + 2)));
		pkg.put("type", "application/vnd.android.package-archive");
		pkg.put("data", Base64.getEncoder().encodeToString(apk(st.settings.get("version"))));
		st.t("upload").add(pkg);
	}

	/** zflist with travelFlag=1: the flats within travelTime minutes of X1,Y1 by travelType, nearest first. */
	static String commute(Store st, Req r) {
		double x = num(r.get("X1", ""), 0), y = num(r.get("Y1", ""), 0), limit = num(r.get("travelTime", ""), 0);
		String by = r.get("travelType", "bus");
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> f : HouseCalls.filter(st, r)) {
			long minutes = Math.round(Math.ceil(Store.km(x, y, num(f.get("coord_x"), 0), num(f.get("coord_y"), 0))
					/ SPEED.getOrDefault(by, SPEED.get("bus")) * 60));
			if (minutes <= limit) {
				Map<String, String> m = new HashMap<>(f);
				m.put("travelType", by);
				m.put("travelTime", String.valueOf(Math.max(1, minutes)));
				found.add(m);
			}
		}
		found.sort(Store.by("travelTime"));
		return new Xml().tag("result", "100").tag("message", "成功").tag("allcount", found.size()).tag("page2", r.get("page2", "0"))
				.items("houseinfo", HouseCalls.page(found, r, 20), HouseCalls.ESF + " travelType travelTime").toString();
	}

	/** distance: the city's communities whose names or places hold the keyword, or those within distance km of X1,Y1, nearest first. */
	static String communities(Store st, Req r) {
		String key = r.get("keyword");
		double[] at = HouseCalls.centre(r);
		double within = num(r.get("distance", ""), 5);
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> c : st.all("community", "city", r.get("city", "")))
			if (key != null ? (c.get("projname") + c.get("address") + c.get("district") + c.get("comarea")).contains(key)
					: at != null && Store.km(at[0], at[1], num(c.get("x"), 0), num(c.get("y"), 0)) <= within)
				found.add(c);
		if (key == null && at != null)
			found.sort(Comparator.comparingDouble(c -> Store.km(at[0], at[1], num(c.get("x"), 0), num(c.get("y"), 0))));
		return new Xml().tag("allcount", found.size()).items("houseinfo", HouseCalls.page(found, r, 10),
				"projname address district projcode comarea city projtype='住宅'").toString();
	}

	/** getjjrinfo: the city's agents with listed flats in the district (and business area), most flats first. */
	static String agents(Store st, Req r) {
		Map<String, Map<String, String>> by = new LinkedHashMap<>();
		Map<String, Integer> count = new HashMap<>();
		for (Map<String, String> f : st.t("flat")) {
			Map<String, String> a = st.find("agent", "agentcode", f.get("owner"));
			if (a == null || !st.listed(f) || !f.get("city").equals(r.get("city")) || !HouseCalls.is(f, "district", r.get("district"))
					|| !HouseCalls.is(f, "comarea", r.get("comarea")))
				continue;
			Map<String, String> m = by.computeIfAbsent(a.get("agentcode"), k -> new HashMap<>(a));
			m.put("district", f.get("district"));
			String areas = m.getOrDefault("allcomarea", "");
			if (!Arrays.asList(areas.split(",")).contains(f.get("comarea")))
				m.put("allcomarea", areas.isEmpty() ? f.get("comarea") : areas + "," + f.get("comarea"));
			m.put("photourl", "http://img.rentapp.example/viewimage/agent/" + a.get("agentcode") + ".jpg");
			count.merge(a.get("agentcode"), 1, Integer::sum);
		}
		List<Map<String, String>> found = new ArrayList<>(by.values());
		found.sort(Comparator.comparing((Map<String, String> a) -> -count.get(a.get("agentcode"))));
		return new Xml().tag("result", "100").tag("count", found.size()).items("hit", HouseCalls.page(found, r, 3), AGENT).toString();
	}

	/** GetprojRentPrice: per month the flats of the community were listed in, the mean rent of its 1, 2 and 3 room flats, newest first. */
	static String rents(Store st, String projcode) {
		TreeMap<String, List<Map<String, String>>> months = new TreeMap<>(Comparator.reverseOrder());
		for (Map<String, String> f : st.all("flat", "projcode", projcode))
			if ("zz".equals(f.get("rtype")))
				months.computeIfAbsent(f.get("createtime").substring(0, 7).replace('-', '.'), k -> new ArrayList<>()).add(f);
		Xml x = new Xml().tag("errorcode", months.isEmpty() ? "001" : "100");
		months.forEach((month, flats) -> {
			x.open("listinfo").tag("newcode", projcode).tag("swatchmonth", month).tag("swatchprice", mean(flats, null));
			for (int room = 1; room <= 3; room++)
				x.tag("priceroom" + room, mean(flats, String.valueOf(room)));
			x.close("listinfo");
		});
		return x.toString();
	}

	/**
	 * newhousezst: a picture, at the asked width and height, of the community's mean rent of whole flats in each month
	 * they were listed in (as GetprojRentPrice counts them), oldest on the left; answered as a "data:" picture.
	 */
	static String trend(Store st, Req r) throws IOException {
		TreeMap<String, List<Map<String, String>>> months = new TreeMap<>();
		for (Map<String, String> f : st.all("flat", "projcode", r.get("newcode", "")))
			if ("zz".equals(f.get("rtype")))
				months.computeIfAbsent(f.get("createtime").substring(0, 7), k -> new ArrayList<>()).add(f);
		if (months.isEmpty())
			return new Xml().tag("errorcode", "001").toString();
		List<Double> rents = new ArrayList<>();
		months.values().forEach(flats -> rents.add(num(mean(flats, null), 0)));
		double lo = Collections.min(rents) * 0.8, hi = Collections.max(rents) * 1.2;
		int w = (int) num(r.get("width", ""), 480), h = (int) num(r.get("height", ""), 320), m = Math.max(4, Math.min(w, h) / 10);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.GRAY); // the axes
		g.drawLine(m, h - m, w - m, h - m);
		g.drawLine(m, m, m, h - m);
		g.setColor(new Color(0x2B7BE4)); // the rents, month by month
		g.setStroke(new BasicStroke(Math.max(2, w / 200f)));
		int n = rents.size(), px = 0, py = 0;
		for (int i = 0; i < n; i++) {
			int x = n == 1 ? w / 2 : m + i * (w - 2 * m) / (n - 1), y = (int) (h - m - (rents.get(i) - lo) / (hi - lo) * (h - 2 * m));
			if (i > 0)
				g.drawLine(px, py, x, y);
			g.fillOval(x - 4, y - 4, 8, 8);
			px = x;
			py = y;
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
	}

	/** The mean rent of the flats with that many rooms (all when room is null), "" when there are none. */
	static String mean(List<Map<String, String>> flats, String room) {
		return flats.stream().filter(f -> room == null || room.equals(f.get("room"))).mapToDouble(f -> num(f.get("price"), 0))
				.average().stream().mapToObj(v -> String.valueOf(Math.round(v))).findFirst().orElse("");
	}

	/** Insert and update of a viewing note (answered as entity.ZuNoteInfo). */
	static String note(Store st, Req r) {
		Map<String, String> n = new LinkedHashMap<>(r.p);
		n.remove("messagename");
		n.remove("wirelesscode");
		if ("update".equals(r.get("messagename"))) {
			Map<String, String> had = st.find("note", "noteid", r.get("noteid", ""));
			if (had == null)
				return new Xml().tag("result", "001").tag("message", "没有这条笔记").toString();
			had.putAll(n);
			n = had;
		} else {
			n.put("noteid", String.valueOf(++st.serial));
			st.t("note").add(n);
		}
		return new Xml().tag("result", "100").tag("message", "成功").tag("noteid", n.get("noteid")).toString();
	}

	/** feeback: 100 stored; 001 no text or contact; 002 the same text again; 004 a malformed e-mail address. */
	static String feedback(Store st, Req r) {
		String text = r.get("comment"), contact = r.first("email", "tel");
		String result = text == null || contact == null ? "001"
				: r.get("email") != null && !r.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "004"
						: st.t("feedback").stream().anyMatch(f -> f.get("comment").equals(text)) ? "002" : "100";
		if (result.equals("100")) {
			Map<String, String> f = new LinkedHashMap<>(r.p);
			f.put("time", st.date("0", "yyyy-MM-dd HH:mm:ss"));
			st.t("feedback").add(f);
		}
		return new Xml().tag("result", result).toString();
	}

	/** Rental-knowledge articles, newest first: of the given type ids (comma-separated) and holding q, one page. */
	static String articles(Store st, String types, String q, String page, String size, String item, String view) {
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> a : st.t("knowledge"))
			if ((types == null || Arrays.asList(types.split(",")).contains(a.get("type")))
					&& (q == null || (a.get("title") + a.get("summary")).contains(q))) {
				Map<String, String> m = new HashMap<>(a);
				m.put("typename", st.find("knowledgetype", "id", a.get("type")).get("name"));
				m.put("time", st.date(a.get("days"), "yyyy-MM-dd"));
				found.add(m);
			}
		found.sort(Store.by("days"));
		int n = (int) num(size, 20), from = ((int) num(page, 1) - 1) * n;
		return new Xml().tag("result", "100").tag("count", found.size())
				.items(item, found.subList(Math.min(from, found.size()), Math.min(found.size(), from + n)), view).toString();
	}

	/** A stand-in update package: a zip with a manifest naming the version. */
	static byte[] apk(String version) {
		// The package holds only an AndroidManifest.xml written as plain text. A real Android
		// package carries its manifest as compiled binary XML, along with compiled code and a
		// signature, and Android's package installer refuses an unsigned package, so this one can
		// name a version but cannot be installed.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			zip.write(("<manifest package=\"com.solvivo.zf\" android:versionName=\"" + version + "\"/>").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
