/*
 * Holds the login settings. Only the app id, app key and main channel can be read back, and toJson
 * turns every field into JSON for the page.
 */
package com.dh.loginsdk.entities;

import android.content.Context;

import com.google.gson.Gson;

/**
 * 登录相关的配置
 */
public class LoginSDKConfig {
	private int appId;
	private String appKey;
	private String regCode;
	/**
	 * A primitive boolean, so it appears in the JSON as false until it is set.
	 */
	private boolean showTourist;
	private String mainChannel;
	private String secoChannel;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setRegCode(String regCode) {
		this.regCode = regCode;
	}

	public void setShowTourist(boolean showTourist) {
		this.showTourist = showTourist;
	}

	public String getMainChannel() {
		return mainChannel;
	}

	public void setMainChannel(String mainChannel) {
		this.mainChannel = mainChannel;
	}

	public void setSecoChannel(String secoChannel) {
		this.secoChannel = secoChannel;
	}

	/** 给页面的配置 */
	public String toJson(Context context) {
		// The output comes from the fields alone. Null strings are left out, while appId and
		// showTourist always appear.
		return new Gson().toJson(this);
	}
}
