/*
 * Stores read and collected flags in NEW_STATES_TB rows looked up by aid. Each insertOrUpdate
 * method queries by aid alone. With no match, it inserts a row with its own flag "1", the other
 * flag "0" and the entry's typeid. Otherwise it sets its flag to "1" on the first match and
 * updates that row, leaving the other flag as stored.
 */
package com.v1.haowai.db.service;

import com.v1.haowai.AppContext;
import com.v1.haowai.db.dao.MyCollectionTB;
import com.v1.haowai.db.dao.NewMasterTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.dao.NewStatesTBDao;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class NewStatesDB {

	private NewStatesTBDao mNewStatesTBDao;

	private static NewStatesDB mInstance;

	private NewStatesDB() {
		mNewStatesTBDao = AppContext.getDaoSession().getNewStatesTBDao();
	}

	/**
	 * Created on the first call; AppContext's DAO session must exist by then.
	 */
	public static NewStatesDB getInstance() {
		if (mInstance == null) {
			mInstance = new NewStatesDB();
		}
		return mInstance;
	}

	public NewStatesTB getState(String aid) {
		QueryBuilder<NewStatesTB> query = mNewStatesTBDao.queryBuilder();
		query.where(NewStatesTBDao.Properties.Aid.eq(aid));
		// unique() gives null when no row has this aid; the match ignores typeid.
		NewStatesTB obj = query.build().unique();
		return obj;
	}

	public void insertOrUpdateReaded(NewMasterTB entry) {
		QueryBuilder<NewStatesTB> query = mNewStatesTBDao.queryBuilder();
		query.where(NewStatesTBDao.Properties.Aid.eq(entry.getAid()));
		List<NewStatesTB> list = query.build().list();
		// An empty result leads to an insert. typeid is copied from the entry only when inserting,
		// so an existing row keeps its stored typeid.
		if (list.size() == 0) {
			NewStatesTB obj = new NewStatesTB();
			obj.setAid(entry.getAid());
			obj.setReaded("1");
			obj.setCollectioned("0");
			obj.setTypeid(entry.getTypeid());
			mNewStatesTBDao.insert(obj);
		} else {
			NewStatesTB obj = list.get(0);
			obj.setReaded("1");
			mNewStatesTBDao.update(obj);
		}
	}

	public void insertOrUpdateCollectioned(NewMasterTB entry) {
		QueryBuilder<NewStatesTB> query = mNewStatesTBDao.queryBuilder();
		query.where(NewStatesTBDao.Properties.Aid.eq(entry.getAid()));
		List<NewStatesTB> list = query.build().list();
		if (list.size() == 0) {
			NewStatesTB obj = new NewStatesTB();
			obj.setAid(entry.getAid());
			obj.setCollectioned("1");
			obj.setReaded("0");
			obj.setTypeid(entry.getTypeid());
			mNewStatesTBDao.insert(obj);
		} else {
			NewStatesTB obj = list.get(0);
			obj.setCollectioned("1");
			mNewStatesTBDao.update(obj);
		}
	}

	public void insertOrUpdateCollectioned(MyCollectionTB entry) {
		QueryBuilder<NewStatesTB> query = mNewStatesTBDao.queryBuilder();
		query.where(NewStatesTBDao.Properties.Aid.eq(entry.getAid()));
		List<NewStatesTB> list = query.build().list();
		if (list.size() == 0) {
			NewStatesTB obj = new NewStatesTB();
			obj.setAid(entry.getAid());
			obj.setCollectioned("1");
			obj.setReaded("0");
			obj.setTypeid(entry.getTypeid());
			mNewStatesTBDao.insert(obj);
		} else {
			NewStatesTB obj = list.get(0);
			obj.setCollectioned("1");
			mNewStatesTBDao.update(obj);
		}
	}

	/**
	 * Same lookup and update as the other overloads, but it takes a state row as input and reads
	 * only its aid and typeid.
	 */
	public void insertOrUpdateCollectioned2(NewStatesTB entry) {
		QueryBuilder<NewStatesTB> query = mNewStatesTBDao.queryBuilder();
		query.where(NewStatesTBDao.Properties.Aid.eq(entry.getAid()));
		List<NewStatesTB> list = query.build().list();
		if (list.size() == 0) {
			NewStatesTB obj = new NewStatesTB();
			obj.setAid(entry.getAid());
			obj.setCollectioned("1");
			obj.setReaded("0");
			obj.setTypeid(entry.getTypeid());
			mNewStatesTBDao.insert(obj);
		} else {
			NewStatesTB obj = list.get(0);
			obj.setCollectioned("1");
			mNewStatesTBDao.update(obj);
		}
	}
	
	public void deleteObj(NewStatesTB StateObj) {
		// greenDAO deletes by the entity's primary key, so StateObj must carry the key of a row in
		// this table, such as one returned by getState.
		mNewStatesTBDao.delete(StateObj);
	}

}
