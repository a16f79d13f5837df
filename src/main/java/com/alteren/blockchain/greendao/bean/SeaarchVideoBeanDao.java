/*
 * greenDAO access class that maps SearchVideoBean entities to the SEAARCH_VIDEO_BEAN table. The
 * table has four columns: an AUTOINCREMENT _id key, a NOT NULL integer TYPE, and nullable
 * KEY_WORDS and REMOTE_ID text. Writes go through bindValues, which binds by 1-based statement
 * position in column order. Reads go through readKey and readEntity, which read cursor columns
 * offset+0 to offset+3 in that same order. After an insert, updateKeyAfterInsert stores the new
 * row id in the entity, so hasKey and getKey then see it.
 */
package com.alteren.blockchain.greendao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "SEAARCH_VIDEO_BEAN".
*/
public class SeaarchVideoBeanDao extends org.greenrobot.greendao.AbstractDao<SearchVideoBean, Long> {

    /**
     * The same name also appears as a literal in the SQL of createTable and dropTable, so a rename
     * must change all three places.
     */
    public static final String TABLENAME = "SEAARCH_VIDEO_BEAN";

    /**
     * Properties of entity SearchVideoBean, for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 match the cursor offsets read in readEntity, and each plus one gives the
         * bind position in bindValues. Only Id is marked as the primary key, and it maps to the
         * _id column.
         */
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property type = new org.greenrobot.greendao.Property(1, int.class, "type", false, "TYPE");
        public final static org.greenrobot.greendao.Property keyWords = new org.greenrobot.greendao.Property(2, String.class, "key_words", false, "KEY_WORDS");
        public final static org.greenrobot.greendao.Property remoteId = new org.greenrobot.greendao.Property(3, String.class, "remote_id", false, "REMOTE_ID");
    }


    /**
     * greenDAO builds this from the session's config; the table is not created here but by
     * createTable.
     */
    public SeaarchVideoBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // When ifNotExists is true the SQL reads CREATE TABLE IF NOT EXISTS, so running it against
        // an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TYPE is NOT NULL because the entity keeps it as a primitive int, and the two text
        // columns accept NULL to match the null checks used when binding.
        db.execSQL("CREATE TABLE " + constraint + "\"SEAARCH_VIDEO_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"KEY_WORDS\" TEXT," + // 2: keyWords
                "\"REMOTE_ID\" TEXT);"); // 3: remoteId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // When ifExists is true, dropping a missing table is not an error; when it is false,
        // SQLite rejects the statement.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEAARCH_VIDEO_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, SearchVideoBean entity) {
        // A reused statement keeps earlier bindings, so without this a null field would silently
        // write the previous entity's value in its slot.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 as NULL, so SQLite assigns the next AUTOINCREMENT key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // type is a primitive and is always bound, which satisfies the NOT NULL column.
        stmt.bindLong(2, entity.getType());
 
        // A null string is skipped, and the slot stays NULL because of clearBindings.
        String keyWords = entity.getKeyWords();
        if (keyWords != null) {
            stmt.bindString(3, keyWords);
        }
 
        String remoteId = entity.getRemoteId();
        if (remoteId != null) {
            stmt.bindString(4, remoteId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchVideoBean entity) {
        // Does the same binding as the overload above, but for the platform SQLiteStatement
        // instead of greenDAO's DatabaseStatement, so a change to one must be made to the other as
        // well.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
 
        String keyWords = entity.getKeyWords();
        if (keyWords != null) {
            stmt.bindString(3, keyWords);
        }
 
        String remoteId = entity.getRemoteId();
        if (remoteId != null) {
            stmt.bindString(4, remoteId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row. For example, with offset
        // 4 the key comes from column 4 and type from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SearchVideoBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the order id, type, keyWords, remoteId. type uses getInt with no null
        // check because its column is NOT NULL.
        SearchVideoBean entity = new SearchVideoBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // keyWords
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // remoteId
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchVideoBean entity, int offset) {
        // Overwrites every field of an existing entity in place, and sets strings to null when
        // their columns are NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setKeyWords(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRemoteId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SearchVideoBean entity, long rowId) {
        // rowId is the id of the inserted row, which equals _id for an INTEGER PRIMARY KEY.
        // Storing it lets later updates and deletes find this entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SearchVideoBean entity) {
        // Returns null both for a null entity and for an entity that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchVideoBean entity) {
        // Unlike getKey, this has no null guard, so a null entity throws a NullPointerException
        // here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True tells greenDAO it may write back into the entity, for example the key that
        // updateKeyAfterInsert sets after an insert.
        return true;
    }
    
}
