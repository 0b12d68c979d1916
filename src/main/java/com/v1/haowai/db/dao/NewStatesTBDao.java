/*
 * Maps NewStatesTB objects to the NEW_STATES_TB table through greenDAO's AbstractDao, keyed by the
 * Long _id column. createTable builds the five-column schema. bindValues writes an entity into a
 * prepared statement, and the two readEntity methods rebuild one from a cursor row; all of them
 * use the column order given by the Properties ordinals. Unlike NewRecommendTBDao, every column
 * here is nullable and has no UNIQUE constraint. So each field is bound and read behind a null
 * check, and the same aid may appear in any number of rows.
 */
package com.v1.haowai.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "NEW_STATES_TB".
*/
public class NewStatesTBDao extends AbstractDao<NewStatesTB, Long> {

    public static final String TABLENAME = "NEW_STATES_TB";

    /**
     * Properties of entity NewStatesTB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 marks the key. Each ordinal is the zero-based column position; for example,
         * Readed at 3 is bound at index 4 and read at offset + 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Aid = new Property(1, String.class, "aid", false, "AID");
        public final static Property Typeid = new Property(2, String.class, "typeid", false, "TYPEID");
        public final static Property Readed = new Property(3, String.class, "readed", false, "READED");
        public final static Property Collectioned = new Property(4, String.class, "collectioned", false, "COLLECTIONED");
    };


    public NewStatesTBDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also ties the DAO to a DaoSession, beside the config-only constructor above.
     */
    public NewStatesTBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS turns the create into a no-op when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NEW_STATES_TB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AID\" TEXT," + // 1: aid
                "\"TYPEID\" TEXT," + // 2: typeid
                "\"READED\" TEXT," + // 3: readed
                "\"COLLECTIONED\" TEXT );"); // 4: collectioned
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEW_STATES_TB\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NewStatesTB entity) {
        // Cleared first so any field skipped for being null goes in as NULL rather than a value
        // left bound by the previous entity on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id NULL and lets SQLite choose the rowid, which updateKeyAfterInsert
        // copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(2, aid);
        }
 
        String typeid = entity.getTypeid();
        if (typeid != null) {
            stmt.bindString(3, typeid);
        }
 
        String readed = entity.getReaded();
        if (readed != null) {
            stmt.bindString(4, readed);
        }
 
        String collectioned = entity.getCollectioned();
        if (collectioned != null) {
            stmt.bindString(5, collectioned);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public NewStatesTB readEntity(Cursor cursor, int offset) {
        // Every column, including aid, is checked for NULL, since none is declared NOT NULL; with
        // offset 2, id comes from column 2 and collectioned from column 6.
        NewStatesTB entity = new NewStatesTB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // aid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // typeid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // readed
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // collectioned
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NewStatesTB entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTypeid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setReaded(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCollectioned(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected Long updateKeyAfterInsert(NewStatesTB entity, long rowId) {
        // Stores the rowid SQLite assigned on insert, which is the _id value because _id is an
        // INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NewStatesTB entity) {
        // A null entity returns a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
