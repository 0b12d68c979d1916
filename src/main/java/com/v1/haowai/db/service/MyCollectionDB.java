/*
 * Stores the user's collected entries in MY_COLLECTION_TB and reads them back with read and
 * collected flags from NEW_STATES_TB. Entries arrive either as MyCollectionTB rows or as hot
 * point, recommend or master entries copied field by field into new collection rows. Every write
 * path marks the row with Oldflag "1". getAllOldData lists rows still marked '0'. updateOldData
 * takes "new,old" aid pairs, moves rows in both tables from the old aid to the new one and marks
 * those collection rows '1', which drops them from later getAllOldData results. All access goes
 * through one DAO taken from the app's shared session.
 */
package com.v1.haowai.db.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.v1.haowai.AppContext;
import com.v1.haowai.db.dao.HotPointTB;
import com.v1.haowai.db.dao.MyCollectionTB;
import com.v1.haowai.db.dao.MyCollectionTBDao;
import com.v1.haowai.db.dao.NewMasterTB;
import com.v1.haowai.db.dao.NewRecommendTB;
import com.v1.haowai.db.dao.NewStatesTBDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MyCollectionDB {

    /**
     * Fetched once in the private constructor. Its database also runs the raw SQL in
     * updateOldData, getAllData and getAllOldData.
     */
    private MyCollectionTBDao mMyCollectionTBDao;
    private static MyCollectionDB mInstance = null;

    private MyCollectionDB() {
        this.mMyCollectionTBDao = AppContext.getDaoSession().getMyCollectionTBDao();
    }

    /**
     * Creates the shared instance on first use, so the DAO session must exist by then.
     */
    public static MyCollectionDB getInstance() {
        if (mInstance == null) {
            mInstance = new MyCollectionDB();
        }
        return mInstance;
    }

    /**
     * A null list is ignored, and an empty one reaches the DAO as an empty batch. Every entity
     * gets Oldflag "1", changed in place. CreateTime is left as the caller set it. Failures are
     * swallowed without a log.
     */
    public void insertOrReplaceTx(List<MyCollectionTB> _list) {
        try {
            if (_list != null) {
                for (int i = 0; i < _list.size(); i++) {
                    _list.get(i).setOldflag("1");
                }
                // Reverses the caller's list in place, so the caller holds it in reverse order
                // after the call, and the DAO receives the last element first.
                Collections.reverse(_list);
                mMyCollectionTBDao.insertOrReplaceInTx(_list);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets Oldflag "1" and CreateTime to the current time on the caller's entity before writing.
     * As a result, the row sorts ahead of rows with an earlier or missing CreateTime in
     * getAllData, which orders by CreateTime descending. Any failure is swallowed without a log.
     */
    public void insertOrReplaceTxOne(MyCollectionTB _entitie) {
        try {
            if (_entitie != null) {
                _entitie.setOldflag("1");
                _entitie.setCreateTime(new Date());
                mMyCollectionTBDao.insertOrReplaceInTx(_entitie);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each element has the form "newAid,oldAid". For "b2,a1", the collection row with Aid a1 gets
     * Aid b2 and Oldflag '1', and state rows with Aid a1 get Aid b2. A null list does nothing, and
     * an empty one commits an empty transaction.
     */
    public void updateOldData(ArrayList<String> new_old_aids) {
        String collectionSql = "UPDATE MY_COLLECTION_TB SET " + MyCollectionTBDao.Properties.Aid.columnName + " = ?," + MyCollectionTBDao.Properties.Oldflag.columnName
                + " = '1' WHERE " + MyCollectionTBDao.Properties.Aid.columnName + " =?";

        String newStatesSql = "UPDATE NEW_STATES_TB SET " + NewStatesTBDao.Properties.Aid.columnName
                + " = ? WHERE " + NewStatesTBDao.Properties.Aid.columnName + " =?";

        if (new_old_aids != null) {
            SQLiteDatabase db = mMyCollectionTBDao.getDatabase();
            // All pairs run in one transaction. If any statement throws, for example on an element
            // with no comma, setTransactionSuccessful is never reached. endTransaction then rolls
            // back every change, and the exception reaches the caller.
            db.beginTransaction();
            try {
                for (int i = 0; i < new_old_aids.size(); i++) {
                    // split drops trailing empty parts, so "b2," yields a single part and
                    // values[1] is out of range. Any parts after the second are ignored.
                    String[] values = new_old_aids.get(i).split(",");
                    // Both statements bind values[0] as the new Aid and values[1] as the match.
                    // They match on Aid alone, not Typeid, so every row with that Aid in either
                    // table changes.
                    db.execSQL(collectionSql, new Object[]{values[0], values[1]});
                    db.execSQL(newStatesSql, new Object[]{values[0], values[1]});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Adds a recommend entry to the collection.
     */
    public void insertOrReplaceTxOne(NewRecommendTB _entitie) {
        // Any exception is swallowed without a log, so a failed insert is invisible to the caller.
        try {
            if (_entitie != null) {
                // Copies the displayed fields into a new collection row. Video_duration and
                // CreateTime are neither copied nor set. Rows with no CreateTime sort after all
                // dated ones in getAllData.
                MyCollectionTB entitie = new MyCollectionTB();
                entitie.setAid(_entitie.getAid());
                entitie.setTypeid(_entitie.getTypeid());
                entitie.setTitle(_entitie.getTitle());
                entitie.setImgurl(_entitie.getImgurl());
                entitie.setNew_source(_entitie.getNew_source());
                entitie.setReadNum(_entitie.getReadNum());
                entitie.setNickname(_entitie.getNickname());
                entitie.setWeixin(_entitie.getWeixin());
                entitie.setVideourls(_entitie.getVideourls());
                entitie.setVideoCovers(_entitie.getVideoCovers());
                entitie.setOldflag("1");
                entitie.setFlag(_entitie.getFlag());
                entitie.setShowType(_entitie.getShowType());
                entitie.setImg1(_entitie.getImg1());
                entitie.setImg2(_entitie.getImg2());
                entitie.setImg3(_entitie.getImg3());

                // Readed and Collectioned are not copied. getAllData takes them from the
                // NEW_STATES_TB row with the same Aid and Typeid, and leaves the entry out when no
                // such row exists.
                mMyCollectionTBDao.insertOrReplaceInTx(entitie);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adds a master entry to the collection.
     */
    public void insertOrReplaceTxOne(NewMasterTB _entitie) {
        // Failures are swallowed silently, as in the other single-entry overloads.
        try {
            if (_entitie != null) {
                // Same mapping as the recommend overload: no Video_duration, no CreateTime.
                MyCollectionTB entitie = new MyCollectionTB();
                entitie.setAid(_entitie.getAid());
                entitie.setTypeid(_entitie.getTypeid());
                entitie.setTitle(_entitie.getTitle());
                entitie.setImgurl(_entitie.getImgurl());
                entitie.setNew_source(_entitie.getNew_source());
                entitie.setReadNum(_entitie.getReadNum());
                entitie.setNickname(_entitie.getNickname());
                entitie.setWeixin(_entitie.getWeixin());
                entitie.setVideourls(_entitie.getVideourls());
                entitie.setVideoCovers(_entitie.getVideoCovers());
                entitie.setOldflag("1");
                entitie.setFlag(_entitie.getFlag());
                entitie.setShowType(_entitie.getShowType());
                entitie.setImg1(_entitie.getImg1());
                entitie.setImg2(_entitie.getImg2());
                entitie.setImg3(_entitie.getImg3());

                mMyCollectionTBDao.insertOrReplaceInTx(entitie);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adds a hot point entry to the collection.
     */
    public void insertOrReplaceTxOne(HotPointTB _entitie) {
        try {
            if (_entitie != null) {
                // Same mapping as the recommend overload: no Video_duration, no CreateTime.
                MyCollectionTB entitie = new MyCollectionTB();
                // Aid and Typeid are the keys getAllData joins on, so they decide whether this
                // entry is listed.
                entitie.setAid(_entitie.getAid());
                entitie.setTypeid(_entitie.getTypeid());
                entitie.setTitle(_entitie.getTitle());
                entitie.setImgurl(_entitie.getImgurl());
                entitie.setNew_source(_entitie.getNew_source());
                entitie.setReadNum(_entitie.getReadNum());
                entitie.setNickname(_entitie.getNickname());
                entitie.setWeixin(_entitie.getWeixin());
                entitie.setVideourls(_entitie.getVideourls());
                entitie.setVideoCovers(_entitie.getVideoCovers());
                entitie.setOldflag("1");
                entitie.setFlag(_entitie.getFlag());
                entitie.setShowType(_entitie.getShowType());
                entitie.setImg1(_entitie.getImg1());
                entitie.setImg2(_entitie.getImg2());
                entitie.setImg3(_entitie.getImg3());

                mMyCollectionTBDao.insertOrReplaceInTx(entitie);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns every collection row that has a NEW_STATES_TB row with the same Aid and Typeid,
     * ordered by CreateTime descending. Nothing is paged, and the method returns null when no rows
     * match.
     */
    public ArrayList<MyCollectionTB> getAllData() {
        // The comma join with its where clause is an inner join. A collected entry with no state
        // row is left out entirely, unlike HotPointDB.getAllData, where the left join keeps the
        // row and defaults the flags to "0".
        String sql = "select n." + MyCollectionTBDao.Properties.Id.columnName + ",n."
                + MyCollectionTBDao.Properties.Imgurl.columnName + ",n." + MyCollectionTBDao.Properties.Aid.columnName + ",n."
                + MyCollectionTBDao.Properties.New_source.columnName + ",n." + MyCollectionTBDao.Properties.ReadNum.columnName
                + ",n." + MyCollectionTBDao.Properties.Title.columnName + ",n." + MyCollectionTBDao.Properties.Typeid.columnName
                + ",n." + MyCollectionTBDao.Properties.Weixin.columnName + ",n."
                + MyCollectionTBDao.Properties.Nickname.columnName + ",n."
                + MyCollectionTBDao.Properties.Videourls.columnName + ",n."
                + MyCollectionTBDao.Properties.VideoCovers.columnName + ",n." + MyCollectionTBDao.Properties.Oldflag.columnName
                + ",n." + MyCollectionTBDao.Properties.Flag.columnName + ",n."
                + MyCollectionTBDao.Properties.ShowType.columnName + ",n." + MyCollectionTBDao.Properties.Img1.columnName
                + ",n." + MyCollectionTBDao.Properties.Img2.columnName + ",n." + MyCollectionTBDao.Properties.Img3.columnName
                + ",n." + MyCollectionTBDao.Properties.Video_duration.columnName
                + ",s." + NewStatesTBDao.Properties.Readed.columnName + ",s."
                + NewStatesTBDao.Properties.Collectioned.columnName + " from MY_COLLECTION_TB as n , "
                + "NEW_STATES_TB as s where s." + NewStatesTBDao.Properties.Aid.columnName + " = n." + MyCollectionTBDao.Properties.Aid.columnName
                + " and s." + NewStatesTBDao.Properties.Typeid.columnName + " = n." + MyCollectionTBDao.Properties.Typeid.columnName
                + " order by n." + MyCollectionTBDao.Properties.CreateTime.columnName + " desc";

        Cursor cursor = mMyCollectionTBDao.getDatabase().rawQuery(sql, null);
        ArrayList<MyCollectionTB> newList = null;
        try {
            // An empty result leaves newList null.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                newList = new ArrayList<MyCollectionTB>();
                MyCollectionTB entry;
                do {
                    entry = new MyCollectionTB();
                    entry.setId(cursor.getLong(cursor.getColumnIndex(MyCollectionTBDao.Properties.Id.columnName)));
                    String val = cursor.getString(cursor.getColumnIndex(MyCollectionTBDao.Properties.Aid.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setAid(val);
                    }
                    val = cursor.getString(cursor.getColumnIndex(MyCollectionTBDao.Properties.Title.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setTitle(val);
                    }
                    val = cursor.getString(cursor.getColumnIndex(MyCollectionTBDao.Properties.Typeid.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setTypeid(val);
                    }
                    val = cursor.getString(cursor.getColumnIndex(MyCollectionTBDao.Properties.New_source.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setNew_source(val);
                    }
                    val = cursor.getString(cursor.getColumnIndex(MyCollectionTBDao.Properties.ReadNum.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setReadNum(val);
                    }
                    val = cursor.getString(cursor.getColumnIndex(MyCollectionTBDao.Properties.Imgurl.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setImgurl(val);
                    }
                    val = cursor.getString(cursor.getColumnIndex(MyCollectionTBDao.Properties.Nickname.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setNickname(val);
                    }

                    val = cursor.getString(cursor.getColumnIndex(MyCollectionTBDao.Properties.Videourls.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setVideourls(val);
                    }

                    val = cursor.getString(cursor.getColumnIndex(MyCollectionTBDao.Properties.VideoCovers.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setVideoCovers(val);
                    }

                    // Oldflag is copied back, so callers can tell "0" rows from "1" rows. An empty
                    // value leaves the field unset, as with the other text columns.
                    val = cursor.getString(cursor.getColumnIndex(MyCollectionTBDao.Properties.Oldflag.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setOldflag(val);
                    }

                    val = cursor.getString(cursor.getColumnIndex(MyCollectionTBDao.Properties.Flag.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setFlag(val);
                    }

                    val = cursor.getString(cursor.getColumnIndex(MyCollectionTBDao.Properties.ShowType.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setShowType(val);
                        // Same mapping as in HotPointDB: "small" gives 0, "big" gives 1, and any
                        // other non-empty value gives 2.
                        if (val.equals("small")) {
                            entry.setShowTypeReplace(0);
                        } else if (val.equals("big")) {
                            entry.setShowTypeReplace(1);
                        } else {
                            entry.setShowTypeReplace(2);
                        }
                    }

                    val = cursor.getString(cursor.getColumnIndex(MyCollectionTBDao.Properties.Img1.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setImg1(val);
                    }
                    val = cursor.getString(cursor.getColumnIndex(MyCollectionTBDao.Properties.Img2.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setImg2(val);
                    }
                    val = cursor.getString(cursor.getColumnIndex(MyCollectionTBDao.Properties.Img3.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setImg3(val);
                    }
                    val = cursor.getString(cursor.getColumnIndex(MyCollectionTBDao.Properties.Video_duration.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setVideo_duration(val);
                    }
                    val = cursor.getString(cursor.getColumnIndex(MyCollectionTBDao.Properties.Weixin.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setWeixin(val);
                    }

                    // The inner join guarantees a state row exists here, so "0" is used only when
                    // that row's column is null or empty.
                    val = cursor.getString(cursor.getColumnIndex(NewStatesTBDao.Properties.Collectioned.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setCollectioned(val);
                    } else {
                        entry.setCollectioned("0");
                    }
                    val = cursor.getString(cursor.getColumnIndex(NewStatesTBDao.Properties.Readed.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setReaded(val);
                    } else {
                        entry.setReaded("0");
                    }

                    newList.add(entry);
                } while (cursor.moveToNext());
            }
        } finally {
            // Closes the cursor on every path, including when mapping throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return newList;
    }

    /**
     * Lists rows whose Oldflag is exactly the text '0'; rows with "1" or a null Oldflag are
     * skipped. None of this class's write methods store '0'. Returns null when no rows match.
     */
    public ArrayList<MyCollectionTB> getAllOldData() {
        String sql = "select " + MyCollectionTBDao.Properties.Id.columnName + " , "
                + MyCollectionTBDao.Properties.Aid.columnName + " from "
                + "MY_COLLECTION_TB"
                + " where "
                + MyCollectionTBDao.Properties.Oldflag.columnName
                + "='0'";

        Cursor cursor = mMyCollectionTBDao.getDatabase().rawQuery(sql, null);
        ArrayList<MyCollectionTB> newList = null;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                newList = new ArrayList<MyCollectionTB>();
                MyCollectionTB entry;
                do {
                    entry = new MyCollectionTB();
                    // Only Id and Aid are filled in; every other field stays as a new
                    // MyCollectionTB has it.
                    entry.setId(cursor.getLong(cursor.getColumnIndex(MyCollectionTBDao.Properties.Id.columnName)));
                    String val = cursor.getString(cursor.getColumnIndex(MyCollectionTBDao.Properties.Aid.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setAid(val);
                    }
                    newList.add(entry);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return newList;
    }

}
