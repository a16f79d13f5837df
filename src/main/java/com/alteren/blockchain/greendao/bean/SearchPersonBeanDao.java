/*
 * Persists SearchPersonBean objects in the four-column SEARCH_PERSON_BEAN table, whose third
 * column is NAME, for greenDAO's AbstractDao. DaoMaster creates and drops the table through the
 * static methods; the base DAO binds bean values into statements when writing, reads keys and
 * beans from cursor rows at a given offset, and stores the generated id on a bean after insert.
 */
package com.alteren.blockchain.greendao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "SEARCH_PERSON_BEAN".
*/
public class SearchPersonBeanDao extends org.greenrobot.greendao.AbstractDao<SearchPersonBean, Long> {

    public static final String TABLENAME = "SEARCH_PERSON_BEAN";

    /**
     * Properties of entity SearchPersonBean, for referencing column names.
     */
    public static class Properties {
        /**
         * Numbers 0 to 3 follow the column order of createTable and the cursor reads in readEntity.
         * Changing one order alone misreads columns.
         */
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property Type = new org.greenrobot.greendao.Property(1, int.class, "type", false, "TYPE");
        /**
         * Ordinal 2 places NAME third, matching createTable, parameter 3 in bindValues and offset
         * + 2 in readEntity.
         */
        public final static org.greenrobot.greendao.Property Name = new org.greenrobot.greendao.Property(2, String.class, "name", false, "NAME");
        public final static org.greenrobot.greendao.Property RemoteId = new org.greenrobot.greendao.Property(3, String.class, "remote_id", false, "REMOTE_ID");
    }


    public SearchPersonBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Passing false, as DaoMaster's onCreate does, makes CREATE TABLE throw when the table
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A NULL _id on insert lets SQLite assign a fresh key; TYPE refuses NULL, matching the int
        // that is bound unconditionally.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_PERSON_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"NAME\" TEXT," + // 2: name
                "\"REMOTE_ID\" TEXT);"); // 3: remoteId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_PERSON_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, SearchPersonBean entity) {
        // Clearing the reused statement first makes every parameter skipped below NULL instead of
        // a value from the previous bean.
        stmt.clearBindings();
 
        Long id = entity.getRecordId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCount());
 
        // getTitle feeds parameter 3 (NAME) and getSummary parameter 4 (REMOTE_ID); a null string
        // is left unbound and stored as NULL.
        String name = entity.getTitle();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String remoteId = entity.getSummary();
        if (remoteId != null) {
            stmt.bindString(4, remoteId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchPersonBean entity) {
        // Identical bindings for Android's statement type; both overloads must change together.
        stmt.clearBindings();
 
        Long id = entity.getRecordId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCount());
 
        String name = entity.getTitle();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String remoteId = entity.getSummary();
        if (remoteId != null) {
            stmt.bindString(4, remoteId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the entity's first column in the row, so the key sits at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SearchPersonBean readEntity(Cursor cursor, int offset) {
        // Example: at offset 0 the row (3, 1, "Ann", NULL) gives a bean with id 3, type 1, name
        // "Ann" and a null remote id.
        SearchPersonBean entity = new SearchPersonBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // remoteId
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchPersonBean entity, int offset) {
        // Overwrites all four fields of an existing bean from the same offsets used when building
        // a new one.
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCount(cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSummary(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SearchPersonBean entity, long rowId) {
        // Example: an insert that SQLite stores as row 12 sets the bean's id to 12 and returns 12
        // as its key.
        entity.setRecordId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SearchPersonBean entity) {
        // A null bean yields a null key instead of an exception; hasKey below has no such check.
        if(entity != null) {
            return entity.getRecordId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchPersonBean entity) {
        return entity.getRecordId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
