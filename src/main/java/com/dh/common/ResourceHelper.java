/*
 * Looks up resource ids by name in the app's own package at run time, so styles, ids, layouts and
 * strings are found without compiled R constants.
 */
package com.dh.common;

import android.content.Context;

/**
 * 按名称查找当前包中的资源
 */
public final class ResourceHelper {

	private static int getRes(String name, String type, Context context) {
		// getIdentifier returns 0 when no resource of that name and type exists.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getStyleRes(String name, Context context) {
		return getRes(name, "style", context);
	}

	public static int getIdRes(String name, Context context) {
		return getRes(name, "id", context);
	}

	public static int getLayoutRes(String name, Context context) {
		return getRes(name, "layout", context);
	}

	public static String getString(String name, Context context) {
		// An unknown name gives id 0, and Context.getString throws Resources.NotFoundException for
		// it.
		return context.getString(getRes(name, "string", context));
	}
}
