package com.v1.haowai.db.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per table, each with its own cloned config and identity scope, and registers each
 * DAO under its entity class.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig newStatesTBDaoConfig;
    private final DaoConfig newMasterTBDaoConfig;
    private final DaoConfig newRecommendTBDaoConfig;
    private final DaoConfig myCollectionTBDaoConfig;
    private final DaoConfig hotPointTBDaoConfig;

    private final NewStatesTBDao newStatesTBDao;
    private final NewMasterTBDao newMasterTBDao;
    private final NewRecommendTBDao newRecommendTBDao;
    private final MyCollectionTBDao myCollectionTBDao;
    private final HotPointTBDao hotPointTBDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from the config held in daoConfigMap.
        // A missing map entry throws NullPointerException here.
        newStatesTBDaoConfig = daoConfigMap.get(NewStatesTBDao.class).clone();
        newStatesTBDaoConfig.initIdentityScope(type);

        newMasterTBDaoConfig = daoConfigMap.get(NewMasterTBDao.class).clone();
        newMasterTBDaoConfig.initIdentityScope(type);

        newRecommendTBDaoConfig = daoConfigMap.get(NewRecommendTBDao.class).clone();
        newRecommendTBDaoConfig.initIdentityScope(type);

        myCollectionTBDaoConfig = daoConfigMap.get(MyCollectionTBDao.class).clone();
        myCollectionTBDaoConfig.initIdentityScope(type);

        hotPointTBDaoConfig = daoConfigMap.get(HotPointTBDao.class).clone();
        hotPointTBDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, so each DAO starts with
        // its scope in place.
        newStatesTBDao = new NewStatesTBDao(newStatesTBDaoConfig, this);
        newMasterTBDao = new NewMasterTBDao(newMasterTBDaoConfig, this);
        newRecommendTBDao = new NewRecommendTBDao(newRecommendTBDaoConfig, this);
        myCollectionTBDao = new MyCollectionTBDao(myCollectionTBDaoConfig, this);
        hotPointTBDao = new HotPointTBDao(hotPointTBDaoConfig, this);

        // Each DAO is registered under its entity class, so generic session calls can find the DAO
        // for an entity.
        registerDao(NewStatesTB.class, newStatesTBDao);
        registerDao(NewMasterTB.class, newMasterTBDao);
        registerDao(NewRecommendTB.class, newRecommendTBDao);
        registerDao(MyCollectionTB.class, myCollectionTBDao);
        registerDao(HotPointTB.class, hotPointTBDao);
    }
    
    /**
     * Empties the cached entities of all five tables. Rows in the database are left untouched.
     */
    public void clear() {
        newStatesTBDaoConfig.getIdentityScope().clear();
        newMasterTBDaoConfig.getIdentityScope().clear();
        newRecommendTBDaoConfig.getIdentityScope().clear();
        myCollectionTBDaoConfig.getIdentityScope().clear();
        hotPointTBDaoConfig.getIdentityScope().clear();
    }

    public NewStatesTBDao getNewStatesTBDao() {
        return newStatesTBDao;
    }

    public NewMasterTBDao getNewMasterTBDao() {
        return newMasterTBDao;
    }

    public NewRecommendTBDao getNewRecommendTBDao() {
        return newRecommendTBDao;
    }

    public MyCollectionTBDao getMyCollectionTBDao() {
        return myCollectionTBDao;
    }

    public HotPointTBDao getHotPointTBDao() {
        return hotPointTBDao;
    }

}
