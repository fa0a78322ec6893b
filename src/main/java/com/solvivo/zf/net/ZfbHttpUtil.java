/*
 * Sends a one-off statistics GET request on a new background thread. It adds the caller's params,
 * then either Apn's header map or its version and imei, to a fixed URL as key=value pairs.
 * NetTools then fetches the URL, the response is dropped, and any exception is only printed.
 */
package com.solvivo.zf.net;

import java.util.HashMap;
import java.util.Map;

public class ZfbHttpUtil {
	public interface HttpCallbackListener {
		public void onFinish(String response);
	}


	public static void sendStatisticsRequest(final HashMap<String, String> params){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String address = "http://rentapp.example/zf/tongji_operation.api?";
				if(params != null){
					for (String key : params.keySet()) {
						address += "&"+key+"="+params.get(key);
					}
				}
				Map<String, String> head = Apn.getHeads();
				if (head != null) {
					for (String key : head.keySet()) {
						address += "&"+key+"="+head.get(key);
					}
				}else{
					// With no header map, version and imei are the only identifying values sent.
					address += "&version=" + Apn.version + "&"
							+ "imei=" + Apn.imei;
				}
				try {
					NetTools.getStringByUrl(address);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
