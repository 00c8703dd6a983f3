/*
 * Builds the message database "DHGDMSG.db" at version 1, with debug output following
 * Log.isPrint(), and makes sure the GdDbMsg table exists before returning it.
 */
package com.dh.gamedatasdk.db;

import android.content.Context;

import com.dh.gamedatasdk.db.entities.GdDbMsg;
import com.dh.gamedatasdk.sqlite.SqliteDatabase;
import com.dh.logsdk.log.Log;

public final class DbConfigFactory {
	public static SqliteDatabase createDb(Context context) {
		SqliteDatabase.DaoConfig daoConfig = new SqliteDatabase.DaoConfig();
		daoConfig.setContext(context);
		daoConfig.setDbName("DHGDMSG.db");
		daoConfig.setDbVersion(1);
		daoConfig.setDebug(Log.isPrint());
		SqliteDatabase db = SqliteDatabase.create(daoConfig);
		db.checkTableExist(GdDbMsg.class);
		return db;
	}
}
