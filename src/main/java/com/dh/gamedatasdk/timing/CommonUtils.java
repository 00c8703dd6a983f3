/*
 * Static helpers for empty-string checks, a bounded random int, zero-terminated byte-to-string
 * conversion and formatting the current time as "yyyy-MM-dd HH:mm:ss".
 */
package com.dh.gamedatasdk.timing;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public final class CommonUtils {

	static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	public static boolean isEmpty(String text) {
		return TextUtils.isEmpty(text);
	}

	/**
	 * With max 10 and min 3, a draw of 25 gives 25 % 7 + 3 = 7; max must differ from min, since
	 * max - min is the divisor.
	 */
	private static int randomInt(int max, int min) {
		Random random = new Random();
		return Math.abs(random.nextInt()) % (max - min) + min;
	}

	/**
	 * Converts each byte to a char until the first zero byte or the end, so bytes after a zero are
	 * dropped.
	 */
	private static String bytesToString(byte[] data) {
		StringBuffer sBuffer = new StringBuffer();
		for (int i = 0; i < data.length && data[i] != 0; i++) {
			sBuffer.append((char) data[i]);
		}
		return sBuffer.toString();
	}

	public static String currentTime() {
		return formatter.format(new Date());
	}
}
