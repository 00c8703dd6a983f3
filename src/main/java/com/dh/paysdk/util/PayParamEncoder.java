package com.dh.paysdk.util;

import com.dh.paysdk.entities.CPayInfo;
import com.dh.paysdk.entities.PayInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;

/**
 * Turns pay info into the query string of the pay page
 */
public final class PayParamEncoder {

	public static String encode(PayInfo info) {
		return encodeFields(info);
	}

	public static String encode(CPayInfo info) {
		return encodeFields(info);
	}

	/** name=value pairs of the fields that are set (not null, not 0), URL-encoded */
	private static String encodeFields(Object info) {
		StringBuilder query = new StringBuilder();
		try {
			for (Field field : info.getClass().getDeclaredFields()) {
				if (field.isSynthetic() || Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				field.setAccessible(true);
				Object value = field.get(info);
				if (value == null || Integer.valueOf(0).equals(value)) {
					continue;
				}
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(field.getName()).append('=')
						.append(URLEncoder.encode(value.toString(), "UTF-8"));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return query.toString();
	}
}
