/*
 * Opens the app database like greenDAO's development helper, but on a version increase it runs
 * TableMigrator on the SearchURLBean table rather than keeping the helper's default upgrade.
 */
package com.alteren.blockchain.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alteren.blockchain.greendao.bean.DaoMaster;
import com.alteren.blockchain.greendao.bean.SearchURLBeanDao;

import org.greenrobot.greendao.database.Database;

/**
 * <p><b>Package</b> com.alteren.blockchain.greendao
 * <p><b>Classname</b> DbOpenHelper
 * <p><b>Description</b> 数据库迁移拓展
 */
public class DbOpenHelper extends DaoMaster.DevOpenHelper {

    private final String tag = "MigrationHelper";

    /**
     * name is the database file name; factory may be null for the default cursor factory.
     */
    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // 更新表结构
        if (newVersion > oldVersion) {
            // Only SearchURLBeanDao is passed, so only that table's rows are copied across, while
            // TableMigrator drops and recreates every table in the schema.
            new TableMigrator().migrate(db, SearchURLBeanDao.class);
        }
    }
}
