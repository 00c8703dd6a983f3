/*
 * Default login callbacks that only log. Subclasses override them to act on the result.
 */
package com.dh.loginsdk.listener;

import com.dh.loginsdk.entities.LoginReturn;
import com.dh.logsdk.log.Log;

/**
 * 登录结果回调
 */
public class LoginListening {

	public void OnSuccess(LoginReturn t) {
		Log.d("login success");
	}

	public void OnFailure(int errorNo, String strMsg) {
		Log.e("login failure : " + errorNo + " " + strMsg);
	}
}
