/*
 * Keeps the rental module's login state in one static ZsyAppModel, taken from SolvivoApp under the
 * key "zsyloginauth", and exposes static getters and flag setters over it. setLoginStatus,
 * setNewLoginStatus or declareAppInfo must run before most accessors, because many of them read
 * appInfo without a null check. Logging in fills the model from a ZsyDataModel. It then reloads or
 * wipes locally cached data, depending on whether the stored user id matches, and starts network
 * fetches whose callbacks write results back through UserFactory and the freshness flags.
 * Persistent values live in the "SharedPrefFileName" preferences file, which onAppShutDown and
 * getUserBasicStatus write and read.
 */
package com.solvivo.zf;

import android.content.pm.PackageManager;
import android.os.Looper;

import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.ZFUser;
import com.solvivo.zf.entity.ZsyAppModel;
import com.solvivo.zf.entity.ZsyCzModel;
import com.solvivo.zf.entity.ZsyDataModel;
import com.solvivo.zf.entity.ZsyLocationModel;
import com.solvivo.zf.entity.ZsyMessageInfoModel;
import com.solvivo.zf.entity.ZsyMessageModel;
import com.solvivo.zf.entity.ZsyQzModel;
import com.solvivo.zf.entity.ZsyXiaoZuModel;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.utils.ShareUtils;
import com.solvivo.zf.utils.SharedPreferencesManager;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.zsy.activity.adapter.RoomieModel;
import com.solvivo.zf.zsy.activity.adapter.ZsyTuiSongModel;
import com.solvivo.zf.zsy.activity.manager.AsyncNetTask;
import com.solvivo.zf.zsy.activity.manager.UserFactory;
import com.solvivo.zf.zsy.activity.manager.WelcomeActivityManager;
import com.solvivo.zfb.login.LoginFactory;

import org.json.JSONObject;

/**
 * 租售一业务应用的数据模型
 */
public class ZsyApp {

	// 当前登录用户的登录态信息模型
	private static ZsyAppModel appInfo;
	private static WelcomeActivityManager welcomeManager;

	/**
	 * 登陆成功之后获取本地数据
	 */
	private static void getLocalData() {
		SharedPreferencesManager spm = new SharedPreferencesManager(
				SolvivoApp.getSelf(), "SharedPrefFileName");
		// The stored id defaults to "" when absent, so a first run never matches a real user id.
		String userId = spm.getValue("spmuserid", "");// 获取本地保存用户id
		String id = getMyUserId();// 获取当前用户id

		// Only a matching id reloads the cached user, rental and group data. Any mismatch,
		// including an empty stored id, means the cache may belong to another account, so it is
		// wiped instead. For example, stored "A" and current "B" takes the else branch.
		if (id != null && id.equals(userId)) {
			// 用户id不为空 并且 与本地保存用户id一致
			// 获取用户信息
			UserFactory.getUserInfoFromLocal(id);
			// 获取本地的求租信息
			UserFactory.getUserLocalQzInfo();
			// 获取本地的出租信息
			UserFactory.getUserLocalCzInfo();
			// 读取本地建的群
			UserFactory.getMyCreateGroupModel();
			// 读取本地加入的群
			UserFactory.getMyJoinGroupModel();

		} else {
			// 删除保存本地用户id
			spm.clear();
			// 删除推荐室友表
			DB db = SolvivoApp.getSelf().getDb();
			// Some tables are dropped by name and others by entity class; each delete is
			// independent, so their order does not matter.
			db.delete("zsyrecommend");
			db.delete(RoomieModel.class);
			// 删除messageDB 数据
			db.delete(ZsyMessageModel.class);
			db.delete(ZsyMessageInfoModel.class);
			// 删除收藏 关注 浏览记录
			db.delete("shoucang");
			db.delete("saveme");
			db.delete("lookme");
			db.delete("zsyMenuMessages");
		}
	}

	/**
	 * 当程序销毁时执行. 如果appInfo为空，则返回。不为空则保存登录状态
	 */
	static void onAppShutDown() {
		SharedPreferencesManager spm = new SharedPreferencesManager(
				SolvivoApp.getSelf().getApplicationContext(),
				"SharedPrefFileName");
		// With no model loaded, the stored flag is left exactly as it was rather than overwritten.
		if (appInfo == null)
			return;
		// Only the login flag is persisted here; the mobile and user id keys are not rewritten.
		spm.setValue("spIslogOn", appInfo.isLogOn);
	}

	/**
	 * 获得当前用户的基本登录态信息
	 * 
	 * @return 用户基本登陆态模型包括: 是否登录 登陆mobile 用户Id myuserId
	 */
	public static ZsyDataModel getUserBasicStatus() {
		ZsyDataModel m = new ZsyDataModel();
		SharedPreferencesManager spm = new SharedPreferencesManager(
				SolvivoApp.getSelf().getApplicationContext(),
				"SharedPrefFileName");

		ShareUtils s = new ShareUtils(SolvivoApp.getSelf());
		// The saved app version is compared with the installed versionName to detect an upgrade.
		String content = s.getStringForShare("appversion", "appversion");
		try {
			// A non-empty saved version that differs from the installed one resets login: the
			// login file's state becomes 0, the cached mobile is blanked and the whole preferences
			// file is cleared. An empty saved version skips this reset.
			if (!StringUtils.isNullOrEmpty(content)
					&& !content.equals(SolvivoApp
							.getSelf()
							.getPackageManager()
							.getPackageInfo(SolvivoApp.getSelf().getPackageName(), 0).versionName)) {
				// 版本已变化，清除登录状态
				SharedPreferencesManager lspm = new SharedPreferencesManager(SolvivoApp.getSelf(), LoginFactory.Login);
				lspm.setValue("state", 0);
				ZsyApp.getZsyAppModel().user.mobile = "";
				spm.clear();
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, no reset happens and the stored values below are
			// returned unchanged.
			e.printStackTrace();
		}
		// Missing keys yield false, "" and "", which is also what every read returns right after
		// the clear above.
		m.isLogined = spm.getValue("spIslogOn", false);
		m.mobile = spm.getValue("spmobile", "");
		m.myUserId = spm.getValue("spmuserid", "");
		return m;
	}

	// 返回租售宝app信息
	public static ZsyAppModel getZsyAppModel() {
		// Fetched from the application on every call, unlike appInfo, which keeps whatever model
		// it was last assigned.
		return SolvivoApp.getSelf().getZsyData("zsyloginauth");
	}

	public static String getMyUserId() {
		return isLogon() ? appInfo.user.userId : "";
	}

	// 是否已经登录了
	public static boolean isLogon() {
		// A null appInfo counts as logged out; being logged in needs both the isLogOn flag and a
		// non-null user.
		return appInfo == null ? false : appInfo.isLogOn && appInfo.user != null;
	}

	// 是否登录上，并已经建立了用户数据
	public static boolean isLogOnWithUserInfo() {
		return isLogon() && appInfo.user.username != null;
	}

	// 返回myuserid和vcode请求参数，未登录时返回null
	public static String getVcode() {
		if (!isLogon())
			return null;
		// The query prefix is built once per model and cached. For userId 42 it is
		// "myuserid=42&vcode=" followed by the MD5 of "42" joined with the fixed suffix.
		if (appInfo.prefixParams == null) {
			String vcode = StringUtils.getMD5Str(appInfo.user.userId
					+ "^fg1dca34");
			appInfo.prefixParams = "myuserid=" + appInfo.user.userId
					+ "&vcode=" + vcode;
		}
		return appInfo.prefixParams;
	}

	public static String getUsername() {
		return isLogon() ? appInfo.user.username : "";
	}

	public static String getUserGender() {
		return isLogon() ? appInfo.user.gender : "";
	}

	/**
	 * These getters read appInfo directly, with no login check, so appInfo must already be set.
	 */
	public static ZsyCzModel getUserCzInfo() {
		return appInfo.czInfo;
	}

	public static ZsyQzModel getUserQzInfo() {
		return appInfo.qzInfo;
	}

	public static ZsyXiaoZuModel getUserXzInfo() {
		return appInfo.xzInfo;
	}

	/**
	 * 是否有新增或修改过出租信息
	 * 
	 * @return true:有新的出租信息，false:无新的出租信息
	 */
	public static boolean isNewCzAdded() {
		boolean ret = false;
		// One-shot flag: it reports true once and then clears, and only while cz info exists. For
		// example, with both flags true the first call returns true and the next returns false.
		if (appInfo.isNewCzAdded && appInfo.hasCzInfo) {
			appInfo.isNewCzAdded = false;
			ret = true;
		}

		return ret;
	}

	/**
	 * 是否有新增或者修改过求租信息
	 * 
	 * @return true:有新的求租信息，false:无新的求租信息
	 */
	public static boolean isNewQzAdded() {
		boolean ret = false;
		if (appInfo.isNewQzAdded && appInfo.hasQzInfo) {
			appInfo.isNewQzAdded = false;
			ret = true;
		}

		return ret;
	}

	/**
	 * 重置app中的是否有新增或修改出租信息的标志
	 * 
	 * @param flag
	 *            true:有新的出租信息，false:无新的出租信息
	 */
	public static void setCzNewOrNot(boolean flag) {
		appInfo.isNewCzAdded = flag;
	}

	/**
	 * 重置app中的是否有新增或者修改求租信息的标志
	 * 
	 * @param flag
	 *            true:有新的求租信息，false:无新的求租信息
	 */
	public static void setQzNewOrOld(boolean flag) {
		appInfo.isNewQzAdded = flag;
	}

	/**
	 * 重置app中 是否有发布新群的标志
	 * 
	 * @param flag
	 */
	public static void setCreateGroupNewOrNot(boolean flag) {
		appInfo.isNewGroupAdded = flag;
	}

	public static boolean isNewGroupAdded() {
		return appInfo.isNewGroupAdded;
	}

	public static boolean isBind() {
		boolean ret = false;
		// True when either QQ or Sina Weibo is bound.
		if (appInfo.user.isQQBound || appInfo.user.isSinaWeiBoBound) {
			ret = true;
		}
		return ret;
	}

	/**
	 * 作为登录后的app信息模型数据的生成方法，提供登陆成功或退出登录时使用 设置租售宝程序的登录状态
	 * 包括是否登录，登录用户ID、MOBILE、VCODE参数，设置是否登录、设置个人相关数据如名字、性别、头像等
	 * 
	 * @param bean
	 *            , 判断是否登录成功
	 */
	public static void setLoginStatus(ZsyDataModel bean) {
		// Re-reads the model each time so the static reference follows the application's current
		// instance.
		appInfo = SolvivoApp.getSelf().getZsyData("zsyloginauth");
		if (bean.isLogined) {
			// 登陆状态下
			ZFUser user = new ZFUser();
			user.phone = bean.mobile;
			user.uid = bean.myUserId;
			// A ZFUser row with the phone and uid is added to the database before the in-memory
			// model is updated.
			SolvivoApp.getSelf().getDb().add(user);
			appInfo.user.userId = bean.myUserId; // 更新用户id
			appInfo.isLogOn = bean.isLogined; // 更新登录态：已登陆
			appInfo.user.mobile = bean.mobile; // 更新用户mobile
			// Must follow the updates above: getMyUserId returns "" unless isLogOn and the user
			// are set, which would force the wipe branch.
			getLocalData();
			if (NetHelper.NetworkState(SolvivoApp.getSelf())) {
				// 用户信息同步走网络：主线程上交给后台任务，调用方已在后台时就地执行（其随后要读结果）
				final String userId = appInfo.user.userId;
				Runnable sync = new Runnable() {
					public void run() {
						UserFactory.GetGlobalUserInfo(userId);
						UserFactory.setThreeLogin();// 是否三方登陆
					}
				};
				if (Looper.myLooper() == Looper.getMainLooper()) {
					AsyncNetTask.execute(sync);
				} else {
					sync.run();
				}
				// Relies on getVcode, which works only now that the login state is set; its
				// request is asynchronous whichever thread is used.
				getUserZFCity();// 获取用户求租出租城市
				// Compares the stored last mobile with the mobile just assigned, so a different
				// account loses the cached avatar path.
				clearImageOfProfilePath();
			}
		} else {
			// 退出状态：将保存的用户登录状态重置为false
			new SharedPreferencesManager(SolvivoApp.getSelf(),
					"SharedPrefFileName").setValue("spIslogOn",
					false);

			SolvivoApp.getSelf().reInitData("zsyloginauth");
			// Resets the shared total count to "0" for the logged-out state.
			ZsyConst.TOTALCOUNT = "0";
			// 清除三方登陆用户信息
			UserFactory.cleanSearchdata();
			UserFactory.cleanThreeLogin();
			// 删除推送消息数据
			UserFactory.clearNotificationAndRecommedData(SolvivoApp.getSelf());
			
			LoginFactory.clean();
			// Saves bean.myUserId as the last user, so a logout bean should still carry the
			// departing user's id.
			LoginFactory.saveLastUserId(bean.myUserId);
			
			UserFactory.clearWalletid();
			UserFactory.clearAccreditID();
			//清除钱包
			ZuMyAccount.clearWallet();
		}
	}

	/**
	 * 作为登录后的app信息模型数据的生成方法，提供登陆成功或退出登录时使用 设置租售宝程序的登录状态
	 * 包括是否登录，登录用户ID、MOBILE、VCODE参数，设置是否登录、设置个人相关数据如名字、性别、头像等
	 * 
	 * @param bean
	 *            ， 登录后的登录态模型数据
	 */
	public static void setNewLoginStatus(ZsyDataModel bean) {
		// Unlike setLoginStatus, this does not add a ZFUser row or reload local cache, and it
		// calls GetGlobalUserInfo on the caller's thread. A logged-out bean only reloads appInfo.
		appInfo = SolvivoApp.getSelf().getZsyData("zsyloginauth");
		if (bean.isLogined) {
			appInfo.user.userId = bean.myUserId; // 更新用户id
			appInfo.isLogOn = bean.isLogined; // 更新登录态：已登陆
			appInfo.user.mobile = bean.mobile; // 更新用户mobile
			// 获得VCode参数
			String vcode = StringUtils.getMD5Str(appInfo.user.userId
					+ "^fg1dca34");
			// Rebuilt unconditionally, so a prefix cached for a previous user is replaced rather
			// than reused.
			appInfo.prefixParams = "myuserid=" + appInfo.user.userId
					+ "&vcode=" + vcode;

			clearImageOfProfilePath();
			// The remote fetch needs a non-empty id, a non-empty mobile and an available network.
			if (!StringUtils.isNullOrEmpty(bean.myUserId)
					&& !StringUtils.isNullOrEmpty(bean.mobile)
					&& NetHelper.NetworkState(SolvivoApp.getSelf())) {
				// 获取用户信息
				UserFactory.GetGlobalUserInfo(appInfo.user.userId);
				// 获取用户求租出租城市
				getUserZFCity();
			}
		}
	}

	/**
	 * 获取当前登录用户的详细mobile、vcode参数等信息
	 */
	public static void declareAppInfo() {
		appInfo = SolvivoApp.getSelf().getZsyData("zsyloginauth");
	}

	/**
	 * 获取用户租房信息
	 */
	private static void getUserZfInfo() {
		// After a successful parse the callback saves both models and marks the info fresh, so
		// later calls skip the request until that flag is reset.
		if (!isZfInfoNew()) {// 当租房信息不是最新的时候需要向服务器请求租房信息
			String tempUrl = "http://rentapp.example/zf/GetUserZFInfo.api?"
					+ getVcode() + "&userid=" + getMyUserId();
			new AsyncNetTask() {
				// 当前Activity的刷新方法
				public void refreshUI(String strJson) {
					// An empty response leaves the cached models and the freshness flag untouched.
					if (!StringUtils.isNullOrEmpty(strJson)) {
						ZsyCzModel tempCz = new ZsyCzModel();
						ZsyQzModel tempQz = new ZsyQzModel();
						if (UserFactory.parserUserZfInfo(strJson, tempCz,
								tempQz)) {
							UserFactory.saveCzInfo(tempCz);
							UserFactory.saveQzInfo(tempQz);
							setZfInfoNewOrOld(true);
						}
					}
				}

			}.execute(tempUrl);

		}
	}

	/**
	 * 获取用户群信息
	 */
	private static void getUserGroupInfo() {
		String url = "http://rentapp.example/zf/GetXiaoZuListByUserID.api?"
				+ getVcode() + "&userid="
				+ ZsyApp.getZsyAppModel().user.userId;

		new AsyncNetTask() {
			// 当前Activity的刷新方法
			public void refreshUI(String strJson) {
				// Empty responses are ignored; any other response is handed to welcomeManager to
				// parse.
				if (!StringUtils.isNullOrEmpty(strJson))
					welcomeManager.getUserGroupInfo(strJson);
			}
		}.execute(url);

	}

	private static void getSetTing() {
		String url = "http://rentapp.example/zf/GetSettings.api?" + getVcode();

		new AsyncNetTask() {
			// 当前Activity的刷新方法
			public void refreshUI(String strJson) {
				if (!StringUtils.isNullOrEmpty(strJson)) {
					try {
						JSONObject jsonObject = new JSONObject(strJson);
						String code = jsonObject.getString("code");
						// Code "100" is the success value here; anything else saves nothing.
						// optInt and optString give 0 and "" for missing keys, while a missing
						// "code" throws and is caught below.
						if ("100".equals(code)) {
							ZsyTuiSongModel model = new ZsyTuiSongModel();
							model.TONGZHI_ShouJiNumberPublic = jsonObject
									.optInt("mobilevisible");
							model.TONGZHI_STARE_TIME = jsonObject
									.optString("rmstart");
							model.TONGZHI_END_TIME = jsonObject
									.optString("rmend");
							UserFactory.saveSetTings(model);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}.execute(url);

	}

	public static void  getUserZFCity() {
		String url = "http://rentapp.example/zf/GetChuZuQiuZuCity.api?"
				+ getVcode();

		new AsyncNetTask() {
			// 当前Activity的刷新方法
			public void refreshUI(String strJson) {
				if (!StringUtils.isNullOrEmpty(strJson)) {
					try {
						JSONObject jsonObject = new JSONObject(strJson);
						String code = jsonObject.getString("code");
						if ("100".equals(code)) {
							// getString throws for a missing city key, which the catch below
							// absorbs; empty city strings are not saved.
							setCityInfoNewOrOld(true);
							String qzCity = jsonObject.getString("qiuzucity");
							String czCity = jsonObject.getString("chuzucity");
							if (!StringUtils.isNullOrEmpty(qzCity)) {
								UserFactory.saveQzCity(qzCity);
							}
							if (!StringUtils.isNullOrEmpty(czCity)) {
								UserFactory.saveCzCity(czCity);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}.execute(url);

	}

	/**
	 * 获取用户的自动定位地理信息
	 * 
	 * @return
	 */
	public static ZsyLocationModel getLocInfo() {
		// Loads the model lazily so location can be read before any login call.
		if (appInfo == null) {
			appInfo = SolvivoApp.getSelf().getZsyData("zsyloginauth");
		}
		return appInfo.locatinoInfo == null ? null : appInfo.locatinoInfo;
	}

	/**
	 * 设置APP的当前位置信息
	 * 
	 * @param bean
	 */
	public static void setLocationInfo(ZsyLocationModel bean) {
		appInfo = SolvivoApp.getSelf().getZsyData("zsyloginauth");
		// A null bean clears the stored location. Otherwise the six fields are copied into the
		// stored object, created if needed, so the caller's bean is never kept by reference.
		if (bean == null) {
			appInfo.locatinoInfo = null;
		} else {
			if (appInfo.locatinoInfo == null)
				appInfo.locatinoInfo = new ZsyLocationModel();
			appInfo.locatinoInfo.type = bean.type;
			appInfo.locatinoInfo.description = bean.description;
			appInfo.locatinoInfo.longitude = bean.longitude;
			appInfo.locatinoInfo.latitude = bean.latitude;
			appInfo.locatinoInfo.section = bean.section;
			appInfo.locatinoInfo.city = bean.city;
		}

	}

	public static boolean isUserInfoNew() {
		return appInfo.isUserInfoNew;
	}

	public static boolean isCityInfoNew() {
		return appInfo.isCityInfoNew;
	}

	public static void setCityInfoNewOrOld(boolean isNew) {
		appInfo.isCityInfoNew = isNew;
	}

	public static boolean isZfInfoNew() {
		return appInfo.isZfInfoNew;
	}

	public static void setUserInfoNewOrOld(boolean isNew) {
		appInfo.isUserInfoNew = isNew;
	}

	public static void setZfInfoNewOrOld(boolean isNew) {
		appInfo.isZfInfoNew = isNew;
	}

	/**
	 * 设置是否出租信息为空
	 * 
	 * @param isNull
	 */
	public static void setChuZuInfoisNull(boolean isNull) {
		appInfo.isChuZuNull = isNull;
	}

	public static boolean isChuZuInfoisNull() {
		return appInfo.isChuZuNull;
	}

	public static void setQiuZuInfoisNull(boolean isNull) {
		appInfo.isQiuZuNull = isNull;
	}

	public static boolean isQiuZuInfoisNUll() {
		return appInfo.isQiuZuNull;
	}

	public static void setGroupInfoSuccessOrNot(boolean isSuccess) {
		appInfo.isGetGroupInfoSuccess = isSuccess;
	}

	public static void saveImageOfProfile(String filePath) {
		appInfo.user.localImage = filePath;
		SharedPreferencesManager manager = new SharedPreferencesManager(
				SolvivoApp.getSelf().getApplicationContext(),
				"SharedPrefFileName");
		// Kept both in memory and in preferences; getImageOfProfilePath prefers the in-memory
		// path, falls back to the preference, and returns "" when neither is set.
		manager.setValue("spimageLocal", filePath);
	}

	public static String getImageOfProfilePath() {
		if (!StringUtils.isNullOrEmpty(appInfo.user.localImage))
			return appInfo.user.localImage;
		SharedPreferencesManager manager = new SharedPreferencesManager(
				SolvivoApp.getSelf().getApplicationContext(),
				"SharedPrefFileName");
		return manager.getValue("spimageLocal", "");
	}

	public static void clearImageOfProfilePath() {
		// The path is cleared only when the stored last mobile differs from the current one. A
		// null current mobile never equals the stored string, so it also clears.
		if (!getLastUserMobile().equals(appInfo.user.mobile)) {
			appInfo.user.localImage = "";
			SharedPreferencesManager manager = new SharedPreferencesManager(
					SolvivoApp.getSelf().getApplicationContext(),
					"SharedPrefFileName");
			manager.setValue("spimageLocal", "");
		}
	}

	public static String getLastUserMobile() {
		SharedPreferencesManager spm = new SharedPreferencesManager(
				SolvivoApp.getSelf(), "SharedPrefFileName");
		return spm.getValue("spmobile", "");
	}
	
	public static String getSwitchedCity() {
		// A non-empty UtilsVar.CITY wins over the saved "spcity", which defaults to 北京. Both have
		// every 市 removed, so "上海市" becomes "上海".
		if(StringUtils.isNullOrEmpty(UtilsVar.CITY)){
			SharedPreferencesManager spm = new SharedPreferencesManager(
					SolvivoApp.getSelf(), "SharedPrefFileName");
			return spm.getValue("spcity", "北京").replace("市", "");
		}else{
			
			return UtilsVar.CITY.replace("市", "");
		}
		
	}
}
