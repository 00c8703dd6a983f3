/*
 * Holds the URLs from the pay server's API list. The default Gson matches JSON keys to field
 * names, so the underscore names must equal the keys. fromJson is a generic Gson wrapper that any
 * type can use.
 */
package com.dh.paysdk.entities;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Pay API list from the pay server
 */
public class PayAPIListInfo {
	private String actionurl;
	private String cp_actionurl;
	private String other_game_url;
	private String pay_start_url;
	private String alipay_callback_url;

	/** An empty body is a parse error too */
	public static <T> T fromJson(String json, Class<T> cls) {
		T t = new Gson().fromJson(json, cls);
		// Gson returns null instead of throwing when the input is empty, so this raises the same
		// exception type that a malformed body gives.
		if (t == null) {
			throw new JsonSyntaxException("empty json");
		}
		return t;
	}

	public String getActionurl() {
		return actionurl;
	}

	public String getCp_actionurl() {
		return cp_actionurl;
	}

	public String getOther_game_url() {
		return other_game_url;
	}

	public String getPay_start_url() {
		return pay_start_url;
	}

	public String getAlipay_callback_url() {
		return alipay_callback_url;
	}
}
