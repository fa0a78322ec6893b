/*
 * Keeps accounts in the Store's "user" table. send adds a code row to "sms", and check accepts
 * only the newest unused code of that phone and kind, marking it used. bind signs a phone up or
 * logs it in with such a code. login replaces the user's "session" row with a random accredit id
 * and cookie. enter later needs that accredit id before it opens a wallet row.
 */
package standin;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import standin.StandInServer.Req;

/**
 * Stand-in backend: the account of a user (table "user"). SMS codes the server issues (table
 * "sms": phone, kind, code, used) and checks for sign-up and login, password reset and a new
 * phone; login by password, kept as the uppercase MD5 that the app sends; passwords that the
 * screens send 3DES-encrypted (each screen with its own key) for a reset or a change; nickname and
 * avatar; the wallet opening that a login waits for; push settings; logout. A login hands out an
 * accredit id and a cookie (table "session", one per user).
 */
class LoginCalls {
	/** The 3DES keys of utils.DESUtil.des3EncodeECB at FindPassword and ChangePwdByOldActivity (placeholders). */
	static final String RESET_KEY = "YOUR_DES_KEY", CHANGE_KEY = "DES_KEY_PLACEHOLDER";
	static final Random RANDOM = new Random();

	static void register(StandInServer s) {
		Store st = s.store;
		s.on("sendmobilecode", r -> send(st, r.get("mobilephone", ""), "login", null));
		s.on("validmobilebind", r -> bind(st, r));
		s.on("login_2015", r -> {
			Map<String, String> u = account(st, r.get("uid", ""));
			return u == null ? fail("用户不存在")
					: u.get("password").isEmpty() || !u.get("password").equals(r.get("pwd")) ? fail("密码错误") : login(st, u);
		});
		s.on("IsUserCanEnter_V1", r -> enter(st, AccountCalls.param(r)));
		s.on("appresetpwdsendsms", r -> {
			String phone = r.get("mobilephone", "");
			return st.find("user", "phone", phone) == null ? fail("该手机号未注册") : send(st, phone, "reset", null);
		});
		s.on("appresetpwdverifysms", r -> {
			Map<String, String> u = st.find("user", "phone", r.get("mobilephone", ""));
			return u == null ? fail("该手机号未注册")
					: !check(st, u.get("phone"), "reset", r.get("vcode")) ? fail("验证码错误")
					: password(u, decrypt(r.get("newpwd"), RESET_KEY));
		});
		s.on("appresetpassword", r -> {
			Map<String, String> u = account(st, r.get("username", ""));
			String old = decrypt(r.get("oldpassword"), CHANGE_KEY);
			return u == null ? fail("用户不存在")
					: old == null || !md5(old).equals(u.get("password")) ? fail("旧密码错误")
					: password(u, decrypt(r.get("newpassword"), CHANGE_KEY));
		});
		s.on("userinfo_mod_forbusiness_2015", r -> {
			Map<String, String> u = account(st, r.get("username", ""));
			if (u == null)
				return fail("用户不存在");
			for (String k : new String[] { "nickname", "avatar" })
				if (r.get(k) != null)
					u.put(k, r.get(k));
			return ok("修改成功");
		});
		s.on("sendmobilevalid_2011", r -> {
			Map<String, String> u = account(st, r.get("username", ""));
			String phone = r.get("mobilephone", "");
			return u == null ? fail("用户不存在") : st.find("user", "phone", phone) != null ? fail("该手机号已被绑定")
					: send(st, phone, "bind", u.get("userid"));
		});
		s.on("verifymobilevalid_2011", r -> {
			Map<String, String> u = account(st, r.get("username", ""));
			String phone = r.get("mobilephone", "");
			if (u == null)
				return fail("用户不存在");
			if (!check(st, phone, "bind:" + u.get("userid"), r.get("verificationcode")))
				return fail("验证码错误");
			u.put("phone", phone);
			return ok("修改成功");
		});
		s.on("sendmobileloginvalid_2014", r -> send(st, r.get("mobilephone", ""), "login", null));
		s.on("verifymobileloginvalid_2014", r -> bind(st, r));
		s.on("cardlogin", r -> {
			Map<String, String> u = account(st, r.get("phone", ""));
			Xml x = new Xml();
			if (u == null || u.get("password").isEmpty() || !u.get("password").equals(md5(r.get("password", ""))))
				return x.tag("return_result", "000").tag("message", u == null ? "用户不存在" : "密码错误").toString();
			return x.tag("return_result", "100").tag("message", "登录成功").fields(u, "cid=userid userid userphone=phone")
					.tag("usercity", r.get("city")).toString();
		});
		s.on("MessageSetService", r -> push(st, r));
		s.on("AppLoginoutLogInterface", r -> {
			st.t("session").removeIf(x -> x.get("userid").equals(r.get("userid")));
			Map<String, String> e = new LinkedHashMap<>(r.p);
			e.put("call", "AppLoginoutLogInterface");
			st.events.add(e);
			return ok("成功");
		});
	}

	static String ok(String message) {
		return new Xml().tag("return_result", "100").tag("error_reason", message).toString();
	}

	static String fail(String reason) {
		return new Xml().tag("return_result", "000").tag("error_reason", reason).toString();
	}

	/** A user by login name, else by phone. */
	static Map<String, String> account(Store st, String name) {
		Map<String, String> u = st.find("user", "username", name);
		return u != null ? u : st.find("user", "phone", name);
	}

	/** Issues a six-digit code to the phone for the kind of use (a new phone's code also names its user). */
	static String send(Store st, String phone, String kind, String userid) {
		if (!phone.matches("1\\d{10}"))
			return fail("手机号格式不正确");
		Map<String, String> sms = new LinkedHashMap<>();
		sms.put("phone", phone);
		sms.put("kind", userid == null ? kind : kind + ":" + userid);
		sms.put("code", String.valueOf(100000 + RANDOM.nextInt(900000))); // the publish form refuses a code that starts with 0
		sms.put("used", "0");
		st.t("sms").add(sms);
		return ok("验证码已发送");
	}

	/** True when the code is the phone's last one of that kind and not used yet; it is used up then. */
	static boolean check(Store st, String phone, String kind, String code) {
		List<Map<String, String>> all = st.t("sms");
		for (int i = all.size() - 1; i >= 0; i--) {
			Map<String, String> m = all.get(i);
			if (m.get("phone").equals(phone) && m.get("kind").equals(kind)) {
				if (!m.get("code").equals(code) || m.get("used").equals("1"))
					return false;
				m.put("used", "1");
				return true;
			}
		}
		return false;
	}

	/**
	 * validmobilebind, verifymobileloginvalid_2014: the login code of a phone logs its account in; a
	 * new phone signs up (with pwd or password: its password; username: its login name, else the phone).
	 */
	static String bind(Store st, Req r) {
		String phone = r.get("mobilephone", ""), pwd = r.first("pwd", "password"), name = r.get("username", phone);
		if (!check(st, phone, "login", r.first("vcode", "verificationcode")))
			return fail("验证码错误");
		Map<String, String> u = st.find("user", "phone", phone);
		if (u != null && pwd != null)
			return fail("该手机号已经注册");
		if (u == null && account(st, name) != null)
			return fail("该用户名已被注册");
		if (u == null) {
			int id = 0;
			for (Map<String, String> x : st.t("user"))
				id = Math.max(id, Integer.parseInt(x.get("userid")));
			u = row(st, "user");
			u.put("userid", String.valueOf(id + 1));
			u.put("phone", phone);
			u.put("username", name);
			u.put("password", pwd == null ? "" : md5(pwd));
			st.t("user").add(u);
		}
		return login(st, u);
	}

	/** The login answer (entity.NewLoginResult) with a new accredit id and cookie for the user. */
	static String login(Store st, Map<String, String> u) {
		st.t("session").removeIf(x -> x.get("userid").equals(u.get("userid")));
		Map<String, String> s = new LinkedHashMap<>();
		s.put("userid", u.get("userid"));
		s.put("accreditid", String.format("%016X", RANDOM.nextLong()));
		s.put("cookie", String.format("%016x%016x", RANDOM.nextLong(), RANDOM.nextLong()));
		st.t("session").add(s);
		Map<String, String> w = st.find("wallet", "userid", u.get("userid"));
		return new Xml().tag("return_result", "100").tag("error_reason", "登录成功").fields(u, "userid username mobilephone=phone nickname avatar")
				.tag("ismobilevalid", "1").tag("usertype", "1").tag("walletaccreditid", s.get("accreditid"))
				.tag("sfut_cookie", s.get("cookie"))
				.tag("ispasswordsetted", w != null && !w.getOrDefault("paypwd", "").isEmpty() ? "1" : "0").toString();
	}

	/** IsUserCanEnter_V1: with the accredit id of the user's login, opens the user's wallet when there is none. */
	static String enter(Store st, Map<String, String> p) {
		String uid = p.get("PassportID");
		Map<String, String> s = st.find("session", "userid", uid);
		if (s == null || !s.get("accreditid").equals(p.get("AccreditID")))
			return AccountCalls.wallet(st, "false", "登录已失效，请重新登录").toString();
		if (st.find("wallet", "userid", uid) == null) {
			Map<String, String> w = row(st, "wallet");
			w.put("userid", uid);
			w.put("walletid", "W" + uid);
			w.put("balance", "0");
			w.put("bonus", "0");
			st.t("wallet").add(w);
		}
		return AccountCalls.wallet(st, "true", "成功").toString();
	}

	static String password(Map<String, String> u, String pwd) {
		if (pwd == null || pwd.length() < 6 || pwd.length() > 16)
			return fail("密码须为6-16位");
		u.put("password", md5(pwd));
		return ok("密码修改成功");
	}

	/** MessageSetService: the push settings of "r:" + username; flag=get reads them, else they are stored. */
	static String push(Store st, Req r) {
		Map<String, String> m = st.find("pushset", "username", r.get("username", ""));
		if (m == null) {
			m = new LinkedHashMap<>();
			m.put("username", r.get("username", ""));
			m.put("isopen", "1");
			m.put("dnd", "3");
			m.put("voicetips", "1");
			st.t("pushset").add(m);
		}
		if ("get".equals(r.get("flag")))
			return new Xml().fields(m, "username isopen dnd voicetips").toString();
		for (String k : new String[] { "isopen", "dnd", "voicetips" })
			m.put(k, r.get(k, m.get(k)));
		return "ok";
	}

	/** A new row with every column of the table's seeded rows, empty. */
	static Map<String, String> row(Store st, String table) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String k : st.t(table).isEmpty() ? List.<String>of() : st.t(table).get(0).keySet())
			m.put(k, "");
		return m;
	}

	static String md5(String s) {
		try {
			return HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 3DES/ECB of uppercase hex, the key's gb2312 bytes padded with zeros to 24; null when it fails. */
	static String decrypt(String hex, String key) {
		try {
			Charset gb = Charset.forName("gb2312");
			Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(gb), 24), "DESede"));
			return new String(c.doFinal(HexFormat.of().parseHex(hex)), gb);
		} catch (Exception e) {
			return null;
		}
	}
}
