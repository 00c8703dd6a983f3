/*
 * Reads and writes string settings in one private SharedPreferences file, so every SettingsStore
 * instance sees the same values.
 */
package com.dh.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存SDK的配置项（SharedPreferences）
 */
public final class SettingsStore {

	private static final String PREFS_NAME = "dh_sdk_settings";

	private final SharedPreferences prefs;

	private SettingsStore(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static SettingsStore getInstance(Context context) {
		// Each call builds a new wrapper, but they all open the same named preferences file.
		return new SettingsStore(context);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit writes to disk synchronously and blocks until the value is stored.
		prefs.edit().putString(key, value).commit();
	}
}
