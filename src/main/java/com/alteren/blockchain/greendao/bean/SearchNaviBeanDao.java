/*
 * Stores SearchNaviBean objects in the SEARCH_NAVI_BEAN table through greenDAO, using the key _id,
 * TYPE, REMOTE_ID and HISTORY_ID. recordId is the key and count fills TYPE. bindValues numbers its
 * parameters 1 to 4 in column order and readEntity reads cursor offsets 0 to 3 in the same order,
 * so the two must change together. After insertion updateKeyAfterInsert writes the generated row
 * id back into recordId.
 */
package com.alteren.blockchain.greendao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "SEARCH_NAVI_BEAN".
*/
public class SearchNaviBeanDao extends org.greenrobot.greendao.AbstractDao<SearchNaviBean, Long> {

    /**
     * Repeated as a literal in createTable and dropTable, so a rename must touch all three.
     */
    public static final String TABLENAME = "SEARCH_NAVI_BEAN";

    /**
     * Properties of entity SearchNaviBean, for referencing column names.
     * The title (the keyword) goes to REMOTE_ID, which SearchNaviManager.removeNavi matches; the
     * summary (the server's history id) goes to HISTORY_ID.
     */
    public static class Properties {
        /**
         * Each ordinal gives the cursor offset (offset+ordinal) and the bind index (ordinal+1).
         */
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property type = new org.greenrobot.greendao.Property(1, int.class, "type", false, "TYPE");
        public final static org.greenrobot.greendao.Property remoteId = new org.greenrobot.greendao.Property(2, String.class, "remote_id", false, "REMOTE_ID");
        public final static org.greenrobot.greendao.Property historyId = new org.greenrobot.greendao.Property(3, String.class, "history_id", false, "HISTORY_ID");
    }


    /**
     * The inherited AbstractDao methods use this config and session and call back into the
     * overrides below.
     */
    public SearchNaviBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets this run against a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_NAVI_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"REMOTE_ID\" TEXT," + // 2: remoteId
                "\"HISTORY_ID\" TEXT);"); // 3: historyId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Passing ifExists false makes a missing table an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_NAVI_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, SearchNaviBean entity) {
        // Clearing first ensures a null title or summary is stored as NULL, not as a value bound
        // for a previous entity.
        stmt.clearBindings();
 
        // A null key leaves _id NULL so SQLite generates one; an existing key is bound so an
        // update hits that row.
        Long id = entity.getRecordId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // count is bound even when 0, since TYPE is NOT NULL.
        stmt.bindLong(2, entity.getCount());
 
        String remoteId = entity.getTitle();
        if (remoteId != null) {
            stmt.bindString(3, remoteId);
        }
 
        String historyId = entity.getSummary();
        if (historyId != null) {
            stmt.bindString(4, historyId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchNaviBean entity) {
        // Same binding order as the overload above, for SQLiteStatement.
        stmt.clearBindings();
 
        Long id = entity.getRecordId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCount());
 
        String remoteId = entity.getTitle();
        if (remoteId != null) {
            stmt.bindString(3, remoteId);
        }
 
        String historyId = entity.getSummary();
        if (historyId != null) {
            stmt.bindString(4, historyId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SearchNaviBean readEntity(Cursor cursor, int offset) {
        // With offset 2, _id comes from column 2 and HISTORY_ID from column 5; TYPE is read
        // without a null check because the schema forbids NULL there.
        SearchNaviBean entity = new SearchNaviBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // remoteId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // historyId
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchNaviBean entity, int offset) {
        // Replaces all four fields on the given bean, setting null where the column is NULL.
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCount(cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSummary(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SearchNaviBean entity, long rowId) {
        // Without this the inserted bean would keep a null recordId and hasKey would still report
        // false.
        entity.setRecordId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SearchNaviBean entity) {
        // Null entity gives a null key.
        if(entity != null) {
            return entity.getRecordId();
        } else {
            return null;
        }
    }

    /**
     * True once recordId is set, either by the caller or by updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(SearchNaviBean entity) {
        return entity.getRecordId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
