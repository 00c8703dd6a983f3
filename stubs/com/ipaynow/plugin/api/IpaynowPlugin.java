// Stand-in (not the real ipaynow SDK): answers "unpaid" (respCode 02) unless a test sets the answer;
// the answer reaches the activity's onActivityResult as respCode and respMsg.
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dh.logsdk.log.Log;

import java.lang.reflect.Method;

public class IpaynowPlugin {
	private static String respCode = "02";
	private static String respMsg = "unpaid";

	/** Test only: the answer the next pay calls give */
	public static void setAnswer(String code, String msg) {
		respCode = code;
		respMsg = msg;
	}

	public static void pay(final Activity activity, String payRequest) {
		Log.d("IpaynowPlugin stand-in: pay " + payRequest + " -> " + respCode);
		final Intent data = new Intent().putExtra("respCode", respCode).putExtra("respMsg", respMsg);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class,
							int.class, Intent.class);
					result.setAccessible(true);
					result.invoke(activity, 0, Activity.RESULT_OK, data);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
