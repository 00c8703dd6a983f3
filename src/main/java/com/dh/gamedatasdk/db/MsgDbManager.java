/*
 * Stores queued messages as GdDbMsg rows in a lazily opened SQLite database, shared through one
 * process-wide instance. saveMsg writes a row, updating an existing match or inserting a new one,
 * loadMsgs reads all rows back, and deleteMsg removes rows by msgId. Every method needs a non-null
 * Context because the database is opened from it on first use.
 */
package com.dh.gamedatasdk.db;

import android.content.Context;

import com.dh.gamedatasdk.db.entities.GdDbMsg;
import com.dh.gamedatasdk.sqlite.SqliteDatabase;
import com.dh.gamedatasdk.sqlite.orm.builder.EntityMapper;
import com.dh.gamedatasdk.sqlite.orm.table.ColumnInfo;
import com.dh.gamedatasdk.sqlite.orm.table.EntityInfo;
import com.dh.logsdk.log.Log;

import java.util.List;

public final class MsgDbManager {
	private static MsgDbManager instance;
	private SqliteDatabase db;

	public static MsgDbManager getInstance() {
		if (instance == null) {
			instance = new MsgDbManager();
		}

		return instance;
	}

	/**
	 * Opens the database once, with the same name and version as DbConfigFactory.createDb, and
	 * caches it; later calls reuse it whatever Context they pass.
	 */
	private SqliteDatabase getDb(Context context) {
		if (db == null) {
			SqliteDatabase.DaoConfig daoConfig = new SqliteDatabase.DaoConfig();
			daoConfig.setContext(context);
			daoConfig.setDbName("DHGDMSG.db");
			daoConfig.setDbVersion(1);
			daoConfig.setDebug(Log.isPrint());
			SqliteDatabase newDb = SqliteDatabase.create(daoConfig);
			newDb.checkTableExist(GdDbMsg.class);
			db = newDb;
		}

		return db;
	}

	public boolean saveMsg(Context context, GdDbMsg gdMsg) {
		boolean result = false;

		if (context != null && gdMsg != null) {
			SqliteDatabase gddb = getDb(context);
			gddb.checkTableExist(gdMsg.getClass());
			EntityInfo entityInfo = EntityInfo.get(gdMsg.getClass());
			List<ColumnInfo> list = EntityMapper.getColumnValues(gdMsg, entityInfo);
			// Looks for a stored row matching the mapped column values: if one is found it is
			// updated in place, otherwise a new row is inserted.
			if (gddb.findExisting(gdMsg, entityInfo, list) != null) {
				result = gddb.update(gdMsg, entityInfo, list);
			} else {
				result = gddb.insert(gdMsg, entityInfo, list);
			}

			Log.d("save msgId : " + gdMsg.getMsgId());
		} else {
			Log.e("gdMsg is null or Context is null");
		}
		return result;
	}

	public List<GdDbMsg> loadMsgs(Context context) {
		// Stays null when the Context is null, so callers must check for null as well as for an
		// empty list.
		List<GdDbMsg> result = null;
		if (context != null) {
			SqliteDatabase db = getDb(context);
			result = db.findAll(GdDbMsg.class);
		} else {
			Log.e("Context is null");
		}

		return result;
	}

	public void deleteMsg(Context context, int mid) {
		if (context != null ) {
			SqliteDatabase db = getDb(context);
			// Removes every row whose msgId column equals mid.
			db.deleteByWhere(GdDbMsg.class, " msgId = " + mid);
		} else {
			Log.e("Context is null or id is null");
		}
	}

	private void clearAll(Context context) {
		if (context != null) {
			SqliteDatabase db = getDb(context);
			db.deleteAll(GdDbMsg.class);
		} else {
			Log.e("Context is null");
		}
	}
}
