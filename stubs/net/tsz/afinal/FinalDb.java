/**
 * Working replacement (not the real afinal library): stores entities in SQLite tables built from
 * their fields (see ObjectEntity). Values always go in as parameters; only table and column names,
 * taken from the class, and the caller's ORDER BY text are part of the SQL.
 */
package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dh.logsdk.log.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class FinalDb {

	public static final class DaoConfig {
		private Context context;
		private String dbName = "afinal.db";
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

	private static final String TAG = "FinalDb";

	private final SQLiteOpenHelper helper;
	private final boolean debug;

	private FinalDb(DaoConfig config) {
		debug = config.debug;
		helper = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// tables are made by checkTableExist
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static FinalDb create(DaoConfig config) {
		return new FinalDb(config);
	}

	private SQLiteDatabase db() {
		return helper.getWritableDatabase();
	}

	private void debugSql(String sql) {
		if (debug) {
			Log.d(TAG, sql);
		}
	}

	/** Creates the entity's table when it is absent. */
	public void checkTableExist(Class<?> clazz) {
		Field key = ObjectEntity.key(clazz);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
				.append(ObjectEntity.tableName(clazz)).append(" (");
		List<Field> columns = ObjectEntity.columns(clazz);
		for (int i = 0; i < columns.size(); i++) {
			Field field = columns.get(i);
			sql.append(i == 0 ? "" : ", ").append(field.getName()).append(' ')
					.append(ObjectEntity.columnType(field.getType()));
			if (field.equals(key)) {
				sql.append(" PRIMARY KEY");
			}
		}
		sql.append(')');
		debugSql(sql.toString());
		db().execSQL(sql.toString());
	}

	/** Inserts the entity, or replaces the row with the same key. */
	public boolean addOrUpdate(Object entity) {
		try {
			return db().insertWithOnConflict(ObjectEntity.tableName(entity.getClass()), null,
					ObjectEntity.toValues(entity), SQLiteDatabase.CONFLICT_REPLACE) != -1;
		} catch (Exception e) {
			Log.e(TAG, "addOrUpdate failed: " + e.getMessage());
			return false;
		}
	}

	/** All rows, in the order the ORDER BY text gives (it may end in a LIMIT clause). */
	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		String sql = "SELECT * FROM " + ObjectEntity.tableName(clazz)
				+ (TextUtils.isEmpty(orderBy) ? "" : " ORDER BY " + orderBy);
		debugSql(sql);
		return query(clazz, sql, null);
	}

	public <T> T findById(Object id, Class<T> clazz) {
		String sql = "SELECT * FROM " + ObjectEntity.tableName(clazz) + " WHERE "
				+ ObjectEntity.key(clazz).getName() + " = ?";
		debugSql(sql);
		List<T> found = query(clazz, sql, new String[] { String.valueOf(id) });
		return found.isEmpty() ? null : found.get(0);
	}

	public void deleteById(Class<?> clazz, Object id) {
		db().delete(ObjectEntity.tableName(clazz), ObjectEntity.key(clazz).getName() + " = ?",
				new String[] { String.valueOf(id) });
	}

	public void deleteAll(Class<?> clazz) {
		db().delete(ObjectEntity.tableName(clazz), null, null);
	}

	private <T> List<T> query(Class<T> clazz, String sql, String[] args) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = db().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				list.add(ObjectEntity.fromCursor(cursor, clazz));
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}
}
