// Stand-in for the LianLian pay SDK glue: no payment service here, so every payment answers unpaid
// (ret_code 1006, cancelled) as a Message(what, obj = JSON text) to the caller's handler, after the
// caller returns. Only a test's own call to setPaidForTest(true) makes it answer paid (ret_code 0000,
// result_pay SUCCESS); it then first sends the payment service's notice of the paid order (no_order,
// money_order, result_pay) to the order's notify_url, as that service does.
package com.solvivo.zf.lianlianpay;

import android.app.Activity;
import android.os.Handler;

import com.solvivo.zf.net.HttpClientFactory;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class MobileSecurePayer {
	private static volatile boolean paid;

	/** For tests only: whether later payments answer paid. */
	public static void setPaidForTest(boolean answerPaid) {
		paid = answerPaid;
	}

	public boolean pay(final String order, final Handler callback, final int what, Activity activity) {
		final boolean answerPaid = paid;
		new Thread() {
			@Override
			public void run() {
				if (answerPaid) {
					sendNotice(order);
				}
				callback.obtainMessage(what, answerPaid ? "{\"ret_code\":\"0000\",\"ret_msg\":\"交易成功\",\"result_pay\":\"SUCCESS\"}"
						: "{\"ret_code\":\"1006\",\"ret_msg\":\"用户中途取消支付操作\"}").sendToTarget();
			}
		}.start();
		return true;
	}

	/** The same payment through the card-authorisation flow. */
	public boolean payAuth(String order, Handler callback, int what, Activity activity) {
		return pay(order, callback, what, activity);
	}

	/** Posts the notice to the order's notify_url (through the zf.server setting like every request of the app). */
	private static void sendNotice(String order) {
		try {
			JSONObject o = new JSONObject(order);
			HttpURLConnection c = (HttpURLConnection) HttpClientFactory.openConnection(new URL(o.getString("notify_url")));
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			c.getOutputStream().write(("no_order=" + o.getString("no_order") + "&money_order=" + o.getString("money_order")
					+ "&result_pay=SUCCESS").getBytes("UTF-8"));
			c.getResponseCode();
			c.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
