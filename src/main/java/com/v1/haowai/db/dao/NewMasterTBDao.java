/*
 * Maps NewMasterTB objects to rows of the NEW_MASTER_TB SQLite table for greenDAO's AbstractDao,
 * keyed by a Long row id. createTable and dropTable manage the schema. bindValues writes the
 * entity's nineteen column fields into a prepared statement, and readKey and the two readEntity
 * methods turn a cursor row back into a key or an entity. Every method depends on one positional
 * layout: a property's ordinal is its place in the CREATE statement and its cursor offset, and
 * that ordinal plus one is its bind index. A column change therefore has to be made in all of them
 * together.
 */
package com.v1.haowai.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "NEW_MASTER_TB".
*/
public class NewMasterTBDao extends AbstractDao<NewMasterTB, Long> {

    public static final String TABLENAME = "NEW_MASTER_TB";

    /**
     * Properties of entity NewMasterTB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinals run from 0 to 18 with no gaps and have to stay aligned with
         * createTable, bindValues and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Aid = new Property(1, String.class, "aid", false, "AID");
        public final static Property Typeid = new Property(2, String.class, "typeid", false, "TYPEID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Imgurl = new Property(4, String.class, "imgurl", false, "IMGURL");
        public final static Property New_source = new Property(5, String.class, "new_source", false, "NEW_SOURCE");
        public final static Property ReadNum = new Property(6, String.class, "readNum", false, "READ_NUM");
        public final static Property Nickname = new Property(7, String.class, "nickname", false, "NICKNAME");
        public final static Property Weixin = new Property(8, String.class, "weixin", false, "WEIXIN");
        public final static Property LastId = new Property(9, String.class, "lastId", false, "LAST_ID");
        public final static Property Videourls = new Property(10, String.class, "videourls", false, "VIDEOURLS");
        public final static Property VideoCovers = new Property(11, String.class, "videoCovers", false, "VIDEO_COVERS");
        public final static Property WeixinLogo = new Property(12, String.class, "weixinLogo", false, "WEIXIN_LOGO");
        public final static Property Flag = new Property(13, String.class, "flag", false, "FLAG");
        public final static Property ShowType = new Property(14, String.class, "showType", false, "SHOW_TYPE");
        public final static Property Img1 = new Property(15, String.class, "img1", false, "IMG1");
        public final static Property Img2 = new Property(16, String.class, "img2", false, "IMG2");
        public final static Property Img3 = new Property(17, String.class, "img3", false, "IMG3");
        public final static Property Video_duration = new Property(18, String.class, "video_duration", false, "VIDEO_DURATION");
    };


    public NewMasterTBDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This constructor also passes the owning DaoSession to the base class; the one above takes
     * only the DaoConfig.
     */
    public NewMasterTBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, an existing table is left as it is even if its columns differ
        // from the ones below. When it is false, creating over an existing table makes execSQL
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY, it is the SQLite rowid, and a row inserted with it
        // unbound gets an id chosen by SQLite. AID is UNIQUE: a plain INSERT of an aid already
        // present fails, while INSERT OR REPLACE removes the older row first.
        db.execSQL("CREATE TABLE " + constraint + "\"NEW_MASTER_TB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AID\" TEXT NOT NULL UNIQUE ," + // 1: aid
                "\"TYPEID\" TEXT," + // 2: typeid
                "\"TITLE\" TEXT NOT NULL ," + // 3: title
                "\"IMGURL\" TEXT," + // 4: imgurl
                "\"NEW_SOURCE\" TEXT," + // 5: new_source
                "\"READ_NUM\" TEXT," + // 6: readNum
                "\"NICKNAME\" TEXT," + // 7: nickname
                "\"WEIXIN\" TEXT," + // 8: weixin
                // lastId is a String in the entity, but the column has INTEGER affinity, so the
                // numeric strings are stored as numbers and NewMasterDB's "order by" and "<" / ">="
                // comparisons on it are numeric.
                "\"LAST_ID\" INTEGER," + // 9: lastId
                "\"VIDEOURLS\" TEXT," + // 10: videourls
                "\"VIDEO_COVERS\" TEXT," + // 11: videoCovers
                "\"WEIXIN_LOGO\" TEXT," + // 12: weixinLogo
                "\"FLAG\" TEXT," + // 13: flag
                "\"SHOW_TYPE\" TEXT," + // 14: showType
                "\"IMG1\" TEXT," + // 15: img1
                "\"IMG2\" TEXT," + // 16: img2
                "\"IMG3\" TEXT," + // 17: img3
                "\"VIDEO_DURATION\" TEXT );"); // 18: video_duration
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // When ifExists is false, execSQL fails if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEW_MASTER_TB\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NewMasterTB entity) {
        // Clearing first means a nullable field left unbound below is written as NULL, rather than
        // keeping a value bound for an earlier entity on the same statement.
        stmt.clearBindings();
 
        // Bind indexes are the ordinals plus one, so id at ordinal 0 binds at 1. A null id stays
        // unbound, which leaves _id NULL and lets SQLite assign the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Callers must set aid and title, since both are bound without a null check for NOT NULL
        // columns, and Android's bindString rejects null with IllegalArgumentException.
        stmt.bindString(2, entity.getAid());
 
        String typeid = entity.getTypeid();
        if (typeid != null) {
            stmt.bindString(3, typeid);
        }
        stmt.bindString(4, entity.getTitle());
 
        String imgurl = entity.getImgurl();
        if (imgurl != null) {
            stmt.bindString(5, imgurl);
        }
 
        String new_source = entity.getNew_source();
        if (new_source != null) {
            stmt.bindString(6, new_source);
        }
 
        String readNum = entity.getReadNum();
        if (readNum != null) {
            stmt.bindString(7, readNum);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(8, nickname);
        }
 
        String weixin = entity.getWeixin();
        if (weixin != null) {
            stmt.bindString(9, weixin);
        }
 
        // Bound as text; the column's INTEGER affinity stores a numeric string such as "42" as the
        // integer 42, while non-numeric text stays text.
        String lastId = entity.getLastId();
        if (lastId != null) {
            stmt.bindString(10, lastId);
        }
 
        String videourls = entity.getVideourls();
        if (videourls != null) {
            stmt.bindString(11, videourls);
        }
 
        String videoCovers = entity.getVideoCovers();
        if (videoCovers != null) {
            stmt.bindString(12, videoCovers);
        }
 
        String weixinLogo = entity.getWeixinLogo();
        if (weixinLogo != null) {
            stmt.bindString(13, weixinLogo);
        }
 
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(14, flag);
        }
 
        String showType = entity.getShowType();
        if (showType != null) {
            stmt.bindString(15, showType);
        }
 
        String img1 = entity.getImg1();
        if (img1 != null) {
            stmt.bindString(16, img1);
        }
 
        String img2 = entity.getImg2();
        if (img2 != null) {
            stmt.bindString(17, img2);
        }
 
        String img3 = entity.getImg3();
        if (img3 != null) {
            stmt.bindString(18, img3);
        }
 
        String video_duration = entity.getVideo_duration();
        if (video_duration != null) {
            stmt.bindString(19, video_duration);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset 0 is _id; the isNull check turns a NULL column into a null key instead of a
        // number from getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public NewMasterTB readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's columns start later in a wider row. aid (1) and title (3)
        // skip isNull because their columns are NOT NULL. The full constructor runs setShowType,
        // so showTypeReplace follows the stored type, and a LAST_ID stored as 42 comes back as
        // "42".
        NewMasterTB entity = new NewMasterTB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // aid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // typeid
            cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imgurl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // new_source
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // readNum
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // nickname
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // weixin
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // lastId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // videourls
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // videoCovers
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // weixinLogo
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // flag
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // showType
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // img1
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // img2
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // img3
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // video_duration
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NewMasterTB entity, int offset) {
        // Refills an existing instance with the same offsets. Only column fields change, so ad
        // data, read flags and imgList survive, and setShowType recomputes showTypeReplace.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAid(cursor.getString(offset + 1));
        entity.setTypeid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.getString(offset + 3));
        entity.setImgurl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNew_source(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReadNum(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNickname(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setWeixin(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLastId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVideourls(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVideoCovers(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setWeixinLogo(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFlag(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setShowType(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setImg1(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setImg2(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setImg3(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setVideo_duration(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }
    
    @Override
    protected Long updateKeyAfterInsert(NewMasterTB entity, long rowId) {
        // The reported row id becomes the key: an entity inserted with a null id that lands as row
        // 7 gets id 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NewMasterTB entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Every column field has a setter, which the in-place readEntity above needs in order to
        // refresh an existing instance.
        return true;
    }
    
}
