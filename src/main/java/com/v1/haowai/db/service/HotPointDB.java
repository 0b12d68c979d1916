/*
 * Caches hot point entries in HOT_POINT_TB through a greenDAO DAO taken from the app's shared
 * session, and reads them back one page at a time. The insert methods go through the DAO, while
 * the two delete methods and the page query run raw SQL on the DAO's database. getAllData joins
 * each row to its NEW_STATES_TB row by Aid and Typeid, so the returned entities also carry read
 * and collected flags. Paging is keyed on LastId: to get the next page, a caller passes the LastId
 * of the last entry it received, and gets rows with lower LastId values.
 */
package com.v1.haowai.db.service;

import android.database.Cursor;
import android.text.TextUtils;

import com.v1.haowai.AppContext;
import com.v1.haowai.db.dao.HotPointTB;
import com.v1.haowai.db.dao.HotPointTBDao;
import com.v1.haowai.db.dao.NewStatesTBDao;
import com.v1.haowai.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class HotPointDB {

    /**
     * Fetched once in the private constructor, so AppContext's DAO session must be available
     * before the first getInstance call.
     */
    private HotPointTBDao mHotPointTBDao;
    private static HotPointDB mInstance = null;

    private HotPointDB() {
        this.mHotPointTBDao = AppContext.getDaoSession().getHotPointTBDao();
    }

    /**
     * Creates the one shared instance on the first call and returns that same instance on every
     * later call.
     */
    public static HotPointDB getInstance() {
        if (mInstance == null) {
            mInstance = new HotPointDB();
        }
        return mInstance;
    }

    /**
     * A null or empty list does nothing. The DAO binds the values as parameters, so titles are
     * stored as given. Any failure is only logged, never thrown.
     */
    public void insertOrReplaceTx(List<HotPointTB> _list) {
        try {
            if (_list != null && _list.size() > 0) {
                mHotPointTBDao.insertOrReplaceInTx(_list);
            }
        } catch (Exception e) {
            Logger.e("savedata", e.getMessage());
        }
    }

    /**
     * Same rules as the list form, for one entity: null is ignored and failures are only logged.
     */
    public void insertOrReplace(HotPointTB _entitie) {
        try {
            if (_entitie != null) {
                mHotPointTBDao.insertOrReplace(_entitie);
            }
        } catch (Exception e) {
            Logger.e("savedata", e.getMessage());
        }
    }

    /**
     * Removes every cached row in one raw statement. Unlike the insert methods, this has no
     * try/catch, so any SQL failure reaches the caller.
     */
    public void deleteAll() {
        String sql = "delete from HOT_POINT_TB";
        mHotPointTBDao.getDatabase().execSQL(sql);
    }

    public void deleteParts(long _since_id) {
        // Removes rows whose LastId is at or above _since_id. For example, with rows 90, 100 and
        // 150 and _since_id 100, rows 100 and 150 are deleted and row 90 stays. Errors propagate
        // to the caller here too.
        String sql = "delete from HOT_POINT_TB where " + HotPointTBDao.Properties.LastId.columnName + " >= " + _since_id;
        mHotPointTBDao.getDatabase().execSQL(sql);
    }

    /**
     * Returns up to _pageSize joined rows, or null rather than an empty list when nothing matches,
     * so callers must check for null.
     */
    public ArrayList<HotPointTB> getAllData(long _lastId, int _pageSize) {
        // The left join keeps hot points that have no state row; their Readed and Collectioned
        // come back null. Sorting by LastId descending happens inside the subquery, and the outer
        // filter and limit apply to its result.
        String sql = "select * from ( " + "select n." + HotPointTBDao.Properties.Id.columnName + ",n."
                + HotPointTBDao.Properties.Imgurl.columnName + ",n." + HotPointTBDao.Properties.Aid.columnName + ",n."
                + HotPointTBDao.Properties.New_source.columnName + ",n." + HotPointTBDao.Properties.ReadNum.columnName
                + ",n." + HotPointTBDao.Properties.Title.columnName + ",n." + HotPointTBDao.Properties.Typeid.columnName
                + ",n." + HotPointTBDao.Properties.Weixin.columnName + ",n."
                + HotPointTBDao.Properties.Nickname.columnName + ",n." + HotPointTBDao.Properties.LastId.columnName
                + ",n." + HotPointTBDao.Properties.Videourls.columnName + ",n."
                + HotPointTBDao.Properties.VideoCovers.columnName + ",n." + HotPointTBDao.Properties.Flag.columnName
                + ",n." + HotPointTBDao.Properties.ShowType.columnName + ",n."
                + HotPointTBDao.Properties.Img1.columnName + ",n." + HotPointTBDao.Properties.Img2.columnName + ",n."
                + HotPointTBDao.Properties.Img3.columnName + ",n." + HotPointTBDao.Properties.Video_duration.columnName
                + ",s." + NewStatesTBDao.Properties.Readed.columnName + ",s."
                + NewStatesTBDao.Properties.Collectioned.columnName + " from HOT_POINT_TB as n left join "
                + "NEW_STATES_TB as s on n." + HotPointTBDao.Properties.Aid.columnName + " = s." + NewStatesTBDao.Properties.Aid.columnName
                + " and n." + HotPointTBDao.Properties.Typeid.columnName + " = s." + NewStatesTBDao.Properties.Typeid.columnName
                + " order by n." + HotPointTBDao.Properties.LastId.columnName + " desc " + ") a";

        // Only a positive _lastId adds the filter, so 0 fetches from the top. With LastId 50, 40,
        // 30, 20 and _pageSize 2, passing 0 gives 50 and 40, and passing 40 then gives 30 and 20.
        if (_lastId > 0) {
            sql += " where a." + HotPointTBDao.Properties.LastId.columnName + " < " + _lastId;
        }
        // "limit 0,n" skips no rows and takes n. A _pageSize of 0 yields no rows, so the method
        // returns null; SQLite treats a negative limit as no limit.
        sql += " limit 0," + _pageSize;

        Cursor cursor = mHotPointTBDao.getDatabase().rawQuery(sql, null);
        ArrayList<HotPointTB> newList = null;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                newList = new ArrayList<HotPointTB>();
                HotPointTB entry;
                do {
                    entry = new HotPointTB();
                    entry.setId(cursor.getLong(cursor.getColumnIndex(HotPointTBDao.Properties.Id.columnName)));
                    String val = cursor.getString(cursor.getColumnIndex(HotPointTBDao.Properties.Aid.columnName));
                    // A null or empty value skips the setter, so the field keeps whatever a
                    // freshly built HotPointTB holds. The same rule applies to each string column
                    // below.
                    if (!TextUtils.isEmpty(val)) {
                        entry.setAid(val);
                    }
                    val = cursor.getString(cursor.getColumnIndex(HotPointTBDao.Properties.Title.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setTitle(val);
                    }
                    val = cursor.getString(cursor.getColumnIndex(HotPointTBDao.Properties.Typeid.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setTypeid(val);
                    }
                    val = cursor.getString(cursor.getColumnIndex(HotPointTBDao.Properties.New_source.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setNew_source(val);
                    }
                    val = cursor.getString(cursor.getColumnIndex(HotPointTBDao.Properties.ReadNum.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setReadNum(val);
                    }
                    val = cursor.getString(cursor.getColumnIndex(HotPointTBDao.Properties.Imgurl.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setImgurl(val);
                    }
                    val = cursor.getString(cursor.getColumnIndex(HotPointTBDao.Properties.Nickname.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setNickname(val);
                    }

                    // LastId is read as a long with no emptiness check, unlike the text columns.
                    long vallong = cursor.getLong(cursor.getColumnIndex(HotPointTBDao.Properties.LastId.columnName));
                    entry.setLastId(vallong);

                    val = cursor.getString(cursor.getColumnIndex(HotPointTBDao.Properties.Weixin.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setWeixin(val);
                    }

                    val = cursor.getString(cursor.getColumnIndex(HotPointTBDao.Properties.Videourls.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setVideourls(val);
                    }

                    val = cursor.getString(cursor.getColumnIndex(HotPointTBDao.Properties.VideoCovers.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setVideoCovers(val);
                    }

                    val = cursor.getString(cursor.getColumnIndex(HotPointTBDao.Properties.Flag.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setFlag(val);
                    }

                    val = cursor.getString(cursor.getColumnIndex(HotPointTBDao.Properties.ShowType.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setShowType(val);
                        // ShowType maps to ShowTypeReplace as follows: "small" gives 0, "big"
                        // gives 1, and any other non-empty value, such as "Small" or "video",
                        // gives 2 because equals is case-sensitive. An empty ShowType sets neither
                        // field.
                        if (val.equals("small")) {
                            entry.setShowTypeReplace(0);
                        } else if (val.equals("big")) {
                            entry.setShowTypeReplace(1);
                        } else {
                            entry.setShowTypeReplace(2);
                        }
                    }

                    val = cursor.getString(cursor.getColumnIndex(HotPointTBDao.Properties.Img1.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setImg1(val);
                    }
                    val = cursor.getString(cursor.getColumnIndex(HotPointTBDao.Properties.Img2.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setImg2(val);
                    }
                    val = cursor.getString(cursor.getColumnIndex(HotPointTBDao.Properties.Img3.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setImg3(val);
                    }
                    val = cursor.getString(cursor.getColumnIndex(HotPointTBDao.Properties.Video_duration.columnName));
                    if (!TextUtils.isEmpty(val)) {
                        entry.setVideo_duration(val);
                    }
                    // A hot point with no matching state row yields null here. Collectioned and
                    // Readed then fall back to "0", so these two fields are never null or empty on
                    // returned entries.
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
            // Runs even when mapping a row throws, so the cursor is closed on every path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return newList;
    }
}
