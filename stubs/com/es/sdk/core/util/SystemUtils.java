// Stand-in (not the real Tjl SDK): reports the device's Android SDK level.
package com.es.sdk.core.util;

import android.content.Context;
import android.os.Build;

public final class SystemUtils {
	private SystemUtils() {
	}

	public static int getSdkVersion(Context context) {
		return Build.VERSION.SDK_INT;
	}
}
