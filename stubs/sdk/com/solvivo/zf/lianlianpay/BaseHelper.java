// Stand-in for the LianLian pay SDK glue: reads the JSON answer of MobileSecurePayer.
package com.solvivo.zf.lianlianpay;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHelper {
	/** The answer as JSON; an empty object when it is missing or not JSON. */
	public static JSONObject string2JSON(String str) {
		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			return new JSONObject();
		} catch (NullPointerException e) {
			return new JSONObject();
		}
	}
}
