package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in backend: the in-memory state, seeded from the data file (stubs/server/data.txt) and
 * changed by the calls. A record is a map of column names to text; flats get the fields of their
 * community, contact and city joined in at load.
 */
public class Store {
	public final Map<String, List<Map<String, String>>> tables = new HashMap<>();
	public final Map<String, String> settings = new HashMap<>();
	/** Statistics calls (tongji_operation, coordinate) as received: name plus parameters. */
	public final List<Map<String, String>> events = new ArrayList<>();
	/** Viewing lists: user id to [house id, room id] pairs, in the order they were added. */
	public final Map<String, List<String[]>> prebooks = new HashMap<>();
	/** Favourites: user id to the flats stored (the MySelect parameters plus myselectid). */
	public final Map<String, List<Map<String, String>>> favourites = new HashMap<>();
	/** Notices and pushes already handed to a device: "imei|kind|id". */
	public final Set<String> delivered = new HashSet<>();
	/** Keyword searches per "city|keyword", added to the seeded hot-word counts. */
	public final Map<String, Integer> searches = new HashMap<>();
	final long now = System.currentTimeMillis();
	/** Ids the server hands out (favourites and the like). */
	long serial = 1000;

	public Store(Path data) throws IOException {
		List<Map<String, String>> rows = null;
		String[] cols = null;
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			if (line.startsWith("@")) {
				String[] head = line.substring(1).split(" ", 2);
				cols = head[1].split("\\|");
				rows = t(head[0]); // a table given again gets more rows
				continue;
			}
			String[] v = line.split("\\|", -1);
			Map<String, String> r = new LinkedHashMap<>();
			for (int i = 0; i < cols.length; i++)
				r.put(cols[i], i < v.length ? v[i] : "");
			rows.add(r);
		}
		for (Map<String, String> s : t("setting"))
			settings.put(s.get("key"), s.get("value"));
		for (Map<String, String> f : t("flat"))
			join(f);
	}

	public List<Map<String, String>> t(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<>());
	}

	/** The first row of the table whose column holds the value, or null. */
	public Map<String, String> find(String table, String col, String value) {
		for (Map<String, String> r : t(table))
			if (r.get(col).equals(value))
				return r;
		return null;
	}

	public List<Map<String, String>> all(String table, String col, String value) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : t(table))
			if (r.get(col).equals(value))
				out.add(r);
		return out;
	}

	/** The date the given number of days before the server started, in the given pattern. */
	public String date(String days, String pattern) {
		double d = days == null || days.isEmpty() ? 0 : Double.parseDouble(days);
		return new SimpleDateFormat(pattern).format(new Date(now - (long) (d * 86400000L)));
	}

	static final String[][] ROOMTYPES = { { "hzzw", "主卧" }, { "hzciwo", "次卧" }, { "hzdj", "单间" }, { "hzcw", "床位" } };

	/** Adds the fields that the answers read: community, contact, city and texts built from the row. */
	void join(Map<String, String> f) {
		Map<String, String> c = find("community", "projcode", f.get("projcode"));
		for (String k : new String[] { "city", "district", "comarea", "projname", "address", "line", "station" })
			f.put(k, c.get(k));
		// each flat stands a little apart from its community's point
		int h = f.get("houseid").hashCode();
		f.put("coord_x", String.format(Locale.ROOT, "%.6f", Double.parseDouble(c.get("x")) + (Math.floorMod(h, 7) - 3) * 0.0008));
		f.put("coord_y", String.format(Locale.ROOT, "%.6f", Double.parseDouble(c.get("y")) + (Math.floorMod(h, 5) - 2) * 0.0008));
		f.put("buildingnumber", String.valueOf(1 + Math.floorMod(h, 12)));
		f.put("unitnumber", String.valueOf(1 + Math.floorMod(h / 12, 4)));
		f.put("purpose", "住宅");
		boolean whole = "zz".equals(f.get("rtype"));
		f.put("rentway", whole ? "整租" : "合租");
		String roomtype = "";
		for (String[] rt : ROOMTYPES)
			if (rt[0].equals(f.get("rtype")))
				roomtype = rt[1];
		f.put("roomtype", roomtype);
		f.put("roommatecount", whole ? "0" : f.get("room"));
		f.put("roomid", "DSHZ".equals(f.get("housetype")) ? f.get("houseid") : "0");
		f.put("roomtext", f.get("room") + "室" + f.get("hall") + "厅");
		f.put("floortext", "第" + f.get("floor") + "层(共" + f.get("totalfloor") + "层)");
		f.put("floorpos", f.get("floor") + "/" + f.get("totalfloor"));
		f.put("rentinfo", whole ? "" : roomtype + f.get("forward"));
		f.put("title", f.get("projname") + " " + (whole ? f.get("roomtext") : roomtype) + " " + f.get("fitment"));
		String img = "http://img.rentapp.example/viewimage/rent/" + f.get("houseid") + "_";
		f.put("titleimage", img + "0.jpg");
		f.put("images", img + "1.jpg," + img + "2.jpg," + img + "3.jpg");
		f.put("createtime", date(f.get("days"), "yyyy-MM-dd HH:mm:ss"));
		f.put("updatetime", date(f.get("days"), "yyyy-MM-dd'T'HH:mm:ss"));
		f.put("timediff", f.get("days").equals("0") ? "今天" : f.get("days") + "天前");
		Map<String, String> city = find("city", "name", f.get("city"));
		f.put("linkurl", "http://m.rentapp.example/zf/" + city.get("en") + "/" + f.get("houseid") + ".htm");
		boolean ds = f.get("housetype").startsWith("DS");
		f.put("commission", ds ? city.get("commission") : "");
		f.put("housecategory", ds ? "2" : "1");
		boolean own = "JX".equals(f.get("housetype"));
		Map<String, String> who = own ? find("user", "userid", f.get("owner")) : find("agent", "agentcode", f.get("owner"));
		f.put("cname", own ? who.get("nickname") : who.get("name"));
		f.put("cphone", who.get("phone"));
		f.put("company", own ? "" : who.get("company"));
		f.put("agentcode", own ? "" : f.get("owner"));
		f.put("isagent", own ? "0" : "1");
		f.put("description", f.get("projname") + "，" + (whole ? f.get("roomtext") : f.get("rentinfo")) + "，"
				+ f.get("fitment") + "，" + f.get("equipment").replace(',', '、') + "，" + f.get("pay") + "。");
	}

	public boolean listed(Map<String, String> flat) {
		return flat != null && "1".equals(flat.get("state"));
	}

	/** Listed flats of the same contact (the "published this month" count of the detail screens). */
	public int countByOwner(String owner) {
		int n = 0;
		for (Map<String, String> f : t("flat"))
			if (owner.equals(f.get("owner")) && listed(f))
				n++;
		return n;
	}

	/** Distance in km between two points given as longitude/latitude. */
	public static double km(double x1, double y1, double x2, double y2) {
		double r = Math.PI / 180, a = Math.sin((y2 - y1) * r / 2), b = Math.sin((x2 - x1) * r / 2);
		return 12742 * Math.asin(Math.sqrt(a * a + Math.cos(y1 * r) * Math.cos(y2 * r) * b * b));
	}

	public static double num(String s, double dflt) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	/** Number sort of a column; rows without a number sort last. */
	public static Comparator<Map<String, String>> by(String col) {
		return Comparator.comparingDouble(r -> num(r.get(col), Double.MAX_VALUE));
	}
}
