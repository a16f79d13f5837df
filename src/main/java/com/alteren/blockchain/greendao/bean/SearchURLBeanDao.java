/*
 * Persists SearchURLBean objects in the five-column SEARCH_URLBEAN table for greenDAO's
 * AbstractDao. DaoMaster creates and drops the table through the static methods; the base DAO
 * calls bindValues when writing, readEntity and readKey when reading, and updateKeyAfterInsert
 * after an insert. REMOTE_ID comes before TYPE here, so parameter numbers and cursor offsets
 * differ from the four-column search tables.
 */
package com.alteren.blockchain.greendao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "SEARCH_URLBEAN".
*/
public class SearchURLBeanDao extends org.greenrobot.greendao.AbstractDao<SearchURLBean, Long> {

    public static final String TABLENAME = "SEARCH_URLBEAN";

    /**
     * Properties of entity SearchURLBean, for referencing column names.
     */
    public static class Properties {
        /**
         * Unlike the other search tables, REMOTE_ID sits at 1 and TYPE at 2. The numbers 0 to 4
         * must follow createTable and the reads in readEntity.
         */
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        /**
         * The fourth argument is true only for Id, the primary key; the last argument is the exact
         * SQL column name.
         */
        public final static org.greenrobot.greendao.Property RemoteId = new org.greenrobot.greendao.Property(1, String.class, "remote_id", false, "REMOTE_ID");
        public final static org.greenrobot.greendao.Property Type = new org.greenrobot.greendao.Property(2, int.class, "type", false, "TYPE");
        public final static org.greenrobot.greendao.Property HisString = new org.greenrobot.greendao.Property(3, String.class, "his_string", false, "HIS_STRING");
        public final static org.greenrobot.greendao.Property Copy = new org.greenrobot.greendao.Property(4, String.class, "copy", false, "COPY");
    }


    public SearchURLBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With false, as DaoMaster's onCreate passes, the plain CREATE TABLE throws if
        // SEARCH_URLBEAN already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order: _id, REMOTE_ID, TYPE, HIS_STRING, COPY; a NULL _id gets a new
        // AUTOINCREMENT key, and TYPE is the only column besides _id that refuses NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_URLBEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"REMOTE_ID\" TEXT," + // 1: remoteId
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"HIS_STRING\" TEXT," + // 3: hisString
                "\"COPY\" TEXT);"); // 4: copy
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_URLBEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, SearchURLBean entity) {
        // The statement is reused, so clearing it first makes each parameter skipped below NULL
        // rather than a value from the previous bean.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL so SQLite assigns the key, later copied back by
        // updateKeyAfterInsert.
        Long id = entity.getRecordId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // getTitle fills parameter 2 (REMOTE_ID) and getCount parameter 3 (TYPE), each one above
        // its property ordinal.
        String remoteId = entity.getTitle();
        if (remoteId != null) {
            stmt.bindString(2, remoteId);
        }
        stmt.bindLong(3, entity.getCount());
 
        String hisString = entity.getSummary();
        if (hisString != null) {
            stmt.bindString(4, hisString);
        }
 
        // getSummary fills parameter 4 (HIS_STRING) and getDetail parameter 5 (COPY); a null
        // string stays unbound and is stored as NULL.
        String copy = entity.getDetail();
        if (copy != null) {
            stmt.bindString(5, copy);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchURLBean entity) {
        // Same five bindings for Android's statement type; both overloads must change together.
        stmt.clearBindings();
 
        Long id = entity.getRecordId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String remoteId = entity.getTitle();
        if (remoteId != null) {
            stmt.bindString(2, remoteId);
        }
        stmt.bindLong(3, entity.getCount());
 
        String hisString = entity.getSummary();
        if (hisString != null) {
            stmt.bindString(4, hisString);
        }
 
        String copy = entity.getDetail();
        if (copy != null) {
            stmt.bindString(5, copy);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row; the key is read at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SearchURLBean readEntity(Cursor cursor, int offset) {
        // Example: at offset 0 the row (4, "r9", 2, NULL, "c") gives a bean built with id 4,
        // remote id "r9", type 2, a null his string and copy "c"; the constructor takes the
        // columns in table order.
        SearchURLBean entity = new SearchURLBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // remoteId
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // hisString
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // copy
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchURLBean entity, int offset) {
        // Refills an existing bean from the same offsets, with setTitle taking REMOTE_ID and
        // setCount taking TYPE.
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCount(cursor.getInt(offset + 2));
        entity.setSummary(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDetail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SearchURLBean entity, long rowId) {
        // The rowId SQLite assigned becomes the bean's id and the returned key.
        entity.setRecordId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SearchURLBean entity) {
        if(entity != null) {
            return entity.getRecordId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchURLBean entity) {
        // Reads the id with no null check, so passing null throws NullPointerException, unlike
        // getKey above.
        return entity.getRecordId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
