/*
 * Stores and pages RecommendTB rows through greenDAO, via a lazily created single instance whose
 * DAO comes from AppContext's session. insertOrReplaceTx writes a batch in one transaction,
 * replacing rows with the same key; getSingleData returns one page, newest Id first.
 */
package com.v1.haowai.db.service;

import com.v1.haowai.AppContext;
import com.v1.haowai.db.dao.RecommendTB;
import com.v1.haowai.db.dao.RecommendTBDao;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Collections;
import java.util.List;

public class RecommendDB {

    private static RecommendDB mInstance;

    private RecommendDB() {

    }

    public static RecommendDB getInstance(){
    	if(mInstance == null){
    		mInstance = new RecommendDB();
    	}
    	return mInstance;
    }
    
    private RecommendTBDao mRecommendTBDao = AppContext.getDaoSession().getRecommendTBDao();

    public void insertOrReplaceTx(List<RecommendTB> data){
    	// Reverses the caller's list in place, so [a, b, c] is written as c, b, a and the caller
    	// keeps the reversed order.
    	Collections.reverse(data);
    	mRecommendTBDao.insertOrReplaceInTx(data);
    }

    public List<RecommendTB> getAllData() {
        QueryBuilder<RecommendTB> qb = mRecommendTBDao.queryBuilder();
        return qb.build().list();
    }

    public List<RecommendTB> getSingleData(int page,int count) {
    	// page starts at 1 (as the callers count): page 2 with count 20 skips 20 rows, newest Id first.
    	QueryBuilder<RecommendTB> queryBuilder = mRecommendTBDao.queryBuilder().orderDesc(RecommendTBDao.Properties.Id).limit(count).offset((page - 1) * count);
    	return queryBuilder.build().list();
    }

}
