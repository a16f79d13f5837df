/*
 * Builds the greenDAO schema at version 9 for nine search tables, one DAO per table.
 * createAllTables, dropAllTables and the constructor walk the same nine DAO classes; the
 * constructor's registrations fill the daoConfigMap that every DaoSession copies from. OpenHelper
 * ties the version to Android's open-helper lifecycle, and DevOpenHelper answers an upgrade by
 * dropping and recreating every table. Adding an entity means editing all three lists here plus
 * DaoSession.
 */
package com.alteren.blockchain.greendao.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Master of DAO (schema version 9): knows all DAOs.
*/
public class DaoMaster extends org.greenrobot.greendao.AbstractDaoMaster {
    /**
     * Passed to both the open helper and the base master; raising it to 10 sends a database stored
     * at 9 through onUpgrade on its next open, which under DevOpenHelper erases its rows.
     */
    public static final int SCHEMA_VERSION = 9;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists false each call is a plain CREATE TABLE, so a table that already exists
        // makes that call throw and the calls after it never run.
        SeaarchVideoBeanDao.createTable(db, ifNotExists);
        SearchLibraryBeanDao.createTable(db, ifNotExists);
        SearchMarketExchangeBeanDao.createTable(db, ifNotExists);
        SearchMarketSelectorBeanDao.createTable(db, ifNotExists);
        SearchNaviBeanDao.createTable(db, ifNotExists);
        SearchNewsletterBeanDao.createTable(db, ifNotExists);
        SearchNoticeBeanDao.createTable(db, ifNotExists);
        SearchPersonBeanDao.createTable(db, ifNotExists);
        SearchURLBeanDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // ifExists true lets a missing table be passed over instead of throwing and stopping the
        // drops that follow.
        SeaarchVideoBeanDao.dropTable(db, ifExists);
        SearchLibraryBeanDao.dropTable(db, ifExists);
        SearchMarketExchangeBeanDao.dropTable(db, ifExists);
        SearchMarketSelectorBeanDao.dropTable(db, ifExists);
        SearchNaviBeanDao.dropTable(db, ifExists);
        SearchNewsletterBeanDao.dropTable(db, ifExists);
        SearchNoticeBeanDao.dropTable(db, ifExists);
        SearchPersonBeanDao.dropTable(db, ifExists);
        SearchURLBeanDao.dropTable(db, ifExists);
    }
    
    public DaoMaster(SQLiteDatabase db) {
        this(new org.greenrobot.greendao.database.StandardDatabase(db));
    }
    
    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        // registerDaoClass builds one DaoConfig per DAO into daoConfigMap; DaoSession looks each
        // one up by class, so a DAO left out here makes session creation fail.
        super(db, SCHEMA_VERSION);
        registerDaoClass(SeaarchVideoBeanDao.class);
        registerDaoClass(SearchLibraryBeanDao.class);
        registerDaoClass(SearchMarketExchangeBeanDao.class);
        registerDaoClass(SearchMarketSelectorBeanDao.class);
        registerDaoClass(SearchNaviBeanDao.class);
        registerDaoClass(SearchNewsletterBeanDao.class);
        registerDaoClass(SearchNoticeBeanDao.class);
        registerDaoClass(SearchPersonBeanDao.class);
        registerDaoClass(SearchURLBeanDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope caches loaded objects by key, so two loads of the same row within one
        // session return the same instance.
        return new DaoSession(db, org.greenrobot.greendao.identityscope.IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(org.greenrobot.greendao.identityscope.IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
 
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }
        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade and creates them again. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            // Example: a database stored at version 8 opened by this code logs "from version 8 to
            // 9", drops all nine tables and recreates them empty; no rows are carried over.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }
    
}
