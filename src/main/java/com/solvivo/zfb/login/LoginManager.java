/*
 * Turns login data into stored state: it copies server fields into a ZFUser, adds users to the app
 * database and updates ZsyApp's login status. It also keeps the cookie, password flag,
 * accreditation and passport ids in the preferences file SharedPrefFileName. The instance methods
 * share phone, id and username fields set by the save overloads. The static getters read
 * preferences and fall back to the app's user info when a stored value is empty.
 */
package com.solvivo.zfb.login;

import android.util.Log;

import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.NewLoginResult;
import com.solvivo.zf.entity.ZFUser;
import com.solvivo.zf.entity.ZsyDataModel;
import com.solvivo.zf.entity.ZsyUserModel;
import com.solvivo.zf.utils.SharedPreferencesManager;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.zsy.activity.WelcomeActivity;
import com.solvivo.zf.zsy.activity.manager.UserFactory;

/**
 * 登录管理类
 */
public class LoginManager {
	/**
	 * Both fields are taken when the manager is constructed, so SolvivoApp.getSelf() must already
	 * be available.
	 */
	private SolvivoApp mApp = SolvivoApp.getSelf();
	private DB db = mApp.getDb();

	private String phone;
	private String id;
	private String username;

	public void save(NewLoginResult logininfo) {
	}

	/**
	 * Only copies fields into a new ZFUser; nothing is stored.
	 */
	public ZFUser needSaveUserInfo(NewLoginResult logininfo) {
		ZFUser user = new ZFUser();
		user.phone = logininfo.mobilephone;
		Log.i("wrt", "user.phone==" + user.phone);
		user.uid = logininfo.userid;
		user.username = logininfo.username;
		user.ismobilevalid = logininfo.ismobilevalid;
		user.usertype = logininfo.usertype;
		user.avatar = logininfo.avatar;
		user.nickname = logininfo.nickname;
		user.registerdate = logininfo.registerdate;
		user.ispasswordsetted = logininfo.ispasswordsetted;
		return user;

	}

	public void save(String phone, String id, String username) {
		this.phone = phone;
		this.id = id;
		this.username = username;

		// saveZF reads the fields assigned just above, so they must be set first.
		saveZF();
	}

	/**
	 * 保存找室友的登录态（手机号、用户 id）及登录状态，并在数据库中记下该用户；随后同步该用户的信息。
	 */
	public void save(String phone, String id) {
		this.phone = phone;
		this.id = id;
		ZsyDataModel bean = new ZsyDataModel();
		bean.isLogined = true;
		bean.mobile = phone;
		bean.myUserId = id;
		ZsyApp.setLoginStatus(bean);
		ZsyUserModel account = new ZsyUserModel();
		account.userId = id;
		account.mobile = phone;
		UserFactory.saveUserAccount(account);
		// 找室友各页据此判断是否已登录：同 QQ 登录，资料有昵称为 3，否则为 4
		LoginFactory.saveLoginState(StringUtils.isNullOrEmpty(ZsyApp.getUsername()) ? 4 : 3);
	}

	/**
	 * 撤销 save(phone, id)：删除数据库中的用户，并把找室友置为未登录。
	 */
	public void clean() {
		// Passes ZFUser.class to db.delete, then marks ZsyApp as logged out while keeping the
		// phone and id this instance last held.
		db.delete(ZFUser.class);
		ZsyDataModel bean = new ZsyDataModel();
		bean.isLogined = false;
		bean.mobile = phone;
		bean.myUserId = id;
		ZsyApp.setLoginStatus(bean);
	}

	/**
	 * 保存登录后要去的页面：登录状态 4（资料未填）去找室友首页填资料，其他回到发起登录的页面。
	 */
	public void saveToActivity(int state, Class<?> fromClass) {
		if (state == 4) {
			LoginFactory.saveToActivity(WelcomeActivity.class.getName());
		} else {
			LoginFactory.saveToActivity(fromClass == null ? null : fromClass.getName());
		}
	}

	/**
	 * 当前登录的是否为上次退出登录的同一用户。
	 */
	public boolean isLastTime() {
		String lastUserId = new SharedPreferencesManager(mApp, LoginFactory.Login).getValue("USER_ID", "");
		// True only when a last user id was saved through LoginFactory.saveLastUserId and equals
		// ZsyApp's current user id. A missing or empty value gives false.
		return !StringUtils.isNullOrEmpty(lastUserId) && lastUserId.equals(ZsyApp.getMyUserId());
	}

	public void saveZF() {
		ZFUser user = new ZFUser();
		user.phone = this.phone;
		user.uid = this.id;
		user.username = this.username;
		// Uses whatever phone, id and username the last save call left; if no save ran on this
		// instance, they are null.
		db.add(user);
	}

	public static void saveCookie(String cookie) {
		SharedPreferencesManager sp = new SharedPreferencesManager(
				SolvivoApp.getSelf(), "SharedPrefFileName");
		// Uses the same file as the password, accreditation and wallet values below; getCookie
		// returns an empty string when nothing is saved.
		sp.setValue("sfut_cookie", cookie);
	}

	public static String getCookie() {
		SharedPreferencesManager sp = new SharedPreferencesManager(
				SolvivoApp.getSelf(), "SharedPrefFileName");
		return sp.getValue("sfut_cookie", "");
	}

	/**
	 * 保存密码状态，实例：1；密码已设置 0；密码未设置
	 * 
	 * @param isHasPassword
	 */
	public static void savePayPassword(String isHasPassword) {
		SharedPreferencesManager sp = new SharedPreferencesManager(
				SolvivoApp.getSelf(), "SharedPrefFileName");
		sp.setValue("haspassword", isHasPassword);
	}

	/**
	 * 获取密码状态
	 * 
	 * @return isHasPassword == true;密码已设置 isHasPassword == false;密码未设置
	 */
	public static boolean getIsHasPassword() {
		SharedPreferencesManager sp = new SharedPreferencesManager(
				SolvivoApp.getSelf(), "SharedPrefFileName");
		String hasPassword = sp.getValue("haspassword", "");

		boolean isHasPassword;
		try {
			if (StringUtils.isNullOrEmpty(hasPassword)) {
				// Falls back to the logged-in user's ispasswordsetted when nothing is stored. Any
				// exception in that lookup is ignored and the stored value is kept.
				hasPassword = SolvivoApp.getSelf().getUserInfo().ispasswordsetted;
			}
		} catch (Exception e) {

		}
		// Only the exact string "1" means set; "0", empty or null all give false.
		isHasPassword = "1".equals(hasPassword);
		return isHasPassword;
	}

	/**
	 * 保存AccreditID
	 */
	public static void saveAccreditID(String accreditID, String passportID) {
		SharedPreferencesManager sp = new SharedPreferencesManager(
				SolvivoApp.getSelf(), "SharedPrefFileName");
		sp.setValue("accreditID", accreditID);
		sp.setValue("passportID", passportID);
	}

	public static void clearAccreditID() {
		SharedPreferencesManager sp = new SharedPreferencesManager(
				SolvivoApp.getSelf(), "SharedPrefFileName");
		// Removes both ids together, matching what saveAccreditID writes.
		sp.remove("accreditID");
		sp.remove("passportID");
	}

	/** 本地保存的钱包 id，未保存时为空串 */
	public static String getWalletId() {
		return new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName").getValue("walletid", "");
	}

	public static void clearWalletid() {
		new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName").remove("walletid");
	}

	public static String getAccreditID() {
		SharedPreferencesManager sp = new SharedPreferencesManager(
				SolvivoApp.getSelf(), "SharedPrefFileName");
		String accreditID = sp.getValue("accreditID", "");
		return accreditID;
	}

	/**
	 * 获取PASSPORTID
	 */
	public static String getPassportID() {
		SharedPreferencesManager sp = new SharedPreferencesManager(
				SolvivoApp.getSelf(), "SharedPrefFileName");
		String passportid = sp.getValue("passportID", "");
		try {
			if (StringUtils.isNullOrEmpty(passportid)) {
				// Uses the same fallback as getIsHasPassword: the user's uid replaces an empty
				// stored id, and an exception leaves the empty value.
				passportid = SolvivoApp.getSelf().getUserInfo().uid;
			}
		} catch (Exception e) {

		}
		return passportid;
	}

	/**
	 * 获取MD5vcode信息接口
	 */
	public static String getVcode() {
		String vcode = null;
		// Returns null unless the app reports a login and a passport id, stored or taken from user
		// info, exists. getPassportID is called a second time to build the hash input.
		if (SolvivoApp.getSelf().isLogin()
				&& !StringUtils.isNullOrEmpty(getPassportID())) {
			vcode = StringUtils.getMD5Str(getPassportID()
					+ "YOUR_VCODE_SALT");
		}
		return vcode;
	}

	public static String getMyUserId() {
		// 登录后获取userid
		return SolvivoApp.getSelf().isLogin() ? SolvivoApp.getSelf()
				.getUserInfo().uid : "";
	}

}
