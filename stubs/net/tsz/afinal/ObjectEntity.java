/**
 * Working replacement (not the real afinal library): maps an entity class to a SQLite table. Each
 * declared field of a String, number or boolean type is a column; the table is named after the
 * class.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class ObjectEntity {

	private ObjectEntity() {
	}

	/** The declared fields that map to no column: static, transient, synthetic or of another type. */
	public static List<Field> getIgoreKeyField(Class<?> clazz) {
		List<Field> ignored = new ArrayList<Field>();
		for (Field field : clazz.getDeclaredFields()) {
			int mod = field.getModifiers();
			if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
					|| columnType(field.getType()) == null) {
				ignored.add(field);
			}
		}
		return ignored;
	}

	static String tableName(Class<?> clazz) {
		return clazz.getName().replace('.', '_');
	}

	static List<Field> columns(Class<?> clazz) {
		List<Field> ignored = getIgoreKeyField(clazz);
		List<Field> columns = new ArrayList<Field>();
		for (Field field : clazz.getDeclaredFields()) {
			if (!ignored.contains(field)) {
				field.setAccessible(true);
				columns.add(field);
			}
		}
		return columns;
	}

	static Field key(Class<?> clazz) {
		for (Field field : columns(clazz)) {
			if (field.isAnnotationPresent(Id.class)) {
				return field;
			}
		}
		for (Field field : columns(clazz)) {
			if ("id".equals(field.getName()) || "_id".equals(field.getName())) {
				return field;
			}
		}
		throw new IllegalArgumentException(clazz.getName() + " has no key field");
	}

	static String columnType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return null;
	}

	static ContentValues toValues(Object entity) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field field : columns(entity.getClass())) {
			Object value = field.get(entity);
			if (value instanceof Boolean) {
				value = ((Boolean) value) ? 1 : 0;
			}
			if (value == null) {
				values.putNull(field.getName());
			} else if (value instanceof Number && !(value instanceof Double || value instanceof Float)) {
				values.put(field.getName(), ((Number) value).longValue());
			} else if (value instanceof Number) {
				values.put(field.getName(), ((Number) value).doubleValue());
			} else {
				values.put(field.getName(), value.toString());
			}
		}
		return values;
	}

	static <T> T fromCursor(Cursor cursor, Class<T> clazz) throws ReflectiveOperationException {
		T entity = clazz.getDeclaredConstructor().newInstance();
		for (Field field : columns(clazz)) {
			int index = cursor.getColumnIndex(field.getName());
			if (index < 0 || cursor.isNull(index)) {
				continue;
			}
			Class<?> type = field.getType();
			if (type == String.class) {
				field.set(entity, cursor.getString(index));
			} else if (type == int.class || type == Integer.class) {
				field.set(entity, cursor.getInt(index));
			} else if (type == long.class || type == Long.class) {
				field.set(entity, cursor.getLong(index));
			} else if (type == boolean.class || type == Boolean.class) {
				field.set(entity, cursor.getInt(index) != 0);
			} else if (type == double.class || type == Double.class) {
				field.set(entity, cursor.getDouble(index));
			} else {
				field.set(entity, cursor.getFloat(index));
			}
		}
		return entity;
	}
}
