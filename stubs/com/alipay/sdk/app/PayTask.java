// Stand-in (not the real Alipay SDK): answers "unpaid" (6001) unless a test sets the answer.
package com.alipay.sdk.app;

import android.app.Activity;

import com.dh.logsdk.log.Log;

public class PayTask {
	private static String answer = "resultStatus={6001};result={};memo={unpaid}";

	public PayTask(Activity activity) {
	}

	/** Test only: the answer the next pay calls give */
	public static void setAnswer(String result) {
		answer = result;
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		Log.d("PayTask stand-in: pay " + orderInfo + " -> " + answer);
		return answer;
	}
}
