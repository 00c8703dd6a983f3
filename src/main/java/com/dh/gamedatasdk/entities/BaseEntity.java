/*
 * Holds a shared Gson instance with private helpers that serialize the entity to JSON and parse
 * JSON into a given class.
 */
package com.dh.gamedatasdk.entities;

import com.google.gson.Gson;

import java.io.Serializable;

public final class BaseEntity implements Serializable {

	private static final long serialVersionUID = -3651067731785191819L;
	private static Gson gson = new Gson();

	private String toJson() {
		return gson.toJson(this);
	}

	private static <T> T fromJson(String body, Class<T> clazz) {
		return gson.fromJson(body, clazz);
	}
}
