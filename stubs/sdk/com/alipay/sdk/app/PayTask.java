// Stand-in for the Alipay SDK payment call: no payment service here, so every payment answers
// unpaid (status 6001, cancelled) in the "resultStatus={..};memo={..};result={..}" form that
// alipay.tools.Result parses. Only a test's own call to setPaidForTest(true) makes it answer paid
// (status 9000); it then sends the payment service's notice of the paid order (out_trade_no,
// total_fee, trade_status) to the order string's notify_url, as that service does.
package com.alipay.sdk.app;

import android.app.Activity;

import com.solvivo.zf.net.HttpClientFactory;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	/** For tests only: whether later payments answer paid. */
	public static void setPaidForTest(boolean answerPaid) {
		paid = answerPaid;
	}

	/**
	 * Answers at once, with no screen, in this stub; the Alipay SDK's pay call shows the payment
	 * screen and blocks until the user finishes or leaves.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (paid) {
			Map<String, String> order = new HashMap<String, String>();
			for (String pair : orderInfo.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					order.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
				}
			}
			sendNotice(order.get("notify_url"), "out_trade_no=" + order.get("out_trade_no") + "&total_fee="
					+ order.get("total_fee") + "&trade_status=TRADE_SUCCESS");
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}

	/** Posts the form to the notice address (through the zf.server setting like every request of the app). */
	private static void sendNotice(String url, String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) HttpClientFactory.openConnection(new URL(url));
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			c.getOutputStream().write(form.getBytes("UTF-8"));
			c.getResponseCode();
			c.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
