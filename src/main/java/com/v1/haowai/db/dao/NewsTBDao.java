/*
 * Maps NewsTB objects to the two-column NEWS_TB table through greenDAO's AbstractDao, keyed by the
 * Long _id. bindValues writes id and title at parameters 1 and 2. readKey and the two readEntity
 * methods read them back at offset + 0 and offset + 1, the same order as the Properties ordinals
 * and the CREATE TABLE column list.
 */
package com.v1.haowai.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "NEWS_TB".
*/
public class NewsTBDao extends AbstractDao<NewsTB, Long> {

    public static final String TABLENAME = "NEWS_TB";

    /**
     * Properties of entity NewsTB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
    };


    public NewsTBDao(DaoConfig config) {
        super(config);
    }
    
    public NewsTBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, so an existing table is left as it is instead of causing
        // an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS_TB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT );"); // 1: title
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS_TB\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NewsTB entity) {
        // Clearing first makes a null title bind as NULL instead of a title left from the previous
        // entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id lets SQLite assign the rowid on insert; updateKeyAfterInsert then stores it in
        // the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public NewsTB readEntity(Cursor cursor, int offset) {
        NewsTB entity = new NewsTB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // title
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NewsTB entity, int offset) {
        // Overwrites both fields of an existing entity; NULL columns become null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected Long updateKeyAfterInsert(NewsTB entity, long rowId) {
        // Writes the rowid from the insert back as the id, since _id aliases the rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NewsTB entity) {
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
