package com.v1.haowai.db;

import static org.junit.Assert.*;


import com.v1.haowai.ServerTestBase;
import com.v1.haowai.db.dao.*;
import com.v1.haowai.db.service.*;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The db/service rules the feeds and collections rest on, through the app's own DaoMaster. */
public class DbServiceTest extends ServerTestBase {

	private MyCollectionTB collect(String aid, String typeid) {
		MyCollectionTB c = new MyCollectionTB();
		c.setAid(aid);
		c.setTypeid(typeid);
		c.setTitle("title " + aid);
		c.setShowType("big");
		return c;
	}

	@Test
	public void collectedArticleIsFoundAndGoneAfterRemoval() {
		MyCollectionTB c = collect("a1", "5");
		NewStatesDB.getInstance().insertOrUpdateCollectioned(c);
		MyCollectionDB.getInstance().insertOrReplaceTxOne(c);
		NewStatesTB state = NewStatesDB.getInstance().getState("a1");
		assertEquals("1", state.getCollectioned());
		ArrayList<MyCollectionTB> all = MyCollectionDB.getInstance().getAllData();
		assertEquals(1, all.size());
		assertEquals("a1", all.get(0).getAid());
		assertEquals("1", all.get(0).getCollectioned());
		assertEquals(1, all.get(0).getShowTypeReplace());
		// collecting again replaces the row (aid is unique)
		MyCollectionDB.getInstance().insertOrReplaceTxOne(collect("a1", "5"));
		assertEquals(1, MyCollectionDB.getInstance().getAllData().size());
		NewStatesDB.getInstance().deleteObj(state);
		assertNull(NewStatesDB.getInstance().getState("a1"));
		assertNull(MyCollectionDB.getInstance().getAllData());
	}

	@Test
	public void oldAidsAreReplaced() {
		MyCollectionTB c = collect("old", "5");
		NewStatesDB.getInstance().insertOrUpdateCollectioned(c);
		MyCollectionDB.getInstance().insertOrReplaceTxOne(c);
		ArrayList<String> pairs = new ArrayList<String>();
		pairs.add("new,old");
		MyCollectionDB.getInstance().updateOldData(pairs);
		assertEquals("new", MyCollectionDB.getInstance().getAllData().get(0).getAid());
		assertNotNull(NewStatesDB.getInstance().getState("new"));
	}

	@Test
	public void cacheEntriesAreReplacedByKey() {
		CacheDB.getInstance().insertOrReplace("k", "v1");
		CacheDB.getInstance().insertOrReplace("k", "v2");
		CacheDB.getInstance().insert("k2", "x");
		CacheDB.getInstance().update("k2", "y");
		List<CacheTB> all = CacheDB.getInstance().getCacheData();
		assertEquals(2, all.size());
		assertEquals("v2", CacheDB.getInstance().getLoadCache().get("k"));
		assertEquals("y", CacheDB.getInstance().getLoadCache().get("k2"));
	}

	private NewMasterTB master(String aid, String lastId) {
		NewMasterTB m = new NewMasterTB();
		m.setAid(aid);
		m.setTypeid("7");
		m.setTitle("t" + aid);
		m.setLastId(lastId);
		m.setShowType("small");
		return m;
	}

	@Test
	public void masterPagesByNumericLastId() {
		ArrayList<NewMasterTB> l = new ArrayList<NewMasterTB>();
		l.add(master("a", "9"));
		l.add(master("b", "100"));
		l.add(master("c", "25"));
		NewMasterDB.getInstance().insertOrReplaceTx(l);
		ArrayList<NewMasterTB> page = NewMasterDB.getInstance().getAllData("7", "0", 10);
		assertEquals("100", page.get(0).getLastId());
		assertEquals("25", page.get(1).getLastId());
		page = NewMasterDB.getInstance().getAllData("7", "100", 10);
		assertEquals(2, page.size());
		assertEquals("0", page.get(0).getReaded());
		NewStatesDB.getInstance().insertOrUpdateReaded(page.get(0));
		assertEquals("1", NewMasterDB.getInstance().getAllData("7", "100", 10).get(0).getReaded());
		NewMasterDB.getInstance().deleteParts("7", "25");
		assertEquals(1, NewMasterDB.getInstance().getAllData("7", "0", 10).size());
	}
}
