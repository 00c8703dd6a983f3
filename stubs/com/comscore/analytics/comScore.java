// Stand-in (not the real comScore SDK): keeps what it is told and logs it; sends nothing.
package com.comscore.analytics;

import android.content.Context;

import com.dh.logsdk.log.Log;

/**
 * Each setter only keeps its argument in a public static field and logs the call; the two
 * foreground calls just flip one flag.
 */
public class comScore {
	public static Context appContext;
	public static String appName;
	public static String customerC2;
	public static String publisherSecret;
	public static boolean foreground;

	public static void setAppContext(Context context) {
		appContext = context;
		Log.d("comScore: app context " + context);
	}

	public static void setAppName(String name) {
		appName = name;
		Log.d("comScore: app name " + name);
	}

	public static void setCustomerC2(String c2) {
		customerC2 = c2;
		Log.d("comScore: customer c2 " + c2);
	}

	public static void setPublisherSecret(String secret) {
		publisherSecret = secret;
		Log.d("comScore: publisher secret set");
	}

	public static void onEnterForeground() {
		foreground = true;
		Log.d("comScore: enter foreground");
	}

	public static void onExitForeground() {
		foreground = false;
		Log.d("comScore: exit foreground");
	}
}
