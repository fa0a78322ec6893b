// Stand-in for the Alipay SDK payment call: no payment service here, so every payment answers
// unpaid (status 6001, cancelled) in the "resultStatus={..};memo={..};result={..}" form that
// alipay.tools.Result parses. Only a test's own call to setPaidForTest(true) makes it answer paid
// (status 9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	/** For tests only: whether later payments answer paid. */
	public static void setPaidForTest(boolean answerPaid) {
		paid = answerPaid;
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
