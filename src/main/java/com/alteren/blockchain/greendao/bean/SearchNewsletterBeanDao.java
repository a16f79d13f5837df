/*
 * Maps SearchNewsletterBean objects to the four-column SEARCH_NEWSLETTER_BEAN table for greenDAO's
 * AbstractDao. DaoMaster calls createTable and dropTable; the base DAO then calls bindValues to
 * write an entity into a statement, readEntity and readKey to turn cursor rows back into beans,
 * and updateKeyAfterInsert to store the generated id on the bean.
 */
package com.alteren.blockchain.greendao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "SEARCH_NEWSLETTER_BEAN".
*/
public class SearchNewsletterBeanDao extends org.greenrobot.greendao.AbstractDao<SearchNewsletterBean, Long> {

    public static final String TABLENAME = "SEARCH_NEWSLETTER_BEAN";

    /**
     * Properties of entity SearchNewsletterBean, for referencing column names.
     */
    public static class Properties {
        /**
         * The leading numbers 0 to 3 follow the column order in createTable and the cursor offsets
         * read in readEntity. Reorder all of them together or columns are misread.
         */
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        /**
         * The fourth argument marks the primary key and only Id passes true; the last argument is
         * the exact column name used in the SQL below.
         */
        public final static org.greenrobot.greendao.Property Type = new org.greenrobot.greendao.Property(1, int.class, "type", false, "TYPE");
        public final static org.greenrobot.greendao.Property KeyWords = new org.greenrobot.greendao.Property(2, String.class, "key_words", false, "KEY_WORDS");
        public final static org.greenrobot.greendao.Property RemoteId = new org.greenrobot.greendao.Property(3, String.class, "remote_id", false, "REMOTE_ID");
    }


    public SearchNewsletterBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY AUTOINCREMENT gives a row inserted with a NULL id a new id above any
        // used before; TYPE is NOT NULL, which fits the int value that bindValues binds
        // unconditionally.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_NEWSLETTER_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"KEY_WORDS\" TEXT," + // 2: keyWords
                "\"REMOTE_ID\" TEXT);"); // 3: remoteId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_NEWSLETTER_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, SearchNewsletterBean entity) {
        // The statement is reused for other entities, so clearing first makes every parameter
        // skipped below NULL instead of a value left from the previous entity.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL so SQLite assigns the key, which updateKeyAfterInsert
        // then copies back.
        Long id = entity.getRecordId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter numbers are the property ordinals plus one: getCount fills 2 (TYPE), getTitle
        // 3 (KEY_WORDS) and getSummary 4 (REMOTE_ID).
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
    protected final void bindValues(SQLiteStatement stmt, SearchNewsletterBean entity) {
        // Same bindings as the overload above, for Android's own statement type; the two must stay
        // in step or rows written by each path differ.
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
        // offset is where this entity's columns begin in the row, 0 for a plain query and higher
        // when other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SearchNewsletterBean readEntity(Cursor cursor, int offset) {
        // Example: at offset 0 the row (5, 2, "abc", NULL) yields a bean with id 5, type 2,
        // keywords "abc" and a null remote id; TYPE needs no null check because the column is NOT
        // NULL.
        SearchNewsletterBean entity = new SearchNewsletterBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // keyWords
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // remoteId
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchNewsletterBean entity, int offset) {
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCount(cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSummary(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SearchNewsletterBean entity, long rowId) {
        // Example: the first insert into an empty table gets row id 1, which is written onto the
        // bean so later updates and deletes can find the row.
        entity.setRecordId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SearchNewsletterBean entity) {
        if(entity != null) {
            return entity.getRecordId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchNewsletterBean entity) {
        return entity.getRecordId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
