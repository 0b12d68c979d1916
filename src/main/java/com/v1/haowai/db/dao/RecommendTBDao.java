/*
 * Maps RecommendTB objects to the RECOMMEND_TB table through greenDAO's AbstractDao, keyed by the
 * Long _id. The Properties ordinals 0 to 2 fix the column order id, cid, title. createTable
 * declares that order, bindValues writes it at parameters 1 to 3, and the readEntity methods read
 * it at offset + 0 to offset + 2, so all four must change together.
 */
package com.v1.haowai.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "RECOMMEND_TB".
*/
public class RecommendTBDao extends AbstractDao<RecommendTB, Long> {

    public static final String TABLENAME = "RECOMMEND_TB";

    /**
     * Properties of entity RecommendTB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Cid = new Property(1, String.class, "cid", false, "CID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
    };


    public RecommendTBDao(DaoConfig config) {
        super(config);
    }
    
    public RecommendTBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating over an
        // existing table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RECOMMEND_TB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CID\" TEXT," + // 1: cid
                "\"TITLE\" TEXT );"); // 2: title
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECOMMEND_TB\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RecommendTB entity) {
        // Clearing first means a null cid or title is stored as NULL rather than a value left
        // bound by the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id NULL so SQLite assigns the rowid, which updateKeyAfterInsert later
        // copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(2, cid);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RecommendTB readEntity(Cursor cursor, int offset) {
        // With offset 4, id, cid and title come from cursor columns 4, 5 and 6; NULL columns
        // become null fields.
        RecommendTB entity = new RecommendTB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // title
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RecommendTB entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected Long updateKeyAfterInsert(RecommendTB entity, long rowId) {
        // The rowid returned by the insert equals _id, since INTEGER PRIMARY KEY aliases it.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RecommendTB entity) {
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
