/*
 * Starts Crashlytics only when the manifest metadata flag crashAnalytics is true, and records that
 * in a static flag. The breadcrumb and exception logging helpers check this flag and do nothing
 * when it is unset.
 */
package com.elrora.androidplugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;

public class KFFCrashlytics {

	private static boolean active = false;
	
	public static boolean isActive() {
		return active;
	}
	
	public static void start(Context context) {

		// A missing metadata bundle or an unknown package surfaces as a NullPointerException,
		// which is swallowed, so Crashlytics simply stays inactive.
		try {
			Bundle bundle = getMetaDataBundle(context);
			if (bundle.getBoolean("crashAnalytics")) {
				active = true;
				Crashlytics.start(context);
			}		
		} catch (NullPointerException e) {
		}
	}

	public static void logBreadcrumb(String msg) {
		if (active)
			Crashlytics.log(msg);
	}

	public static void logException(String exceptionMsg) {
		if (active)
			Crashlytics.logException(new Exception(exceptionMsg));
	}
	
	private static Bundle getMetaDataBundle(Context context)
			throws NullPointerException {
		Bundle bundle = context.getApplicationInfo().metaData;
		// Falls back to asking the package manager when the context's ApplicationInfo carries no
		// metadata.
		if (bundle == null) {
			try {
				ApplicationInfo ai = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				bundle = ai.metaData;
			} catch (PackageManager.NameNotFoundException e) {
				throw new NullPointerException();
			}
		}
		return bundle;
	}
}
