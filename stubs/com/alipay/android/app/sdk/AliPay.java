// Stand-in for the legacy Alipay SDK (not served by any registry reached here). No payment can be made, so
// pay() answers that the payer quit without paying (resultStatus 6001). Only a test's own call to
// AliPay.answerPaidForTest(true) makes it answer paid (resultStatus 9000); nothing in the app sets it.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {

	private static volatile boolean answerPaid = false;

	/** For tests only: true makes pay() answer paid, false (the default) unpaid. */
	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	public AliPay(Activity activity, Handler handler) {
	}

	/** Answers in the SDK's format: resultStatus={code};memo={text};result={order info and outcome}. */
	public String pay(String orderInfo) {
		if (answerPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		// Returns at once and shows no payment page, whereas the SDK's pay blocks until the payer
		// finishes or quits.
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
