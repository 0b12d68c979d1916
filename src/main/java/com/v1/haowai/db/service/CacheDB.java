/*
 * Wraps the generated greenDAO access object for the cache table and reads and writes its
 * key-value rows. One shared instance is created on first use, and it fetches the DAO from
 * AppContext's DAO session at that moment. Write calls go straight through to the DAO, and the
 * key-value overloads first wrap the two strings in a new CacheTB. getLoadCache reads every row
 * back into a MemoryCache, and updateInTx turns a MemoryCache back into rows.
 */
package com.v1.haowai.db.service;

import com.v1.haowai.AppContext;
import com.v1.haowai.db.dao.CacheTB;
import com.v1.haowai.db.dao.CacheTBDao;
import de.greenrobot.dao.query.QueryBuilder;
import com.v1.haowai.httpmanager.MemoryCache;

import java.util.List;

public class CacheDB {
	/** 数据库接口 **/
	private CacheTBDao mCacheTBDao;
	
	private static CacheDB mInstance = null;
	
	/**
	 * The first call builds the instance, and every later call returns it with the DAO it fetched
	 * then.
	 */
	public static CacheDB getInstance(){
		if(mInstance == null){
			mInstance = new CacheDB();
		}
		return mInstance;
	}
	
	private CacheDB() {
		// Done only once, in the single constructor call, so AppContext.getDaoSession() must
		// already return a working session before getInstance is first called.
		mCacheTBDao = AppContext.getDaoSession().getCacheTBDao();
	}
	
	/**
	 * 插入实体
	 * @param entity 
	 * **/
	public void insert(CacheTB entity){
		mCacheTBDao.insert(entity);
	}
	
	/**
	 * 插入实体
	 * @param key 
	 * @param value 
	 * **/
	public void insert(String key, String value){
		// The entity gets only the key and value, and every other CacheTB field keeps its default.
		CacheTB cacheTB = new CacheTB();
		cacheTB.setCkey(key);
		cacheTB.setCvalue(value);
		mCacheTBDao.insert(cacheTB);
	}
	
	/** 
	 * 插入实体
	 * @param entities 
	 * **/
	public void insertInTx(List<CacheTB> entities){
		mCacheTBDao.insertInTx(entities);
	}
	
	/**
	 * 插入(主键存在更新)实体
	 * @param key 
	 * @param value 
	 * **/
	public void insertOrReplace(String key, String value){
		// Like insert(key, value), but goes through insertOrReplace, so an existing row with the
		// same primary key is overwritten instead of causing a conflict.
		CacheTB cacheTB = new CacheTB();
		cacheTB.setCkey(key);
		cacheTB.setCvalue(value);
		mCacheTBDao.insertOrReplace(cacheTB);
	}
	
	/**
	 * 插入(主键存在更新)实体
	 * @param entity 
	 * **/
	public void insertOrReplace(CacheTB entity){
		mCacheTBDao.insertOrReplace(entity);
	}
	
	/**
	 * 插入(主键存在更新)实体
	 * 使用事务
	 * @param entities 
	 * **/
	public void insertOrReplaceTx(List<CacheTB> entities){
		mCacheTBDao.insertOrReplaceInTx(entities);
	}
	
	/**
	 * 根据实体主键更新对应实体数据
	 * @param entity 
	 * **/

	public void update(CacheTB entity){
		mCacheTBDao.update(entity);
	}
	
	/**
	 * 根据实体主键更新对应实体数据
	 * @param key 
	 * @param value 
	 * **/
	public void update(String key, String value){
		// Update matches rows by the entity's primary key, and only key and value are set here, so
		// which row changes depends on how CacheTBDao defines that key.
		CacheTB entity = new CacheTB();
		entity.setCkey(key);
		entity.setCvalue(value);
		mCacheTBDao.update(entity);
	}

	/**
	 * 使用事务更新实体数据
	 * **/
	public void updateInTx(MemoryCache mMemeryCache){
		// Converts the in-memory cache into a list of rows, then writes them all in one
		// transaction through the list overload's DAO call.
		List<CacheTB> mLst = mMemeryCache.memoryToCacheTB();
		mCacheTBDao.updateInTx(mLst);
	}
	
	/**
	 * 使用事务更新实体数据
	 * **/
	public void updateInTx(List<CacheTB> entities){
		mCacheTBDao.updateInTx(entities);
	}
	
	/**
	 * 根据实体主键删除对应实体表数据
	 * @param entity 
	 * **/
	public void delete(CacheTB entity){
		mCacheTBDao.delete(entity);
	}
	
	/**
	 * 根据实体主键删除对应实体表数据
	 * 使用事务
	 * @param entity 
	 * **/
	public void deleteInTx(List<CacheTB> entity){
		mCacheTBDao.deleteInTx(entity);
	}
	
	
	/**
	 * 获取所有缓存数据
	 * **/
	public List<CacheTB> getCacheData() {
		QueryBuilder<CacheTB> query = mCacheTBDao.queryBuilder();
		// The query builder has no conditions, so the list holds every row in the table.
		return query.build().list();
	}
	
	/**
	 * 返回缓存数据
	 * **/
	public MemoryCache getLoadCache() {
		MemoryCache retTable = new MemoryCache();
		QueryBuilder<CacheTB> query = mCacheTBDao.queryBuilder();
		List<CacheTB> mLists = query.build().list();
		// An empty table gives back a new, empty MemoryCache, never null, so callers can use the
		// result directly.
		if (mLists == null || mLists.size() <= 0)
			return retTable;
		// Copies rows in query order, one put per row: the key is ckey and the value is cvalue.
		for (CacheTB list : mLists)
			retTable.put(list.getCkey(), list.getCvalue());
		return retTable;
	}
	
}
