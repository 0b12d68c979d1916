/*
 * Holds the greenDAO schema for all eleven entity tables. One static pass creates every table,
 * another drops every table, and the constructor registers each DAO class so that sessions made by
 * newSession get a DAO config per table. OpenHelper builds the tables when Android first creates
 * the database file. DevOpenHelper rebuilds them from nothing when the database's stored version
 * is lower than SCHEMA_VERSION.
 */
package com.v1.haowai.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file. Raising it
     * makes DevOpenHelper drop and recreate every table, and their rows are lost.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each call issues its own CREATE TABLE. With ifNotExists false, a table that already
        // exists makes execSQL throw.
        NewStatesTBDao.createTable(db, ifNotExists);
        NewMasterTBDao.createTable(db, ifNotExists);
        NewRecommendTBDao.createTable(db, ifNotExists);
        MyCollectionTBDao.createTable(db, ifNotExists);
        HotPointTBDao.createTable(db, ifNotExists);
        CacheTBDao.createTable(db, ifNotExists);
        NewsTBDao.createTable(db, ifNotExists);
        OperateTBDao.createTable(db, ifNotExists);
        RecommendTBDao.createTable(db, ifNotExists);
        StatisticsTBDao.createTable(db, ifNotExists);
        VideoTBDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, this can run on a database where some of the tables were never made.
        NewStatesTBDao.dropTable(db, ifExists);
        NewMasterTBDao.dropTable(db, ifExists);
        NewRecommendTBDao.dropTable(db, ifExists);
        MyCollectionTBDao.dropTable(db, ifExists);
        HotPointTBDao.dropTable(db, ifExists);
        CacheTBDao.dropTable(db, ifExists);
        NewsTBDao.dropTable(db, ifExists);
        OperateTBDao.dropTable(db, ifExists);
        RecommendTBDao.dropTable(db, ifExists);
        StatisticsTBDao.dropTable(db, ifExists);
        VideoTBDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // SQLiteOpenHelper calls this on a brand-new database, and DevOpenHelper calls it
            // right after dropping every table, so in both cases no table exists yet and false is
            // enough.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            // This runs after the drop, so the tables are built on an empty schema.
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // DaoSession clones the config of every DAO registered here; each of its DAOs needs one.
        registerDaoClass(NewStatesTBDao.class);
        registerDaoClass(NewMasterTBDao.class);
        registerDaoClass(NewRecommendTBDao.class);
        registerDaoClass(MyCollectionTBDao.class);
        registerDaoClass(HotPointTBDao.class);
        registerDaoClass(CacheTBDao.class);
        registerDaoClass(NewsTBDao.class);
        registerDaoClass(OperateTBDao.class);
        registerDaoClass(RecommendTBDao.class);
        registerDaoClass(StatisticsTBDao.class);
        registerDaoClass(VideoTBDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope keeps one entity object per key for the life of the session, so two loads
        // of the same row return the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        // IdentityScopeType.None turns that caching off, so each load builds a fresh object.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
