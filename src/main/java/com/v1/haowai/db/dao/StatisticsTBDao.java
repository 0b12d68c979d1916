/*
 * Maps StatisticsTB objects to STATISTICS_TB through greenDAO's AbstractDao, keyed by the Long
 * _id. count is declared TEXT and bound with bindString, so it is stored and returned as text. The
 * column order id, cid, count ties together the Properties ordinals, the CREATE TABLE list, the
 * bind indexes 1 to 3 and the cursor positions offset + 0 to offset + 2.
 */
package com.v1.haowai.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "STATISTICS_TB".
*/
public class StatisticsTBDao extends AbstractDao<StatisticsTB, Long> {

    public static final String TABLENAME = "STATISTICS_TB";

    /**
     * Properties of entity StatisticsTB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Cid = new Property(1, String.class, "cid", false, "CID");
        public final static Property Count = new Property(2, String.class, "count", false, "COUNT");
    };


    public StatisticsTBDao(DaoConfig config) {
        super(config);
    }
    
    public StatisticsTBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CID has no UNIQUE constraint, so several rows may share a cid.
        db.execSQL("CREATE TABLE " + constraint + "\"STATISTICS_TB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CID\" TEXT," + // 1: cid
                "\"COUNT\" TEXT );"); // 2: count
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STATISTICS_TB\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, StatisticsTB entity) {
        // Cleared first so a null cid or count binds as NULL rather than a value left from the
        // prior entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id lets SQLite assign the rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(2, cid);
        }
 
        String count = entity.getCount();
        if (count != null) {
            stmt.bindString(3, count);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public StatisticsTB readEntity(Cursor cursor, int offset) {
        // With offset 0, id, cid and count are columns 0, 1 and 2 of the cursor; NULL columns
        // become null.
        StatisticsTB entity = new StatisticsTB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // count
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, StatisticsTB entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected Long updateKeyAfterInsert(StatisticsTB entity, long rowId) {
        // Copies the rowid from the insert into the entity as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(StatisticsTB entity) {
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
