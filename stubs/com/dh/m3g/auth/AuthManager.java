// Stand-in (not the real KD SDK): KD sign-in. It holds no account and refuses (result 0), unless
// a test gives it one with setAccount.
package com.dh.m3g.auth;

import android.content.Context;

public class AuthManager {
	private static AuthManager instance;
	private static String uid;
	private static String name;
	private static String token;

	private final Object kdJavaScriptInterface = new Object();

	/** Tests only: the signed-in KD account; a null uid removes it. */
	public static void setAccount(String uid, String name, String token) {
		AuthManager.uid = uid;
		AuthManager.name = name;
		AuthManager.token = token;
	}

	public static AuthManager initInstance(Context context, String appId, String appKey, String packageName) {
		instance = new AuthManager();
		return instance;
	}

	public static void destroy() {
		instance = null;
	}

	public Object getKDJavaScriptInterface() {
		return kdJavaScriptInterface;
	}

	public void authorise(OnAuthResultListener listener) {
		if (uid == null) {
			listener.onAuthResult(0, "no KD account", null, null, null);
		} else {
			listener.onAuthResult(1, "ok", uid, name, token);
		}
	}
}
