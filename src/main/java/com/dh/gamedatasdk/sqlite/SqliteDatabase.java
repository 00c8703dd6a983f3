/*
 * Maps entity classes to SQLite tables and runs their create, insert, update, query and delete
 * calls. EntityInfo gives the table name and columns, and EntityMapper gives a column list with
 * values. This class turns that list into ContentValues and key arguments for the Android
 * SQLiteDatabase. Rows come back by reflection: each entity is built with its no-arg constructor,
 * and each field is set from the cursor as a string or a blob. The open helper creates no tables,
 * so checkTableExist must run before a class's table is used.
 */
package com.dh.gamedatasdk.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dh.gamedatasdk.sqlite.orm.table.ColumnInfo;
import com.dh.gamedatasdk.sqlite.orm.table.EntityInfo;
import com.dh.logsdk.log.Log;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Small ORM over android.database.sqlite: one table per entity class (see EntityInfo). Values
 * always go in as parameters.
 */
public final class SqliteDatabase {
	private final SQLiteDatabase db;
	private final boolean debug;

	public static final class DaoConfig {
		private Context context;
		private String dbName;
		/**
		 * A version of 1 is used unless setDbVersion changes it.
		 */
		private int dbVersion = 1;
		private boolean debug;

		public void setContext(Context context) {
			this.context = context;
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}

		public void setDebug(boolean debug) {
			this.debug = debug;
		}
	}

	private SqliteDatabase(DaoConfig config) {
		// onCreate and onUpgrade do nothing, so a version change leaves existing tables as they
		// are.
		SQLiteOpenHelper helper = new SQLiteOpenHelper(config.context.getApplicationContext(), config.dbName, null, config.dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		// Opens or creates the database file right away, on the thread that calls create.
		db = helper.getWritableDatabase();
		debug = config.debug;
	}

	public static SqliteDatabase create(DaoConfig daoConfig) {
		return new SqliteDatabase(daoConfig);
	}

	private void debugSql(String sql) {
		if (debug) {
			Log.d(sql);
		}
	}

	public void checkTableExist(Class<?> clazz) {
		EntityInfo info = EntityInfo.get(clazz);
		// For GdDbMsg this builds CREATE TABLE IF NOT EXISTS GdDbMsg (msgId TEXT PRIMARY KEY,
		// dataBytes BLOB).
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(info.getTableName()).append(" (");
		for (ColumnInfo column : info.getColumns()) {
			sql.append(column.getName()).append(' ').append(column.getSqlType());
			sql.append(column.isKey() ? " PRIMARY KEY, " : ", ");
		}
		// Removes the trailing comma and space left by the last column.
		sql.setLength(sql.length() - 2);
		sql.append(')');
		debugSql(sql.toString());
		db.execSQL(sql.toString());
	}

	private static ContentValues toValues(List<ColumnInfo> columns) {
		ContentValues values = new ContentValues();
		for (ColumnInfo column : columns) {
			Object value = column.getValue();
			// byte[] values are stored as blobs. Other values go through String.valueOf, so
			// numbers are stored as text.
			if (value instanceof byte[]) {
				values.put(column.getName(), (byte[]) value);
			} else {
				values.put(column.getName(), value == null ? null : String.valueOf(value));
			}
		}
		return values;
	}

	/**
	 * Takes the value of the first key column. The list must come from EntityMapper, because
	 * EntityInfo's own columns carry null values.
	 */
	private static String[] keyArgs(List<ColumnInfo> columns) {
		for (ColumnInfo column : columns) {
			if (column.isKey()) {
				return new String[] { String.valueOf(column.getValue()) };
			}
		}
		throw new IllegalArgumentException("entity has no key");
	}

	/**
	 * The stored row with the entity's key, or null.
	 */
	public Object findExisting(Object entity, EntityInfo entityInfo, List<ColumnInfo> columns) {
		// Looks the row up by primary key, so at most one match is expected; the first row is
		// returned.
		List<?> found = query(entityInfo, entityInfo.getKey().getName() + " = ?", keyArgs(columns));
		return found.isEmpty() ? null : found.get(0);
	}

	public boolean insert(Object entity, EntityInfo entityInfo, List<ColumnInfo> columns) {
		debugSql("insert into " + entityInfo.getTableName());
		// SQLiteDatabase.insert returns -1 on error, such as a row whose key already exists.
		return db.insert(entityInfo.getTableName(), null, toValues(columns)) != -1;
	}

	public boolean update(Object entity, EntityInfo entityInfo, List<ColumnInfo> columns) {
		debugSql("update " + entityInfo.getTableName());
		// True only when at least one row with the entity's key was changed. A missing row gives
		// false and inserts nothing.
		return db.update(entityInfo.getTableName(), toValues(columns), entityInfo.getKey().getName() + " = ?", keyArgs(columns)) > 0;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Class<T> clazz) {
		return (List<T>) query(EntityInfo.get(clazz), null, null);
	}

	public void deleteByWhere(Class<?> clazz, String where) {
		debugSql("delete from " + EntityInfo.get(clazz).getTableName() + " where " + where);
		// The where text is passed as is with no arguments; a null where deletes every row.
		db.delete(EntityInfo.get(clazz).getTableName(), where, null);
	}

	public void deleteAll(Class<?> clazz) {
		db.delete(EntityInfo.get(clazz).getTableName(), null, null);
	}

	private List<Object> query(EntityInfo info, String selection, String[] args) {
		List<Object> result = new ArrayList<Object>();
		Cursor cursor = db.query(info.getTableName(), null, selection, args, null, null, null);
		try {
			// The entity class needs a no-arg constructor. setAccessible lets a private one be
			// used.
			Constructor<?> constructor = info.getEntityClass().getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				Object entity = constructor.newInstance();
				for (ColumnInfo column : info.getColumns()) {
					// getColumnIndexOrThrow throws IllegalArgumentException when the table lacks a
					// column the class declares.
					int index = cursor.getColumnIndexOrThrow(column.getName());
					// Fields of type byte[] get the blob. Every other field gets the cursor's
					// string.
					Object value = column.getField().getType() == byte[].class ? cursor.getBlob(index) : cursor.getString(index);
					column.getField().set(entity, value);
				}
				result.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			// Closes the cursor even when building an entity fails.
			cursor.close();
		}
		return result;
	}
}
