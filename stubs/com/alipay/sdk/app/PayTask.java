/*
 * Stand-in for the Alipay SDK's PayTask (the Alipay payment service cannot be had here).
 * Written from the app's calls (pay/AlipayHelper): a PayTask built on an Activity, and pay(), which
 * blocks until the payment ends and returns the result string resultStatus={..};result={..};memo={..}.
 * No payment is made: by default every payment answers "6001", the user cancelled. Only test code
 * may call setAnswerPaid(true) to make it answer "9000", paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean answerPaid = false;

	public PayTask(Activity activity) {
	}

	/**
	 * For tests only: true makes every later payment answer paid (9000); false, the default, makes
	 * it answer cancelled (6001). Main code never calls this.
	 */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	/**
	 * The app calls this off the main thread. The order string comes back as the result.
	 */
	public String pay(String orderInfo, boolean showPayLoading) {
		if (answerPaid) {
			return "resultStatus={9000};result={" + orderInfo + "};memo={}";
		}
		return "resultStatus={6001};result={};memo={用户取消}";
	}
}
