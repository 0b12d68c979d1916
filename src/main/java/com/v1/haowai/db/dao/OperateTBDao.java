/*
 * Maps OperateTB objects to OPERATE_TB through greenDAO's AbstractDao. The table has only the _id
 * key column, so each row is nothing but its id. bindValues, readKey and the two readEntity
 * methods all handle that one value, at parameter 1 or at cursor position offset + 0.
 */
package com.v1.haowai.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "OPERATE_TB".
*/
public class OperateTBDao extends AbstractDao<OperateTB, Long> {

    public static final String TABLENAME = "OPERATE_TB";

    /**
     * Properties of entity OperateTB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    };


    public OperateTBDao(DaoConfig config) {
        super(config);
    }
    
    public OperateTBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY aliases the rowid, so inserting an entity with a null id
        // makes SQLite pick the next key.
        db.execSQL("CREATE TABLE " + constraint + "\"OPERATE_TB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OPERATE_TB\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, OperateTB entity) {
        // Clearing first leaves parameter 1 NULL when the id is null, instead of an id bound for
        // an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public OperateTB readEntity(Cursor cursor, int offset) {
        // Reads the key at offset + 0; with offset 2 that is column 2 of the cursor, and a NULL
        // there gives a null id.
        OperateTB entity = new OperateTB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OperateTB entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    @Override
    protected Long updateKeyAfterInsert(OperateTB entity, long rowId) {
        // Copies the assigned rowid into the entity so it holds its new key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(OperateTB entity) {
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
