/*
 * Stores and pages VideoTB rows through greenDAO, via a lazily created single instance whose DAO
 * comes from AppContext's session. insertOrReplaceTx writes a batch in one transaction, replacing
 * rows with the same key; getSingleData pages the rows of a single cid.
 */
package com.v1.haowai.db.service;

import com.v1.haowai.AppContext;
import com.v1.haowai.db.dao.VideoTB;
import com.v1.haowai.db.dao.VideoTBDao;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Collections;
import java.util.List;

public class VideoDB {

    private static VideoDB mInstance;

    private VideoDB() {

    }

    public static VideoDB getInstance(){
    	if(mInstance == null){
    		mInstance = new VideoDB();
    	}
    	return mInstance;
    }
    
    private VideoTBDao mVideoTBDao = AppContext.getDaoSession().getVideoTBDao();

    public void insertOrReplaceTx(List<VideoTB> data){
    	// Reverses the caller's list in place, so [a, b, c] is written as c, b, a and the caller
    	// keeps the reversed order.
    	Collections.reverse(data);
    	mVideoTBDao.insertOrReplaceInTx(data);
    }

    public List<VideoTB> getAllData() {
        QueryBuilder<VideoTB> qb = mVideoTBDao.queryBuilder();
        return qb.build().list();
    }

    public List<VideoTB> getSingleData(String cid,int page,int count) {
    	// Only rows whose Cid equals cid. page starts at 1 (as the callers count), so page 2 with count 20 skips 20
    	// rows.
    	QueryBuilder<VideoTB> queryBuilder = mVideoTBDao.queryBuilder().where(VideoTBDao.Properties.Cid.eq(cid)).orderDesc(VideoTBDao.Properties.Id).limit(count).offset((page - 1) * count);
    	return queryBuilder.build().list();
    }

}
