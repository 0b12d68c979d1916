/*
 * Adds StatisticsTB rows through greenDAO, via a lazily created single instance. The two-argument
 * insert builds a row from cid and count, and leaves every other field at its default value.
 */
package com.v1.haowai.db.service;

import com.v1.haowai.AppContext;
import com.v1.haowai.db.dao.StatisticsTB;
import com.v1.haowai.db.dao.StatisticsTBDao;

public class StatisticsDB {

    private static StatisticsDB mInstance;

    private StatisticsDB() {
    }

    public static StatisticsDB getInstance(){
    	if(mInstance == null){
    		mInstance = new StatisticsDB();
    	}
    	return mInstance;
    }
    
    private StatisticsTBDao mStatisticsTBDao = AppContext.getDaoSession().getStatisticsTBDao();

    public void insert(StatisticsTB data){
    	mStatisticsTBDao.insert(data);
    }
    
    public void insert(String cid,String count){
    	StatisticsTB statistic = new StatisticsTB();
    	statistic.setCid(cid);
    	statistic.setCount(count);
    	mStatisticsTBDao.insert(statistic);
    }

}
