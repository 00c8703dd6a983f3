// Stand-in (not the real Crashlytics SDK): writes to the Android log and remembers what it got; sends nothing.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics {
	private static final String TAG = "Crashlytics";
	public static boolean started;
	public static final List<String> logs = new ArrayList<String>();
	public static final List<Throwable> exceptions = new ArrayList<Throwable>();

	public static void start(Context context) {
		started = true;
		Log.i(TAG, "start");
	}

	public static void log(String msg) {
		logs.add(msg);
		Log.i(TAG, msg);
	}

	public static void logException(Throwable throwable) {
		exceptions.add(throwable);
		Log.e(TAG, "exception", throwable);
	}
}
