// Stand-in for the LianLian pay SDK glue: no payment service here, so every payment answers unpaid
// (ret_code 1006, cancelled) as a Message(what, obj = JSON text) to the caller's handler, after the
// caller returns. Only a test's own call to setPaidForTest(true) makes it answer paid (ret_code 0000,
// result_pay SUCCESS).
package com.solvivo.zf.lianlianpay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {
	private static volatile boolean paid;

	/** For tests only: whether later payments answer paid. */
	public static void setPaidForTest(boolean answerPaid) {
		paid = answerPaid;
	}

	public boolean pay(String order, Handler callback, int what, Activity activity) {
		callback.obtainMessage(what, paid ? "{\"ret_code\":\"0000\",\"ret_msg\":\"交易成功\",\"result_pay\":\"SUCCESS\"}"
				: "{\"ret_code\":\"1006\",\"ret_msg\":\"用户中途取消支付操作\"}").sendToTarget();
		return true;
	}

	/** The same payment through the card-authorisation flow. */
	public boolean payAuth(String order, Handler callback, int what, Activity activity) {
		return pay(order, callback, what, activity);
	}
}
