// Stand-in (not the real KD SDK): the result callback of AuthManager.authorise.
package com.dh.m3g.auth;

public interface OnAuthResultListener {
	void onAuthResult(int result, String message, String uid, String name, String token);
}
