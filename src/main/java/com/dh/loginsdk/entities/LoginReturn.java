/*
 * Holds one login's result. The uid, username and token can be read back; the other fields are
 * only set and then leave through toJson. LoginListening.OnSuccess receives this object.
 */
package com.dh.loginsdk.entities;

import com.google.gson.Gson;

/**
 * 登录结果
 */
public class LoginReturn {
	private String uid;
	private String username;
	private String token;
	private String guestid;
	private String mobileInfo;
	private String account;
	private String accountId;
	/**
	 * Gson writes the enum as its constant name, for example LoginType_Common.
	 */
	private LoginType loginType;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setGuestid(String guestid) {
		this.guestid = guestid;
	}

	public void setMobileInfo(String mobileInfo) {
		this.mobileInfo = mobileInfo;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setLoginType(LoginType loginType) {
		this.loginType = loginType;
	}

	public String toJson() {
		// Every field goes into the JSON. With default Gson, null strings are omitted.
		return new Gson().toJson(this);
	}
}
