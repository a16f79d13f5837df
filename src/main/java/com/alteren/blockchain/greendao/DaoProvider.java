/*
 * Opens alteren.db once through DbOpenHelper and keeps the resulting DaoSession in a static field,
 * so every manager class below shares one session and one open database.
 */
package com.alteren.blockchain.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alteren.blockchain.greendao.bean.DaoMaster;
import com.alteren.blockchain.greendao.bean.DaoSession;

public class DaoProvider {
    private static DaoSession session;

    public static DaoSession getSession(Context context) {
        // Only the first call opens the database, which runs DbOpenHelper's create or upgrade;
        // later calls ignore their context and return the cached session.
        if (session == null) {
            DbOpenHelper helper = new DbOpenHelper(context, "alteren.db", null);
            SQLiteDatabase db = helper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            session = daoMaster.newSession();
        }
        return session;
    }
}
