/*
 * Collects POST parameters in insertion order and encodes them as a form body.
 */
package com.dh.loginsdk.web;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * post参数，拼成 key=value&key2=value2
 */
public class WebParams {

	/**
	 * LinkedHashMap keeps insertion order. Putting a key again replaces its value but keeps its
	 * first position.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// URLEncoder uses form encoding, so a space becomes + and an ampersand becomes
				// %26.
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				// A null value still writes the key, so put("a", null) gives a=.
				if (entry.getValue() != null) {
					sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
