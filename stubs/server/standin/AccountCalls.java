/*
 * Registers with StandInServer the handlers for the _V1 account calls, the picture upload and the
 * roommate search, all answering from the tables of the shared Store. Each _V1 handler first
 * decrypts the hex in "param" with DES/CBC, using the key constant as both key and IV, into a
 * string map. It then builds its XML answer on wallet(), which puts ServerTime, Message and
 * Content first. verify and addCard run their checks in a fixed order and report only the first
 * that fails; only a passing request adds a row (identity or bankcard), while every verify attempt
 * is counted in idcheck. upload finds the image format with ImageIO and stores the bytes as
 * Base64; roomies filters the roommate rows joined with their community, sorts them by distance or
 * by days (rows of priordistrict first), and hands them to HouseCalls.page with 20.
 */
package standin;

import static standin.Store.num;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import standin.StandInServer.Req;

/**
 * Stand-in backend: the account calls of the wallet's _V1 family (their JSON parameters come
 * DES-encrypted in "param"): real-name identification and the bank cards of an account; picture
 * uploads, kept and served back under the URL they get; the roommate list of the roommate section.
 */
class AccountCalls {
	/** The DES key and IV of the app's utils.DESUtil (its placeholder value). */
	static final String KEY = "CHANGEME";
	/** entity.GetBankList, item "Item" of GetUserBankCardList_V1. */
	static final String CARD = "ID=id BankID=bankid BankName=bankname Name=realname CardNumber=cardnumber Icon=icon"
			+ " CreateTime=time UpdateTime=time";

	static void register(StandInServer s) {
		Store st = s.store;
		s.on("UserIdCardVerify_V1", r -> verify(st, param(r)));
		s.on("IsUserIdCardVerified_V1", r -> {
			boolean done = st.find("identity", "userid", param(r).get("PassportID")) != null;
			return wallet(st, String.valueOf(done), done ? "已实名认证" : "未实名认证").toString();
		});
		s.on("UserVerifyInfoQuery_V1", r -> {
			String uid = param(r).get("PassportID");
			Map<String, String> id = st.find("identity", "userid", uid), user = st.find("user", "userid", uid);
			Xml x = wallet(st, String.valueOf(id != null), id == null ? "未实名认证" : "成功");
			return id == null ? x.toString() : x.open("item").tag("name", user.get("nickname")).tag("realname", id.get("realname"))
					.tag("idnumber", id.get("idcard")).tag("realidnumber", id.get("idcard"))
					.tag("vertifytime", st.date(id.get("days"), "yyyy-MM-dd HH:mm:ss")).close("item").toString();
		});
		s.on("UserBankCardAdd_V1", r -> addCard(st, param(r)));
		s.on("GetUserBankCardList_V1", r -> wallet(st, "success", "成功")
				.items("Item", st.all("bankcard", "userid", param(r).get("PassportID")), CARD).toString());
		s.on("UploadPhoto", r -> upload(st, r));
		s.on("searchZFInfo.api", r -> roomies(st, r));
	}

	/** The request's JSON parameters: "param" decrypted (DES/CBC, uppercase hex) with the app's key. */
	static Map<String, String> param(Req r) throws Exception {
		byte[] key = KEY.getBytes(StandardCharsets.UTF_8);
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"), new IvParameterSpec(key));
		String json = new String(c.doFinal(HexFormat.of().parseHex(r.get("param", ""))), StandardCharsets.UTF_8);
		Map<String, String> p = new HashMap<>();
		new Gson().fromJson(json, Map.class).forEach((k, v) -> p.put(String.valueOf(k), String.valueOf(v)));
		return p;
	}

	static Xml wallet(Store st, String content, String message) {
		return new Xml().tag("ServerTime", st.date("0", "yyyy-MM-dd HH:mm:ss")).tag("Message", message).tag("Content", content);
	}

	/** UserIdCardVerify_V1: checks the name and the ID number and, when they pass, stores the identity. */
	static String verify(Store st, Map<String, String> p) {
		String uid = p.get("PassportID"), name = p.getOrDefault("RealName", "").trim(),
				card = p.getOrDefault("IDCard", "").trim().toUpperCase();
		Map<String, String> other = st.find("identity", "idcard", card);
		String error = st.find("user", "userid", uid) == null ? "用户不存在"
				: st.find("identity", "userid", uid) != null ? "您已完成实名认证"
				: !name.matches("[\\u4e00-\\u9fa5·]{2,15}") ? "请输入真实姓名"
				: !idCard(card) ? "身份证号码有误"
				: other != null ? "该身份证已被其他账户认证" : null;
		Map<String, String> check = new LinkedHashMap<>();
		check.put("userid", uid);
		check.put("ok", String.valueOf(error == null));
		st.t("idcheck").add(check);
		if (error == null) {
			Map<String, String> id = new LinkedHashMap<>();
			id.put("userid", uid);
			id.put("realname", name);
			id.put("idcard", card);
			id.put("days", "0");
			st.t("identity").add(id);
		}
		return wallet(st, String.valueOf(error == null), error == null ? "认证成功" : error)
				.tag("VerifyFlag", String.valueOf(error == null)).tag("Counter", st.all("idcheck", "userid", uid).size()).toString();
	}

	/** An ID number: 18 characters with the check character of GB 11643, or an old one of 15 digits; a real birth month. */
	static boolean idCard(String s) {
		boolean old = s.matches("\\d{15}");
		String month = old ? s.substring(8, 10) : s.length() == 18 ? s.substring(10, 12) : "";
		if (!month.matches("0[1-9]|1[0-2]") || !old && !s.matches("\\d{17}[\\dX]"))
			return false;
		if (old)
			return true;
		int[] w = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++)
			sum += (s.charAt(i) - '0') * w[i];
		return "10X98765432".charAt(sum % 11) == s.charAt(17);
	}

	/** UserBankCardAdd_V1: a card of a known bank (by its number's prefix), in the verified holder's name. */
	static String addCard(Store st, Map<String, String> p) {
		String uid = p.get("PassportID"), no = p.getOrDefault("CardNumber", "").replace(" ", "");
		Map<String, String> id = st.find("identity", "userid", uid), bank = null;
		for (Map<String, String> b : st.t("bank"))
			if (no.startsWith(b.get("prefix")))
				bank = b;
		boolean had = st.all("bankcard", "userid", uid).stream().anyMatch(c -> c.get("cardnumber").equals(no));
		String error = st.find("user", "userid", uid) == null ? "用户不存在" : id == null ? "请先完成实名认证"
				: !no.matches("\\d{16,19}") || !luhn(no) ? "银行卡号有误" : bank == null ? "暂不支持该银行的卡"
				: had ? "该银行卡已添加" : null;
		if (error != null)
			return wallet(st, "error", error).toString();
		Map<String, String> c = new LinkedHashMap<>();
		c.put("id", String.valueOf(++st.serial));
		c.put("userid", uid);
		c.put("bankid", bank.get("bankid"));
		c.put("bankname", bank.get("name"));
		c.put("realname", id.get("realname"));
		c.put("cardnumber", no);
		c.put("icon", "http://img.rentapp.example/viewimage/bank/" + bank.get("bankid") + ".png");
		c.put("time", st.date("0", "yyyy-MM-dd HH:mm:ss"));
		st.t("bankcard").add(c);
		return wallet(st, "success", "添加成功").fields(c, CARD).toString();
	}

	static boolean luhn(String no) {
		int sum = 0;
		for (int i = 0; i < no.length(); i++) {
			int d = no.charAt(no.length() - 1 - i) - '0';
			sum += i % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
		}
		return sum % 10 == 0;
	}

	/** UploadPhoto: the request body is the picture; it is kept and its URL answered (text). */
	static String upload(Store st, Req r) throws Exception {
		String format = null;
		try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(r.raw))) {
			Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
			if (readers.hasNext())
				format = readers.next().getFormatName().toLowerCase();
		}
		if (format == null)
			return "上传失败：不是图片";
		String path = "/viewimage/upload/" + ++st.serial + (format.equals("jpeg") ? ".jpg" : "." + format);
		Map<String, String> u = new LinkedHashMap<>();
		u.put("path", path);
		u.put("type", "image/" + format);
		u.put("data", Base64.getEncoder().encodeToString(r.raw));
		st.t("upload").add(u);
		return "http://img.rentapp.example" + path;
	}

	/** searchZFInfo.api: one page of the roommate posts that match, nearest first when x1,y1 are given. */
	static String roomies(Store st, Req r) {
		double[] at = HouseCalls.centre(r);
		double within = num(r.get("distance", ""), 0);
		List<String> codes = r.get("projcodes") == null ? null : Arrays.asList(r.get("projcodes").split(","));
		boolean priced = r.get("pricemin") != null || r.get("pricemax") != null;
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> row : st.t("roomie")) {
			Map<String, String> m = new LinkedHashMap<>(row), c = st.find("community", "projcode", row.get("projcode"));
			for (String k : new String[] { "city", "district", "comarea" })
				m.put(k, c.get(k));
			m.put("location", c.get("comarea") + " " + c.get("projname"));
			m.put("imageurl", "http://img.rentapp.example/viewimage/zsy/" + row.get("userid") + ".jpg");
			m.put("datetime", st.date(row.get("days"), "yyyy-MM-dd HH:mm:ss"));
			if (!HouseCalls.is(m, "city", r.get("city")) || !HouseCalls.is(m, "district", r.get("district"))
					|| !HouseCalls.is(m, "comarea", r.get("comarea")) || !HouseCalls.is(m, "type", r.get("renttype"))
					|| !HouseCalls.is(m, "gender", r.get("gender")) || codes != null && !codes.contains(row.get("projcode"))
					|| priced && !HouseCalls.in(row.get("rentprice"), new double[] { num(r.get("pricemin", ""), 0), num(r.get("pricemax", ""), 1e9) }))
				continue;
			if (at != null) {
				double km = Store.km(at[2], at[3], num(c.get("x"), 0), num(c.get("y"), 0));
				if (within > 0 && km > within)
					continue;
				m.put("distance", String.valueOf(Math.round(km * 1000)));
			}
			found.add(m);
		}
		found.sort(at != null ? Store.by("distance") : Store.by("days"));
		String first = r.get("priordistrict");
		if (first != null)
			found.sort(Comparator.comparing(m -> !first.equals(m.get("district"))));
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("code", "100");
		out.put("message", "成功");
		out.put("count", String.valueOf(found.size()));
		out.put("timeused", "0");
		out.put("maxdistance", at == null ? "" : found.stream().map(m -> m.get("distance")).max(Comparator.comparingDouble(d -> num(d, 0))).orElse(""));
		out.put("resultlist", HouseCalls.page(found, r, 20));
		return new Gson().toJson(out);
	}
}
