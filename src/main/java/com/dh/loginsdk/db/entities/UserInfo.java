/*
 * Records a saved login account and serializes it with Gson. The uid carries the afinal @Id
 * annotation that marks it as the key.
 */
package com.dh.loginsdk.db.entities;

import com.google.gson.Gson;

import net.tsz.afinal.Id;

/**
 * 本地保存的登录账号，uid为主键
 */
public class UserInfo {
	@Id
	private String uid;
	private String uname;
	private String token;
	private long time;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * Gson writes every field, including uname, token and time, even though those have no getters.
	 */
	public String toJson() {
		return new Gson().toJson(this);
	}
}
