/*
 * Exercises the db service singletons directly: collections with their per-article state rows, the
 * key-value cache, the paged master feed, and the hot-point and recommend tables. Small factories
 * build rows, and each test checks what the services read back. The rules covered: a collection
 * row goes with its state row, an old aid is renamed in both tables, a cache key is replaced
 * rather than duplicated, master pages order and filter by lastId as a number, and a title holding
 * a single quote survives every insert path.
 */
package com.v1.haowai.db;

import static org.junit.Assert.*;


import com.v1.haowai.ServerTestBase;
import com.v1.haowai.db.dao.*;
import com.v1.haowai.db.service.*;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The db/service rules the feeds and collections rest on, through the app's own DaoMaster. */
public class DbServiceTest extends ServerTestBase {

	/**
	 * Only aid, typeid, title and showType are set; "big" is what getShowTypeReplace reports as 1
	 * below.
	 */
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
		// The state row is written first; getAllData reports collectioned "1" from it, and
		// removing it at 473 removes the collection too.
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
		// With no collections left, getAllData gives null, not an empty list.
		assertNull(MyCollectionDB.getInstance().getAllData());
	}

	@Test
	public void oldAidsAreReplaced() {
		MyCollectionTB c = collect("old", "5");
		NewStatesDB.getInstance().insertOrUpdateCollectioned(c);
		MyCollectionDB.getInstance().insertOrReplaceTxOne(c);
		ArrayList<String> pairs = new ArrayList<String>();
		pairs.add("new,old");
		// Each entry is "new,old": the new aid first, then the one it replaces, as the assertions
		// show for both tables.
		MyCollectionDB.getInstance().updateOldData(pairs);
		assertEquals("new", MyCollectionDB.getInstance().getAllData().get(0).getAid());
		assertNotNull(NewStatesDB.getInstance().getState("new"));
	}

	@Test
	public void cacheEntriesAreReplacedByKey() {
		// A second insertOrReplace on "k" overwrites v1; insert then update on "k2" does the same,
		// so two rows remain.
		CacheDB.getInstance().insertOrReplace("k", "v1");
		CacheDB.getInstance().insertOrReplace("k", "v2");
		CacheDB.getInstance().insert("k2", "x");
		CacheDB.getInstance().update("k2", "y");
		List<CacheTB> all = CacheDB.getInstance().getCacheData();
		assertEquals(2, all.size());
		assertEquals("v2", CacheDB.getInstance().getLoadCache().get("k"));
		assertEquals("y", CacheDB.getInstance().getLoadCache().get("k2"));
	}

	/**
	 * Unlike the hot and recommend rows, lastId is a String here.
	 */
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
		// As text "9" would sort above "100" and "25"; the descending order 100, 25, 9 checked
		// below shows the service compares numbers.
		l.add(master("a", "9"));
		l.add(master("b", "100"));
		l.add(master("c", "25"));
		NewMasterDB.getInstance().insertOrReplaceTx(l);
		// "0" starts from the top; "100" at 522 returns the rows below 100, so 25 and 9.
		ArrayList<NewMasterTB> page = NewMasterDB.getInstance().getAllData("7", "0", 10);
		assertEquals("100", page.get(0).getLastId());
		assertEquals("25", page.get(1).getLastId());
		page = NewMasterDB.getInstance().getAllData("7", "100", 10);
		assertEquals(2, page.size());
		// Rows read as unread "0" until insertOrUpdateReaded writes a state row, after which the
		// same page reads "1".
		assertEquals("0", page.get(0).getReaded());
		NewStatesDB.getInstance().insertOrUpdateReaded(page.get(0));
		assertEquals("1", NewMasterDB.getInstance().getAllData("7", "100", 10).get(0).getReaded());
		NewMasterDB.getInstance().deleteParts("7", "25");
		// deleteParts for type 7 at "25" leaves one of the three rows.
		assertEquals(1, NewMasterDB.getInstance().getAllData("7", "0", 10).size());
	}

	/**
	 * A single quote is the character that must be escaped inside an SQL string literal.
	 */
	private static final String QUOTED = "It's news";

	private HotPointTB hot(String aid, long lastId) {
		HotPointTB h = new HotPointTB();
		h.setAid(aid);
		h.setTitle(QUOTED);
		h.setLastId(lastId);
		return h;
	}

	private NewRecommendTB recommend(String aid, long lastId) {
		NewRecommendTB r = new NewRecommendTB();
		r.setAid(aid);
		r.setTitle(QUOTED);
		r.setLastId(lastId);
		return r;
	}

	@Test
	public void titlesWithAQuoteAreStoredAndReadBackAsGiven() {
		// Each table gets one row through its single insert and one through its batch insert, so
		// both paths are checked.
		HotPointTB h1 = hot("h1", 2), h2 = hot("h2", 1);
		HotPointDB.getInstance().insertOrReplace(h1);
		HotPointDB.getInstance().insertOrReplaceTx(new ArrayList<HotPointTB>(Arrays.asList(h2)));
		NewRecommendTB r1 = recommend("r1", 2), r2 = recommend("r2", 1);
		NewRecommendDB.getInstance().insertOrReplace(r1);
		NewRecommendDB.getInstance().insertOrReplaceTx(new ArrayList<NewRecommendTB>(Arrays.asList(r2)));
		NewMasterTB m = master("m1", "1");
		m.setTitle(QUOTED);
		NewMasterDB.getInstance().insertOrReplaceTx(new ArrayList<NewMasterTB>(Arrays.asList(m)));
		MyCollectionTB c1 = collect("c1", "5"), c2 = collect("c2", "5");
		c1.setTitle(QUOTED);
		c2.setTitle(QUOTED);
		NewStatesDB.getInstance().insertOrUpdateCollectioned(c1);
		NewStatesDB.getInstance().insertOrUpdateCollectioned(c2);
		MyCollectionDB.getInstance().insertOrReplaceTxOne(c1);
		MyCollectionDB.getInstance().insertOrReplaceTx(new ArrayList<MyCollectionTB>(Arrays.asList(c2)));

		List<String> read = new ArrayList<String>();
		for (HotPointTB x : HotPointDB.getInstance().getAllData(0, 10)) {
			read.add(x.getTitle());
		}
		for (NewRecommendTB x : NewRecommendDB.getInstance().getAllData(0, 10)) {
			read.add(x.getTitle());
		}
		for (NewMasterTB x : NewMasterDB.getInstance().getAllData("7", "0", 10)) {
			read.add(x.getTitle());
		}
		for (MyCollectionTB x : MyCollectionDB.getInstance().getAllData()) {
			read.add(x.getTitle());
		}
		// Seven titles: two hot, two recommend, one master and two collections, each read back
		// unchanged.
		assertEquals(Collections.nCopies(7, QUOTED), read);
		// the caller's own objects keep the title too
		assertEquals(Collections.nCopies(7, QUOTED), Arrays.asList(h1.getTitle(), h2.getTitle(), r1.getTitle(), r2.getTitle(),
				m.getTitle(), c1.getTitle(), c2.getTitle()));
	}
}
