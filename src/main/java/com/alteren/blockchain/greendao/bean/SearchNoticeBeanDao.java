/*
 * Stores SearchNoticeBean objects in the four-column SEARCH_NOTICE_BEAN table through greenDAO's
 * AbstractDao. DaoMaster calls the static createTable and dropTable; from then on the base DAO
 * drives the rest, binding bean values into statements on write, building or refilling beans from
 * cursor rows on read, and writing the database-assigned id back onto an inserted bean.
 */
package com.alteren.blockchain.greendao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "SEARCH_NOTICE_BEAN".
*/
public class SearchNoticeBeanDao extends org.greenrobot.greendao.AbstractDao<SearchNoticeBean, Long> {

    public static final String TABLENAME = "SEARCH_NOTICE_BEAN";

    /**
     * Properties of entity SearchNoticeBean, for referencing column names.
     */
    public static class Properties {
        /**
         * The numbers 0 to 3 track the CREATE TABLE column order and the offsets read in readEntity, so all
         * three must change together.
         */
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        /**
         * The fourth argument is true only for Id, the primary key; the last argument must match
         * the column name in createTable.
         */
        public final static org.greenrobot.greendao.Property Type = new org.greenrobot.greendao.Property(1, int.class, "type", false, "TYPE");
        public final static org.greenrobot.greendao.Property KeyWords = new org.greenrobot.greendao.Property(2, String.class, "key_words", false, "KEY_WORDS");
        public final static org.greenrobot.greendao.Property RemoteId = new org.greenrobot.greendao.Property(3, String.class, "remote_id", false, "REMOTE_ID");
    }


    public SearchNoticeBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists false the plain CREATE TABLE throws if the table already exists;
        // DaoMaster's onCreate passes false.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row; TYPE being NOT NULL
        // fits the int that bindValues always binds.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_NOTICE_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"KEY_WORDS\" TEXT," + // 2: keyWords
                "\"REMOTE_ID\" TEXT);"); // 3: remoteId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_NOTICE_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, SearchNoticeBean entity) {
        // Clearing first matters because the base DAO reuses the statement: any parameter skipped
        // below is then NULL, not left over from the last bean.
        stmt.clearBindings();
 
        // When the bean has no id yet, parameter 1 stays NULL and SQLite picks the key.
        Long id = entity.getRecordId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter numbers are one above the property ordinals: getCount fills 2 (TYPE), getTitle
        // 3 (KEY_WORDS), getSummary 4 (REMOTE_ID).
        stmt.bindLong(2, entity.getCount());
 
        String keyWords = entity.getTitle();
        if (keyWords != null) {
            stmt.bindString(3, keyWords);
        }
 
        String remoteId = entity.getSummary();
        if (remoteId != null) {
            stmt.bindString(4, remoteId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchNoticeBean entity) {
        // Mirrors the overload above for Android's statement type; any change to one must be made
        // to both.
        stmt.clearBindings();
 
        Long id = entity.getRecordId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCount());
 
        String keyWords = entity.getTitle();
        if (keyWords != null) {
            stmt.bindString(3, keyWords);
        }
 
        String remoteId = entity.getSummary();
        if (remoteId != null) {
            stmt.bindString(4, remoteId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the entity's starting offset; a NULL there gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SearchNoticeBean readEntity(Cursor cursor, int offset) {
        // Example: at offset 2, columns 2 to 5 hold (7, 0, NULL, "r1"), giving a bean with id 7,
        // type 0, null keywords and remote id "r1".
        SearchNoticeBean entity = new SearchNoticeBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // keyWords
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // remoteId
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchNoticeBean entity, int offset) {
        // Refills an existing bean in place from the same offsets, so its four fields take the
        // row's values.
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCount(cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSummary(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SearchNoticeBean entity, long rowId) {
        // The id SQLite assigned is copied onto the bean and returned as the key.
        entity.setRecordId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SearchNoticeBean entity) {
        if(entity != null) {
            return entity.getRecordId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchNoticeBean entity) {
        // Unlike getKey, this reads the id without a null check and throws NullPointerException
        // when given null.
        return entity.getRecordId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True tells the base DAO it may write into existing bean objects, as updateKeyAfterInsert
        // and the in-place readEntity do.
        return true;
    }
    
}
