/*
 * Adds the current longitude, latitude and time to the caller's map, changing it in place. It then
 * sends the map through HttpApi on a new thread and closes the returned stream unread.
 * UtilsVar.locationInfo must be non-null, and failures on the thread are ignored.
 */
package com.solvivo.zf.utils;

import com.solvivo.zf.net.HttpApi;

import java.io.InputStream;
import java.util.Map;

public class TongJiTask {
	public void getInstance(final Map<String, String> map) {
		map.put("userX1", "" + UtilsVar.locationInfo.getLongitude());
		map.put("userY1", "" + UtilsVar.locationInfo.getLatitude());
		map.put("time", StringUtils.getStringDate());
		new Thread(new Runnable() {
			public void run() {
				InputStream inputStream = null;
				try {
					inputStream = HttpApi.getInputStream(map);
					if (inputStream == null)
						return;
				} catch (Exception e) {
				} finally {
					if (inputStream != null)
						try {
							inputStream.close();
						} catch (Exception e) {
						}
				}
			}
		}).start();
	}

}
