/*
 * Snapshots an entity's current field values into new ColumnInfo objects, one per column in
 * EntityInfo's order, keeping each field and key flag. SqliteDatabase's insert, update and key
 * lookup use these. Reflection access errors become IllegalStateException.
 */
package com.dh.gamedatasdk.sqlite.orm.builder;

import com.dh.gamedatasdk.sqlite.orm.table.ColumnInfo;
import com.dh.gamedatasdk.sqlite.orm.table.EntityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads an entity's field values column by column.
 */
public final class EntityMapper {

	public static List<ColumnInfo> getColumnValues(Object entity, EntityInfo entityInfo) {
		List<ColumnInfo> values = new ArrayList<ColumnInfo>();
		try {
			for (ColumnInfo column : entityInfo.getColumns()) {
				values.add(new ColumnInfo(column.getField(), column.isKey(), column.getField().get(entity)));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}
}
