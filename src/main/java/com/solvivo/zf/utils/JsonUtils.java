/*
 * Converts a string map to JSON and JSON to an object of a given class, using a new Gson instance
 * per call.
 */
package com.solvivo.zf.utils;

import com.google.gson.Gson;

import java.util.Map;

/**
 * JSON 与对象互转。
 */
public class JsonUtils {
	public static String getJsonStr(Map<String, String> map) {
		return new Gson().toJson(map);
	}

	public static <T> T jsonToObject(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}
}
