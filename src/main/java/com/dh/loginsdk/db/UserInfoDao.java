/*
 * Stores the local account list as UserInfo rows in the afinal database and keeps at most the
 * three newest by time. One lazily created instance holds one FinalDb, which FinalDbFactory opens
 * on first use with whichever Context arrives first. Each public method only logs when the Context
 * is null, then returns false, null or nothing. saveUser writes the row and then calls
 * trimOldUsers, which removes the older rows one by one through deleteUser.
 */
package com.dh.loginsdk.db;

import android.content.Context;
import android.text.TextUtils;

import com.dh.loginsdk.db.entities.UserInfo;
import com.dh.logsdk.log.Log;

import java.util.List;

import net.tsz.afinal.FinalDb;

public final class UserInfoDao {
    
    private static UserInfoDao instance;
    
    public static UserInfoDao getInstance() {
        if (instance == null) {
            instance = new UserInfoDao();
        }
        
        return instance;
    }
    
    private FinalDb db = null;
    
    /**
     * The first non-null Context opens the database; Contexts passed later are not used to reopen
     * it.
     */
    private FinalDb getDb(Context ctx) {
        if (db == null) {
            db = FinalDbFactory.createDb(ctx);
        }
        
        return db;
    }
    
    /**
     * 插入用户信息
     *
     * @param ctx
     * @param user
     *
     * @return boolean
     */
    public boolean saveUser(Context ctx, UserInfo user) {
		if (ctx != null) {
			// Trimming runs only after a successful write, so a failed save leaves the stored list
			// as it was.
			if (getDb(ctx).addOrUpdate(user)) {
				// 插入成功在执行删除列表中已经是第4之后的用户(默认需要保留3个本地的账号)
				trimOldUsers(ctx);
				return true;
			}
		} else {
			Log.e("userinfo is null or Context is null");
		}

		return false;
    }
    
    /**
     * 获取最近的3个用户
     *
     * @param ctx
     *
     * @return List
     */
    public List<UserInfo> getRecentUsers(Context ctx) {
		if (ctx != null) {
			// The order text also carries the LIMIT clause, so this returns up to three users,
			// newest time first, and an empty list when none are stored.
			return getDb(ctx).findAll(UserInfo.class,
					"time DESC LIMIT 3");
		} else {
			Log.e("Context is null");
		}

		return null;
    }
    
    /**
     * 根据uid获取用户
     *
     * @param ctx
     * @param uid
     *
     * @return UserInfo
     */
    public UserInfo getUser(Context ctx, String uid) {
        if (ctx != null) {
            return getDb(ctx).findById(uid, UserInfo.class);
        } else {
            Log.e("Context is null");
        }
        
        return null;
    }
    
    /**
     * 删除第4个之后的用户
     *
     * @param ctx
     */
    private void trimOldUsers(Context ctx) {
        if (ctx != null) {
            // In SQLite, "LIMIT 3,-1" skips the first three rows and returns all the rest. With
            // five users sorted newest first, the fourth and fifth rows (the two oldest) come back
            // and are deleted.
            List<UserInfo> users = getDb(ctx).findAll(UserInfo.class, "time DESC LIMIT 3,-1");
            if (users != null && users.size() > 0) {
                for (UserInfo user : users) {
                    // Rows whose uid is empty are passed on, but deleteUser only logs them and
                    // does not delete them.
                    deleteUser(ctx, user.getUid());
                }
            }
        } else {
            Log.e("Context is null");
        }
    }
    
    /**
     * 根据uid删除某一个用户
     *
     * @param ctx
     * @param uid
     */
    public void deleteUser(Context ctx, String uid) {
        // An empty uid is refused as well as a null Context, so deleteById is never asked for an
        // empty key.
        if (ctx != null && !TextUtils.isEmpty(uid)) {
            getDb(ctx).deleteById(UserInfo.class, uid);
        } else {
            Log.e("Context is null or uid is null");
        }
    }
    
    /**
     * 删除所有用户
     *
     * @param ctx
     */
    public void deleteAllUsers(Context ctx) {
        if (ctx != null) {
            getDb(ctx).deleteAll(UserInfo.class);
        } else {
            Log.e("Context is null");
        }
    }
    
}
