/*
 * Maps CacheTB to the CACHE_TB table for greenDAO: a string key column and a nullable text value.
 * createTable and dropTable build the SQL, and bindValues fills insert and update statements from
 * an entity. The readEntity and readKey methods rebuild entities and keys from cursor columns,
 * starting at a given offset. The key is the ckey string itself, so no row id is written back
 * after an insert.
 */
package com.v1.haowai.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CACHE_TB".
*/
public class CacheTBDao extends AbstractDao<CacheTB, String> {

    public static final String TABLENAME = "CACHE_TB";

    /**
     * Properties of entity CacheTB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's position: it is used as the cursor offset and, plus
         * one, as the statement's bind slot. The fourth argument marks the primary key.
         */
        public final static Property Ckey = new Property(0, String.class, "ckey", true, "CKEY");
        public final static Property Cvalue = new Property(1, String.class, "cvalue", false, "CVALUE");
    };


    public CacheTBDao(DaoConfig config) {
        super(config);
    }
    
    public CacheTBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CACHE_TB\" (" + //
                "\"CKEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: ckey
                "\"CVALUE\" TEXT );"); // 1: cvalue
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CACHE_TB\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CacheTB entity) {
        // Null values are skipped rather than bound, so clearing first keeps a reused statement
        // from carrying the previous entity's value into that slot.
        stmt.clearBindings();
        // A null ckey makes bindString throw, which matches the NOT NULL primary key.
        stmt.bindString(1, entity.getCkey());
 
        String cvalue = entity.getCvalue();
        if (cvalue != null) {
            stmt.bindString(2, cvalue);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }    

    @Override
    public CacheTB readEntity(Cursor cursor, int offset) {
        CacheTB entity = new CacheTB( //
            cursor.getString(offset + 0), // ckey
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // cvalue
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CacheTB entity, int offset) {
        entity.setCkey(cursor.getString(offset + 0));
        entity.setCvalue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected String updateKeyAfterInsert(CacheTB entity, long rowId) {
        // The row id that SQLite returns is ignored, because the text key was already set before
        // the insert.
        return entity.getCkey();
    }
    
    @Override
    public String getKey(CacheTB entity) {
        if(entity != null) {
            return entity.getCkey();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
