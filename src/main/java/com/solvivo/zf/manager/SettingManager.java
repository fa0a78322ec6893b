/*
 * Stores login state, user mode, per-user appointment change flags, the last login name and
 * per-page refresh flags in Android SharedPreferences. Most of these live in the file named by
 * LOGIN_STATE_INFO. The appointment flags are keyed by the current user's name, so each account
 * keeps its own value in the same file. getEntryForShare and setShareForEntry move an object's
 * public fields to and from a whole preferences file, and both use getObjFieldWithExtends to list
 * those fields. Every write uses commit, so the data is written before the method returns.
 */
package com.solvivo.zf.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvivo.zf.SolvivoApp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SettingManager  {
	private Context mContext;
	public final String YUYUE_STATE_CHANGE = "yuyue_state_change";
	public final String FD_YUYUE_STATE_CHANGE = "fangdong_yuyue_state_change";
	public final String CHANGE_USER_INFO = "change_user_info";
	
	public static final String LOGIN_STATE = "user_login_state";
	public static final String LOGIN_STATE_INFO = "user_login_state_info";
	public static final String USER_LOGIN_INFO = "user_login_info";
	public static final String LAST_LOGIN_USER = "last_login_user";
	
	public SettingManager(Context context) {
		mContext = context;
	}
	
	/**
	 * 获取用户的登录模式
	 * @return true:1  false:0
	 */
	public boolean getUserMode() {
		SharedPreferences preferences = mContext.getSharedPreferences(LOGIN_STATE_INFO, Context.MODE_PRIVATE);
		// Only the exact string "1" means true. A missing value falls back to "0", so a user who
		// never called setUserMode gets false.
		if("1".equals(preferences.getString("usermode", "0")))
			return true;
		else
			return false;
	}
	
	/**
	 * 设置用户的登录模式
	 * @param usermode
	 */
	public void setUserMode(String usermode) {
		SharedPreferences shareMode = mContext.getSharedPreferences(LOGIN_STATE_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shareMode.edit();
		// The value is stored as the raw string, so anything other than "1" (for example "true")
		// reads back as false in getUserMode.
		editor.putString("usermode", usermode);
		editor.commit();
	}
	
	/**
	 * 记录房东预约信息变化状态
	 * @param change
	 */
	public void setFDYuyueChanged(String change){
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(LOGIN_STATE_INFO,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The key is username + "fangdong_yuyue_state_change" + "state", so user "abc" gives
		// "abcfangdong_yuyue_state_changestate". The getter builds the same key to read it back.
		editor.putString(SolvivoApp.getSelf().getUserInfo().username + FD_YUYUE_STATE_CHANGE + "state", change);
		editor.commit();
	}
	
	/**
	 * 房东预约信息变化状态
	 */
	public String getFDYuyuechangedState(){
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(LOGIN_STATE_INFO,Context.MODE_PRIVATE);
		// When no user is logged in, nothing is read and "0" is returned. A logged-in user with no
		// stored flag also gets "0".
		return SolvivoApp.getSelf().isLogin() ? sharedPreferences.getString(SolvivoApp.getSelf().getUserInfo().username + FD_YUYUE_STATE_CHANGE + "state", "0") : "0";
	}
	
	/**
	 * 记录预约信息变化状态
	 * @param change
	 */
	public void setYuyueChanged(String change){
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(LOGIN_STATE_INFO,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(SolvivoApp.getSelf().getUserInfo().username + YUYUE_STATE_CHANGE + "state", change);
		editor.commit();
	}
	
	/**
	 * 预约信息变化状态
	 */
	public String getYuyuechangedState(){
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(LOGIN_STATE_INFO,Context.MODE_PRIVATE);
		return SolvivoApp.getSelf().isLogin() ? sharedPreferences.getString(SolvivoApp.getSelf().getUserInfo().username + YUYUE_STATE_CHANGE + "state", "0") : "0";
	}
	
	/**
	 * 存储用户的登录状态
	 * 
	 */
	public  void setLoginState(boolean isLogin) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(LOGIN_STATE_INFO,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(LOGIN_STATE, isLogin);
		editor.commit();
	}
	
	/**
	 * 获取用户的登录状态
	 * 
	 */
	public boolean isLoginState() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(LOGIN_STATE_INFO,Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(LOGIN_STATE, false);
	}
	
	public  void setLastUserInfo(String username) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(LOGIN_STATE_INFO,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(LAST_LOGIN_USER, username);
		editor.commit();
	}
	/**
	 * 获取上次登录用户的userName(userName存在则登陆过)
	 * 
	 */
	public String getLastUserName() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(LOGIN_STATE_INFO,Context.MODE_PRIVATE);
		// Returns an empty string when no login has been recorded.
		return sharedPreferences.getString(LAST_LOGIN_USER, "");
	}
	
	/**
	 * Builds a tClass instance from the entries of the named file, matching each key to a public
	 * field name while ignoring case, and the first match wins. It returns null when the file is
	 * empty or the class has no public fields. tClass needs an accessible no-arg constructor.
	 */
	public <T> T getEntryForShare(String shareName, Class<T> tClass) {
		T t = null;
		SharedPreferences preferences = mContext.getSharedPreferences(shareName, Context.MODE_PRIVATE);
		try {
			Map<String, ?> allContent = preferences.getAll();
			List<Field> fields = getObjFieldWithExtends(tClass);
			if (allContent.size() > 0 && fields.size() > 0){
				t = tClass.newInstance();
				Set<? extends Map.Entry<String, ?>> et = allContent.entrySet();
				String key;
				Object value;
				String filedName;
				for (Map.Entry<String, ?> entry : et) {
					key = entry.getKey();
					value = entry.getValue();
					for (Field filed : fields) {
						filedName = filed.getName();
						if (filedName.equalsIgnoreCase(key)) {
							// Field.set throws when the stored type does not fit the field, such
							// as a String going into an int field. The catch then ends the loop,
							// so the returned object holds only the fields set before that entry.
							filed.set(t, value);
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}
	
	public void setShareForEntry(String shareName, Object t) {
		try{
			SharedPreferences preferences = mContext.getSharedPreferences(shareName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// The clear is committed first, so keys from a previous object do not survive when the
			// new value is null or of an unsupported type.
			editor.clear();
			editor.commit();
			
			List<Field> fields = getObjFieldWithExtends(t.getClass());
			String filedName;
			for (Field filed : fields) {
				filedName = filed.getName();
				try {
					Object obj = filed.get(t);
					// Stores only String, Boolean, Float, Integer and Long values, including
					// primitives that Field.get boxes. Null, Double and any other type are left
					// out of the file.
					if (obj instanceof String) {
						editor.putString(filedName, (String) obj);
					} else if (obj instanceof Boolean) {
						editor.putBoolean(filedName, (Boolean) obj);
					} else if (obj instanceof Float) {
						editor.putFloat(filedName, (Float) obj);
					} else if (obj instanceof Integer) {
						editor.putInt(filedName, (Integer) obj);
					} else if (obj instanceof Long) {
						editor.putLong(filedName, (Long) obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			editor.commit();
		} catch (Exception e){
		}
	}
	
	/**
	 * Class.getFields returns public fields only, including inherited public ones. For Object
	 * itself this method returns null rather than an empty list.
	 */
	public static List<Field> getObjFieldWithExtends(Class<?> clazz) {
		if (clazz.equals(Object.class)) {
			return null;
		}
		List<Field> fields = new ArrayList<Field>();
		Field[] tempFields = clazz.getFields();
		for (int i = 0; i < tempFields.length; i++) {
			fields.add(tempFields[i]);
		}
		return fields;
	}

	public boolean isPageNeedRefresh(String activityname) {
		SharedPreferences spfs = mContext.getSharedPreferences(CHANGE_USER_INFO,Context.MODE_PRIVATE);
		// The default is true, so a page name that was never stored is treated as needing a
		// refresh.
		return spfs.getBoolean(activityname, true);
	}
	
	public void setPageRefresh(String activityname,boolean isneedrefresh) {
		SharedPreferences spfs = mContext.getSharedPreferences(CHANGE_USER_INFO,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spfs.edit();
		editor.putBoolean(activityname,isneedrefresh);
		editor.commit();
	}
}
