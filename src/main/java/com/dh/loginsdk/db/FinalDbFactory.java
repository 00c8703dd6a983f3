/*
 * Opens the afinal database "dhuser.db" at version 1 with debug off. It makes sure the UserInfo
 * table exists before returning the handle that UserInfoDao uses.
 */
package com.dh.loginsdk.db;

import android.content.Context;

import com.dh.loginsdk.db.entities.UserInfo;

import net.tsz.afinal.FinalDb;

public final class FinalDbFactory {
    
    /**
     * 创建fb
     *
     * @param context
     *
     * @return FinalDb
     */
    public static FinalDb createDb(Context context) {
        FinalDb.DaoConfig daoConfig = new FinalDb.DaoConfig();
        daoConfig.setContext(context);
        daoConfig.setDbName("dhuser.db");
        daoConfig.setDbVersion(1);
        daoConfig.setDebug(false);
        
        FinalDb fb = FinalDb.create(daoConfig);
        // Creating the table here lets every query in UserInfoDao assume it exists.
        fb.checkTableExist(UserInfo.class);
        
        return fb;
    }
    
}
