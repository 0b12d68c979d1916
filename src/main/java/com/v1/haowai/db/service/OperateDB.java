/*
 * Writes OperateTB rows through greenDAO, via a lazily created single instance. insert and sql
 * both add a row, and update changes an existing row matched by its key.
 */
package com.v1.haowai.db.service;

import com.v1.haowai.AppContext;
import com.v1.haowai.db.dao.OperateTB;
import com.v1.haowai.db.dao.OperateTBDao;

public class OperateDB {

    private static OperateDB mInstance;

    private OperateDB() {

    }

    public static OperateDB getInstance(){
    	if(mInstance == null){
    		mInstance = new OperateDB();
    	}
    	return mInstance;
    }
    
    /**
     * The DAO is fetched when the single instance is built, so AppContext's DAO session must exist
     * before the first getInstance call.
     */
    private OperateTBDao mOperateTBDao = AppContext.getDaoSession().getOperateTBDao();

    public void insert(OperateTB data){
    	mOperateTBDao.insert(data);
    }
    
    public void update(OperateTB data){
    	mOperateTBDao.update(data);
    }
    
    public void insertOrUpdate(OperateTB data){
    }
    
    public void sql(OperateTB data){
    	mOperateTBDao.insert(data);
    }
}
