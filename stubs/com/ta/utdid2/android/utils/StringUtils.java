// Working replacement (not the real utdid library): the string check DHSDKHelper uses.
package com.ta.utdid2.android.utils;

public class StringUtils {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
