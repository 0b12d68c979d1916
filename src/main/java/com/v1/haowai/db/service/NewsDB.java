package com.v1.haowai.db.service;

import com.v1.haowai.AppContext;
import com.v1.haowai.db.dao.NewsTB;
import com.v1.haowai.db.dao.NewsTBDao;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Collections;
import java.util.List;

public class NewsDB {

    private static NewsDB mInstance;

    private NewsDB() {

    }

    public static NewsDB getInstance(){
    	if(mInstance == null){
    		mInstance = new NewsDB();
    	}
    	return mInstance;
    }
    
    /**
     * Runs when the instance is first built, so AppContext's DAO session must exist before the
     * first getInstance() call.
     */
    private NewsTBDao mNewsTBDao = AppContext.getDaoSession().getNewsTBDao();

    public boolean insertOrReplaceTx(List<NewsTB> data){
    	try{
	    	// Reverses the caller's list in place. Any exception, including from a null list, is
	    	// caught, and the caller is told that nothing was stored.
	    	Collections.reverse(data);
	    	mNewsTBDao.insertOrReplaceInTx(data);
	    	return true;
    	}catch(Exception e){
    		return false;
    	}
    }

    public List<NewsTB> getAllData() {
        QueryBuilder<NewsTB> qb = mNewsTBDao.queryBuilder();
        return qb.build().list();
    }

    public List<NewsTB> getSingleData(int page,int count) {
    	// page starts at 1 (as the callers count): page 3 with count 10 gives offset 20, rows 21 to 30 by descending
    	// Id.
    	QueryBuilder<NewsTB> queryBuilder = mNewsTBDao.queryBuilder().orderDesc(NewsTBDao.Properties.Id).limit(count).offset((page - 1) * count);
    	return queryBuilder.build().list();
    }

}
