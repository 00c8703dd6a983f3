/*
 * Wraps Toast so that callers show a short message with one call.
 */
package com.dh.loginsdk.utils;

import android.content.Context;
import android.widget.Toast;

public final class UIHelper {

	/** 显示提示；context为null时不显示 */
	public static void ShowToast(Context context, String msg) {
		if (context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
