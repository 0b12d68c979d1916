/*
 * Holds string responses by key in a synchronized, access-ordered map, and putDB also writes the
 * entry through to the CacheDB table. memoryToCacheTB copies every in-memory entry into CacheTB
 * rows.
 */
package com.v1.haowai.httpmanager;

import android.text.TextUtils;

import com.v1.haowai.db.dao.CacheTB;
import com.v1.haowai.db.service.CacheDB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 描 述：  缓存服务
 */
public class MemoryCache {

	/**
	 * The third constructor argument true orders iteration by access, so get moves the entry it
	 * reads to the end. No size limit is set.
	 */
	private Map<String, String> mCache = Collections.synchronizedMap(
            new LinkedHashMap<String, String>(10,1.5f,true)//mCache是synchronized的哈希映射
            );
	
	public String get(String id){
        if(!mCache.containsKey(id))
            return null;
        return mCache.get(id);
    }
	
	public void put(String id,String response){
		if(!TextUtils.isEmpty(id)){
            mCache.put(id, response);
		}
    }
	
	public void putDB(String key ,String response){
		if(!TextUtils.isEmpty(key)){
			mCache.put(key, response);
            CacheDB.getInstance().insertOrReplace(key, response);
		}
	}
	
	public void clear(){
        mCache.clear();
    }
	
	public boolean isExist(String key){
		return mCache.containsKey(key);
	}
	
	public List<CacheTB> memoryToCacheTB(){
		List<CacheTB> mLst = new ArrayList<CacheTB>();
		// Iterating a synchronizedMap view requires holding its lock, or a concurrent put could
		// throw ConcurrentModificationException.
		synchronized (mCache) {
		Iterator<Entry<String, String>> iterator = mCache.entrySet().iterator();
		while(iterator.hasNext()){
			CacheTB cacheTB = new CacheTB();
			Entry<String, String> next = iterator.next();
			cacheTB.setCkey(next.getKey());
			cacheTB.setCvalue(next.getValue());
			mLst.add(cacheTB);
		}
		}
		return mLst;
	}
}
