/*
 * Gives one database connection a set of eleven DAOs, each with its own copy of the shared per-DAO
 * configuration. The constructor builds things in three steps: it clones and scopes every config,
 * then creates each DAO against its config and this session, then registers each DAO under its
 * entity class. After construction every field stays fixed. clear() works only on the identity
 * scopes held by those cloned configs. Callers reach a table either through a typed getter or
 * through the base class's entity-class lookup that registration fills.
 */
package com.v1.haowai.db.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * One config per table. Each is a clone owned by this session, so its identity scope belongs
     * to this session alone.
     */
    private final DaoConfig newStatesTBDaoConfig;
    private final DaoConfig newMasterTBDaoConfig;
    private final DaoConfig newRecommendTBDaoConfig;
    private final DaoConfig myCollectionTBDaoConfig;
    private final DaoConfig hotPointTBDaoConfig;
    private final DaoConfig cacheTBDaoConfig;
    private final DaoConfig newsTBDaoConfig;
    private final DaoConfig operateTBDaoConfig;
    private final DaoConfig recommendTBDaoConfig;
    private final DaoConfig statisticsTBDaoConfig;
    private final DaoConfig videoTBDaoConfig;

    /**
     * The DAOs are built from the configs above and passed this session. They are final, so each
     * getter returns the same instance for as long as the session lives.
     */
    private final NewStatesTBDao newStatesTBDao;
    private final NewMasterTBDao newMasterTBDao;
    private final NewRecommendTBDao newRecommendTBDao;
    private final MyCollectionTBDao myCollectionTBDao;
    private final HotPointTBDao hotPointTBDao;
    private final CacheTBDao cacheTBDao;
    private final NewsTBDao newsTBDao;
    private final OperateTBDao operateTBDao;
    private final RecommendTBDao recommendTBDao;
    private final StatisticsTBDao statisticsTBDao;
    private final VideoTBDao videoTBDao;

    /**
     * daoConfigMap must hold an entry for every one of the eleven DAO classes. A missing entry
     * makes get return null, and the clone() call then throws a NullPointerException. type decides
     * what kind of identity scope each cloned config gets.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the shared map's config untouched. Each session can then start its own
        // identity scope without mixing cached entities with other sessions that use the same map.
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

        cacheTBDaoConfig = daoConfigMap.get(CacheTBDao.class).clone();
        cacheTBDaoConfig.initIdentityScope(type);

        newsTBDaoConfig = daoConfigMap.get(NewsTBDao.class).clone();
        newsTBDaoConfig.initIdentityScope(type);

        operateTBDaoConfig = daoConfigMap.get(OperateTBDao.class).clone();
        operateTBDaoConfig.initIdentityScope(type);

        recommendTBDaoConfig = daoConfigMap.get(RecommendTBDao.class).clone();
        recommendTBDaoConfig.initIdentityScope(type);

        statisticsTBDaoConfig = daoConfigMap.get(StatisticsTBDao.class).clone();
        statisticsTBDaoConfig.initIdentityScope(type);

        videoTBDaoConfig = daoConfigMap.get(VideoTBDao.class).clone();
        videoTBDaoConfig.initIdentityScope(type);

        // The DAOs are created only after every config has its identity scope, because each DAO
        // takes its config at construction.
        newStatesTBDao = new NewStatesTBDao(newStatesTBDaoConfig, this);
        newMasterTBDao = new NewMasterTBDao(newMasterTBDaoConfig, this);
        newRecommendTBDao = new NewRecommendTBDao(newRecommendTBDaoConfig, this);
        myCollectionTBDao = new MyCollectionTBDao(myCollectionTBDaoConfig, this);
        hotPointTBDao = new HotPointTBDao(hotPointTBDaoConfig, this);
        cacheTBDao = new CacheTBDao(cacheTBDaoConfig, this);
        newsTBDao = new NewsTBDao(newsTBDaoConfig, this);
        operateTBDao = new OperateTBDao(operateTBDaoConfig, this);
        recommendTBDao = new RecommendTBDao(recommendTBDaoConfig, this);
        statisticsTBDao = new StatisticsTBDao(statisticsTBDaoConfig, this);
        videoTBDao = new VideoTBDao(videoTBDaoConfig, this);

        // Registration maps each entity class to its DAO. The base session's generic calls, which
        // take only an entity or its class, depend on this mapping to find the right table.
        registerDao(NewStatesTB.class, newStatesTBDao);
        registerDao(NewMasterTB.class, newMasterTBDao);
        registerDao(NewRecommendTB.class, newRecommendTBDao);
        registerDao(MyCollectionTB.class, myCollectionTBDao);
        registerDao(HotPointTB.class, hotPointTBDao);
        registerDao(CacheTB.class, cacheTBDao);
        registerDao(NewsTB.class, newsTBDao);
        registerDao(OperateTB.class, operateTBDao);
        registerDao(RecommendTB.class, recommendTBDao);
        registerDao(StatisticsTB.class, statisticsTBDao);
        registerDao(VideoTB.class, videoTBDao);
    }
    
    /**
     * Empties the cached entities of all eleven tables. Rows in the database are left untouched.
     */
    public void clear() {
        // The scope comes from the session's own cloned config, so clearing it does not affect
        // other sessions that were built from the same map.
        newStatesTBDaoConfig.getIdentityScope().clear();
        newMasterTBDaoConfig.getIdentityScope().clear();
        newRecommendTBDaoConfig.getIdentityScope().clear();
        myCollectionTBDaoConfig.getIdentityScope().clear();
        hotPointTBDaoConfig.getIdentityScope().clear();
        cacheTBDaoConfig.getIdentityScope().clear();
        newsTBDaoConfig.getIdentityScope().clear();
        operateTBDaoConfig.getIdentityScope().clear();
        recommendTBDaoConfig.getIdentityScope().clear();
        statisticsTBDaoConfig.getIdentityScope().clear();
        videoTBDaoConfig.getIdentityScope().clear();
    }

    /**
     * The getters hand back the DAOs created in the constructor; no getter creates a new one.
     */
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

    public CacheTBDao getCacheTBDao() {
        return cacheTBDao;
    }

    public NewsTBDao getNewsTBDao() {
        return newsTBDao;
    }

    public OperateTBDao getOperateTBDao() {
        return operateTBDao;
    }

    public RecommendTBDao getRecommendTBDao() {
        return recommendTBDao;
    }

    public StatisticsTBDao getStatisticsTBDao() {
        return statisticsTBDao;
    }

    public VideoTBDao getVideoTBDao() {
        return videoTBDao;
    }

}
