/*
 * Caches recommended news items in NEW_RECOMMEND_TB and reads them back a page at a time, highest
 * LastId first. Each item is joined with its read and collected flags from NEW_STATES_TB. One
 * lazily created instance holds the table's greenDAO DAO from AppContext's session. Inserts go
 * through the DAO, while deletes and the paged read run raw SQL on its database. Rows of every
 * typeid are read together, and LastId is handled as a long, so paging and deletes take a numeric
 * lastid.
 */
package com.v1.haowai.db.service;

import android.database.Cursor;
import android.text.TextUtils;

import com.v1.haowai.AppContext;
import com.v1.haowai.db.dao.NewRecommendTB;
import com.v1.haowai.db.dao.NewRecommendTBDao;
import com.v1.haowai.db.dao.NewStatesTBDao;
import com.v1.haowai.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class NewRecommendDB {

    /**
     * DAO for NEW_RECOMMEND_TB; its getDatabase() runs the raw statements below.
     */
    private NewRecommendTBDao mNewRecommendTBDao;
    /**
     * Set on the first getInstance call and reused after that.
     */
    private static NewRecommendDB mInstance;
    
    private NewRecommendDB(){
    	// AppContext's DAO session must exist before the first getInstance call.
    	mNewRecommendTBDao = AppContext.getDaoSession().getNewRecommendTBDao();
    }
    
    public static NewRecommendDB getInstance() {
		if (mInstance == null) {
			mInstance = new NewRecommendDB();
		}
		return mInstance;
	}
    
    /**
     * The DAO binds the values as parameters, so titles are stored and read back as given. Null or
     * empty input writes nothing. Failures are logged under "savedata" and swallowed.
     */
    public void insertOrReplaceTx(List<NewRecommendTB> entities) {
    	try{
    		if( entities != null && entities.size() > 0 ){
    			mNewRecommendTBDao.insertOrReplaceInTx(entities);
    		}
    	}catch(Exception e){
    		Logger.e("savedata",e.getMessage());
    	}
    }
    
    /**
     * Null is ignored and failures are only logged.
     */
    public void insertOrReplace(NewRecommendTB entitie){
    	if(entitie != null){
    		try {
    			// The varargs call writes the one entity in its own transaction, replacing any row
    			// with the same key.
    			mNewRecommendTBDao.insertOrReplaceInTx(entitie);
			} catch (Exception e) {
				Logger.e("savedata",e.getMessage());
			}
    	}
    }
    
    public void deleteAll(){
    	// Clears only the recommend cache; read and collected flags in NEW_STATES_TB stay.
    	String sql = "delete from NEW_RECOMMEND_TB";
    	mNewRecommendTBDao.getDatabase().execSQL(sql);
    }
    
    public void deleteParts(long lastid){
    	// lastid is a long, so it is written into the SQL as a number. Rows with LastId equal to
    	// or above it are removed and older rows stay. Example: lastid 500 deletes 500, 501 and
    	// up, and keeps 499.
    	String sql = "delete from NEW_RECOMMEND_TB where "+NewRecommendTBDao.Properties.LastId.columnName+" >= "+lastid;
    	mNewRecommendTBDao.getDatabase().execSQL(sql);
    }
    
    /**
     * Returns null rather than an empty list when nothing matches; rows sets the LIMIT count.
     */
    public ArrayList<NewRecommendTB> getAllData(long lastid,int rows) {
    	ArrayList<NewRecommendTB> newList = null;
    	NewRecommendTB entry = null;
    	
    	// The inner query left joins each item to its state row on both aid and typeid and sorts
    	// by LastId descending. The outer query then filters and limits, so a page always holds
    	// the next highest rows.
    	String sql = "select * from (" + 
				" select n."+ NewRecommendTBDao.Properties.Id.columnName +",n."+ NewRecommendTBDao.Properties.Imgurl.columnName +",n."+ NewRecommendTBDao.Properties.Aid.columnName+",n."+
    				NewRecommendTBDao.Properties.New_source.columnName +",n."+ NewRecommendTBDao.Properties.ReadNum.columnName +",n."+ NewRecommendTBDao.Properties.Title.columnName +",n."+
					NewRecommendTBDao.Properties.Typeid.columnName +",n."+ NewRecommendTBDao.Properties.Weixin.columnName +",n."+ NewRecommendTBDao.Properties.Nickname.columnName +",n."+
					NewRecommendTBDao.Properties.LastId.columnName +",n."+ NewRecommendTBDao.Properties.Videourls.columnName +",n."+ NewRecommendTBDao.Properties.VideoCovers.columnName +",n."+ 
					NewRecommendTBDao.Properties.Flag.columnName +",n."+ NewRecommendTBDao.Properties.ShowType.columnName +",n."+NewRecommendTBDao.Properties.Img1.columnName +",n."+ 
					NewRecommendTBDao.Properties.Img2.columnName +",n."+ NewRecommendTBDao.Properties.Img3.columnName+",n."+ NewRecommendTBDao.Properties.Video_duration.columnName +",s."+
					NewStatesTBDao.Properties.Readed.columnName +",s."+ NewStatesTBDao.Properties.Collectioned.columnName +" from NEW_RECOMMEND_TB as n left join "+
					"NEW_STATES_TB as s on n." + NewRecommendTBDao.Properties.Aid.columnName +" = s." + NewStatesTBDao.Properties.Aid.columnName +" and n."+ NewRecommendTBDao.Properties.Typeid.columnName +" = s."+
					NewStatesTBDao.Properties.Typeid.columnName +" order by n."+ NewRecommendTBDao.Properties.LastId.columnName +" desc ) a";
    	// A lastid of zero or below means the first page. Example: lastid 0 with rows 10 returns
    	// the ten highest LastId rows; lastid 300 returns up to ten rows with LastId below 300,
    	// highest first.
    	if(lastid > 0){
    		sql += " where a."+NewRecommendTBDao.Properties.LastId.columnName+" < "+lastid;
    	}
    	sql += " limit 0,"+rows;
    	
    	// No arguments are bound because both values are already written into the SQL text.
    	Cursor cursor = mNewRecommendTBDao.getDatabase().rawQuery(sql, null);
    	try {
    		// The count check stops the do-while from reading an empty cursor, and moveToFirst
    		// places it on the first row.
    		if(cursor != null && cursor.getCount()>0){
    			cursor.moveToFirst();
    			newList = new ArrayList<NewRecommendTB>();
    			
    			do{
    				entry = new NewRecommendTB();
    				entry.setId(cursor.getLong(cursor.getColumnIndex(NewRecommendTBDao.Properties.Id.columnName)));
    				
    				String val = cursor.getString(cursor.getColumnIndex(NewRecommendTBDao.Properties.Aid.columnName));
    				// Text columns are copied only when non-empty, so null or "" leaves the field
    				// as a new NewRecommendTB has it.
    				if (!TextUtils.isEmpty(val)){
    					entry.setAid(val);
    				}
    				
    				val = cursor.getString(cursor.getColumnIndex(NewRecommendTBDao.Properties.Title.columnName));
    				if (!TextUtils.isEmpty(val)){
    					entry.setTitle(val);
    				}
    				
    				val = cursor.getString(cursor.getColumnIndex(NewRecommendTBDao.Properties.Typeid.columnName));
    				if (!TextUtils.isEmpty(val)){
    					entry.setTypeid(val);
    				}
    				
    				val = cursor.getString(cursor.getColumnIndex(NewRecommendTBDao.Properties.New_source.columnName));
    				if (!TextUtils.isEmpty(val)){
    					entry.setNew_source(val);
    				}
    				
    				val = cursor.getString(cursor.getColumnIndex(NewRecommendTBDao.Properties.ReadNum.columnName));
    				if (!TextUtils.isEmpty(val)){
    					entry.setReadNum(val);
    				}
    				
    				val = cursor.getString(cursor.getColumnIndex(NewRecommendTBDao.Properties.Imgurl.columnName));
    				if (!TextUtils.isEmpty(val)){
    					entry.setImgurl(val);
    				}
    				
    				val = cursor.getString(cursor.getColumnIndex(NewRecommendTBDao.Properties.Nickname.columnName));
    				if (!TextUtils.isEmpty(val)){
    					entry.setNickname(val);
    				}
    				
    				// LastId is read as a number and always set, unlike the text fields.
    				long vallong = cursor.getLong(cursor.getColumnIndex(NewRecommendTBDao.Properties.LastId.columnName));
    				entry.setLastId(vallong);
    				
    				val = cursor.getString(cursor.getColumnIndex(NewRecommendTBDao.Properties.Weixin.columnName));
    				if (!TextUtils.isEmpty(val)){
    					entry.setWeixin(val);
    				}
    				
    				val = cursor.getString(cursor.getColumnIndex(NewRecommendTBDao.Properties.Videourls.columnName));
    				if (!TextUtils.isEmpty(val)){
    					entry.setVideourls(val);
    				}
    				
    				val = cursor.getString(cursor.getColumnIndex(NewRecommendTBDao.Properties.VideoCovers.columnName));
    				if (!TextUtils.isEmpty(val)){
    					entry.setVideoCovers(val);
    				}
    				
    				val = cursor.getString(cursor.getColumnIndex(NewRecommendTBDao.Properties.Flag.columnName));
    				if (!TextUtils.isEmpty(val)){
    					entry.setFlag(val);
    				}
    				
    				val = cursor.getString(cursor.getColumnIndex(NewRecommendTBDao.Properties.ShowType.columnName));
    				if (!TextUtils.isEmpty(val)){
    					// "small" maps ShowTypeReplace to 0, "big" to 1, and any other non-empty
    					// value to 2. A null or empty ShowType sets neither field.
    					entry.setShowType(val);
    					//0=小图，1=大图，2=一行三图
    					if(val.equals("small")){
    						entry.setShowTypeReplace(0);
    					}else if(val.equals("big")){
    						entry.setShowTypeReplace(1);
    					}else{
    						entry.setShowTypeReplace(2);
    					}
    				}
    				
    				val = cursor.getString(cursor.getColumnIndex(NewRecommendTBDao.Properties.Img1.columnName));
    				if (!TextUtils.isEmpty(val)){
    					entry.setImg1(val);
    				}
    				
    				val = cursor.getString(cursor.getColumnIndex(NewRecommendTBDao.Properties.Img2.columnName));
    				if (!TextUtils.isEmpty(val)){
    					entry.setImg2(val);
    				}
    				
    				val = cursor.getString(cursor.getColumnIndex(NewRecommendTBDao.Properties.Img3.columnName));
    				if (!TextUtils.isEmpty(val)){
    					entry.setImg3(val);
    				}
    				
    				val = cursor.getString(cursor.getColumnIndex(NewRecommendTBDao.Properties.Video_duration.columnName));
    				if (!TextUtils.isEmpty(val)){
    					entry.setVideo_duration(val);
    				}
    				
    				// Null here means the left join found no state row for this aid and typeid, so
    				// both flags default to "0".
    				val = cursor.getString(cursor.getColumnIndex(NewStatesTBDao.Properties.Collectioned.columnName));
    				if (!TextUtils.isEmpty(val)){
    					entry.setCollectioned(val);
    				}else{
    					entry.setCollectioned("0");
    				}
    				
    				val = cursor.getString(cursor.getColumnIndex(NewStatesTBDao.Properties.Readed.columnName));
    				if (!TextUtils.isEmpty(val)){
    					entry.setReaded(val);
    				}else{
    					entry.setReaded("0");
    				}
    				
    				newList.add(entry);
    				
    			}while(cursor.moveToNext());
    		}
    	} finally {
    	    // Don't forget to close the Cursor once you are done to avoid memory leaks.
    		if(cursor != null && !cursor.isClosed()) {
    			cursor.close();
    		}
    	}
    	return newList;
    }
    
}
