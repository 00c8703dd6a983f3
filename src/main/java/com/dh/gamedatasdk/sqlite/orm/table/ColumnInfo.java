package com.dh.gamedatasdk.sqlite.orm.table;

import java.lang.reflect.Field;

/**
 * One column: its field and, when read from an entity, its value.
 */
public final class ColumnInfo {
	private final Field field;
	private final boolean key;
	private final Object value;

	public ColumnInfo(Field field, boolean key, Object value) {
		this.field = field;
		this.key = key;
		this.value = value;
	}

	public String getName() {
		return field.getName();
	}

	public Field getField() {
		return field;
	}

	public boolean isKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * byte[] is stored as a BLOB, everything else as TEXT.
	 */
	public String getSqlType() {
		return field.getType() == byte[].class ? "BLOB" : "TEXT";
	}
}
