/*
 * Holds values in a synchronized in-memory map; the set methods store them, and each del method
 * removes the entry while returning it, so a value can be read once.
 */
package com.solvivo.zf.manager;

import android.content.Context;

import com.solvivo.zf.utils.ZsyException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ZsyMemCacheManager {

	/** 上下文 */
	private Context mContext;
	/** 缓存数据对象 */
	private Map<String, Object> mCache;

	/**
	 * <p>
	 * 构造：进行相关初始化操作
	 */
	public ZsyMemCacheManager(Context context) {
		mContext = context;
		mCache = new HashMap<String, Object>();
		// Wrapping makes each single put or remove synchronized on the map, so calls from
		// different threads don't corrupt it.
		mCache = Collections.synchronizedMap(mCache);
	}

	private void setter(String key, Object val) {
		if (null != mCache) {
			mCache.put(key, val);
		}
	}

	public void setObject(String key, Object val) {
		setter(key, val);
	}

	public void setInteger(String key, int val) {
		setter(key, val);
	}

	public void setString(String key, String val) {
		setter(key, val);
	}

	public void setBoolean(String key, boolean val) {
		setter(key, val);
	}

	private Object getter(String key) {
		return (null == mCache) ? null : mCache.remove(key);
	}

	public String delString(String key) {
		Object temp = getter(key);
		return (null == temp) ? null : String.valueOf(temp);
	}

	public int delInteger(String key, int defaultValue) {
		// A missing key becomes the text "null", which fails parsing and returns defaultValue; a
		// stored 42 becomes "42" and returns 42.
		String temp = String.valueOf(getter(key));
		try {
			defaultValue = Integer.parseInt(temp);
		} catch (NumberFormatException e) {
		}
		return defaultValue;
	}

	public Object delObject(String key) {
		return getter(key);
	}

	public Boolean delBoolean(String key) throws ZsyException {
		Boolean temp;
		// The entry is removed before checking, so a value such as "yes" is gone even though it
		// throws ZsyException.
		String str = String.valueOf(getter(key));
		if ("true".equals(str)) {
			temp = true;
		} else if ("false".equals(str)) {
			temp = false;
		} else if ("null".equals(str)) {
			temp = false;
		} else if ("".equals(str)) {
			temp = false;
		} else {
			throw new ZsyException();
		}
		return temp;
	}

}
