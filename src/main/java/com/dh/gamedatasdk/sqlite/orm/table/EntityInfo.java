/*
 * Builds, once per class, the table details that SqliteDatabase and EntityMapper read. It scans
 * the declared fields with reflection and caches the result in a concurrent map.
 */
package com.dh.gamedatasdk.sqlite.orm.table;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Table of an entity class: named after the class, one column per instance field (String or
 * byte[]), keyed by the field marked @Key.
 */
public final class EntityInfo {
	/**
	 * Runtime retention is what lets isAnnotationPresent see the mark when the class is scanned.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface Key {
	}

	private static final Map<Class<?>, EntityInfo> CACHE = new ConcurrentHashMap<Class<?>, EntityInfo>();

	private final Class<?> clazz;
	private final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
	private ColumnInfo key;

	private EntityInfo(Class<?> clazz) {
		this.clazz = clazz;
		for (Field field : clazz.getDeclaredFields()) {
			// Static fields and compiler-added synthetic fields are not columns.
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
				continue;
			}
			// Makes private fields readable and writable for EntityMapper and the query code.
			field.setAccessible(true);
			ColumnInfo column = new ColumnInfo(field, field.isAnnotationPresent(Key.class), null);
			if (column.isKey()) {
				// If more than one field carries @Key, the last one scanned becomes the key.
				key = column;
			}
			columns.add(column);
		}
	}

	/**
	 * Two threads can both build info for a class at the same time; the later put replaces the
	 * earlier one.
	 */
	public static EntityInfo get(Class<?> clazz) {
		EntityInfo info = CACHE.get(clazz);
		if (info == null) {
			info = new EntityInfo(clazz);
			CACHE.put(clazz, info);
		}
		return info;
	}

	public Class<?> getEntityClass() {
		return clazz;
	}

	/**
	 * The table name is the simple class name, so classes with the same simple name in different
	 * packages map to one table.
	 */
	public String getTableName() {
		return clazz.getSimpleName();
	}

	public List<ColumnInfo> getColumns() {
		return columns;
	}

	public ColumnInfo getKey() {
		return key;
	}
}
