/*
 * Stores and fetches SDK events in YXDBHelper's table through a single synchronized DAO instance.
 * Each operation gets the helper's database, runs one SQL statement, and closes the database, so
 * the helper reopens it on the next call. When the helper returns null, for example when memory is
 * low, each method logs and returns null, 0 or nothing. Batch reads and batch deletes both order
 * by id with the same limit, which lets the uploader delete exactly the rows it just sent.
 * Age-based work compares occur_time against today's zero time minus dates days.
 */
package com.zaltedor.opensdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltedor.opensdk.bean.YXEventBean;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.TimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YXEventDaoDbImpl implements YXEventBeanDao {
    private static final String TAG = YXEventDaoDbImpl.class.getSimpleName();

    private YXDBHelper mDbHelper;
    /**
     * Some methods store the opened database in this shared field, while others use a local
     * variable of the same name.
     */
    private SQLiteDatabase mSqliteDatabase;

    /**
     * The number of days kept before an event counts as old. UploadEventRunable also reads it to
     * decide when to purge.
     */
    public static int dates = 7;

    /**
     * The %s is filled with the table name. The query returns one row whose count is greater than
     * 0 when the table exists.
     */
    private static final String TABLE_IS_EXITS_SQL = "select count(*) as c from Sqlite_master  where type ='table' and name ='%s'";

    //单例模设计模式
    private static YXEventBeanDao sInstance;

    private YXEventDaoDbImpl(Context context) {
        // The first Context passed to getInstance fixes the helper for the life of the process.
        mDbHelper = YXDBHelper.getInstance(context);
    }

    public synchronized static YXEventBeanDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new YXEventDaoDbImpl(context);
        }
        return sInstance;
    }

    //查询所有事件
    @Override
    public synchronized JSONArray findAllEvents() {
        // A null return means the database was unavailable. Otherwise the array holds each row's
        // event_data as a raw string.
        JSONArray jsonArray = null;
        mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase == null) {
            LogUtil.iT(TAG, "findAllEvents 方法 mSqliteDatabase 为空");
            return jsonArray;
        }

        Cursor mCursor = null;
        String sql = "select * from " + YXDBHelper.SDK_EVENT_TABLE_NAME;

        mCursor = mSqliteDatabase.rawQuery(sql, null);
        jsonArray = new JSONArray();
        while (mCursor.moveToNext()) {
            jsonArray.put(mCursor.getString(mCursor.getColumnIndex("event_data")));
        }
        mCursor.close();
        // Closing here closes the helper's cached handle, so the next getWritableDatabase call
        // reopens it.
        mSqliteDatabase.close();
        return jsonArray;
    }

    @Override
    public synchronized JSONArray findEventsByCount(int count) {
        JSONArray jsonArray = null;
        SQLiteDatabase mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase == null) {
            LogUtil.iT(TAG, "findEventsByCount 方法 mSqliteDatabase 为空");
            return jsonArray;
        }

        Cursor mCursor = null;
        // The limit is appended as text. With count 10 this returns at most the 10 rows with the
        // lowest ids.
        String sql = "select  * from " + YXDBHelper.SDK_EVENT_TABLE_NAME + " order by id limit  " + count;
        LogUtil.iT("findEventsByCount>>sql==", sql);

        mCursor = mSqliteDatabase.rawQuery(sql, null);
        jsonArray = new JSONArray();
        while (mCursor.moveToNext()) {
            String strData = mCursor.getString(mCursor.getColumnIndex("event_data"));
            JSONObject jsonObject = null;
            try {
                // Rows whose event_data is not valid JSON are logged and skipped, so the array can
                // be shorter than the number of rows read.
                jsonObject = new JSONObject(strData);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        mCursor.close();
        mSqliteDatabase.close();
        return jsonArray;
    }

    @Override
    public synchronized int finEventCountByTime() {
        int count = 0;
        mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase == null) {
            LogUtil.iT(TAG, "finEventCountByTime 方法 mSqliteDatabase 为空");
            return count;
        }
        Cursor mCursor = null;
        // 获取前几天的时间，毫秒为单位
        long timeback = TimeUtils.getZeroTime() - dates * 24 * 60 * 60 * 1000;

        // The comparison is strict, so an event exactly at the cutoff is not counted.
        String sql = "select count(id) from " + YXDBHelper.SDK_EVENT_TABLE_NAME + " where occur_time <" + timeback;

        mCursor = mSqliteDatabase.rawQuery(sql, null);
        count = 0;
        // count(id) always yields one row. The result is 0 when no event is older than the cutoff.
        if (mCursor.moveToFirst()) {
            count = mCursor.getInt(0);
        }

        mCursor.close();
        mSqliteDatabase.close();
        return count;
    }


    //删除sdk所有事件
    @Override
    public synchronized void delAllSDKEvent() {
        SQLiteDatabase mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase == null) {
            LogUtil.iT(TAG, "delAllsdkEvent 方法 mSqliteDatabase 为空");
            return;
        }
        if (!mSqliteDatabase.isOpen()) {
            mSqliteDatabase = mDbHelper.getWritableDatabase();
        }

        // "delete from" with no condition removes every row but keeps the table.
        String sql = String.format(YXDBHelper.CLEAR_TABLE_DATA_SQL, YXDBHelper.SDK_EVENT_TABLE_NAME);
        mSqliteDatabase.execSQL(sql);
        mSqliteDatabase.close();
    }

    @Override
    public synchronized void delEventByCount(int count) {

        SQLiteDatabase mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase == null) {
            LogUtil.iT(TAG, "delEventByCount 方法 mSqliteDatabase 为空");
            return;
        }
        if (!mSqliteDatabase.isOpen()) {
            mSqliteDatabase = mDbHelper.getWritableDatabase();
        }

        String selectSql = "select  id from " + YXDBHelper.SDK_EVENT_TABLE_NAME + " order by id limit " + count;
        String sql_base = "delete  ";
        // The subquery picks the same lowest-id rows that findEventsByCount returns for this
        // count. With count 10, at most 10 rows go.
        String sql = sql_base + "from " + YXDBHelper.SDK_EVENT_TABLE_NAME + " where id  in(" + selectSql + ")";
        mSqliteDatabase.execSQL(sql);
        mSqliteDatabase.close();
    }


    //删除N天前的事件
    @Override
    public synchronized int delOldEvent() {

        SQLiteDatabase mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase == null) {
            LogUtil.iT(TAG, "delOldEvent 方法 mSqliteDatabase 为空");
            return 0;
        }

        // 获取前几天的时间，毫秒为单位
        long timeback = TimeUtils.getZeroTime() - dates * 24 * 60 * 60 * 1000;

        String selectSql = "select sid from " + YXDBHelper.SDK_EVENT_TABLE_NAME + " where occur_time <" + timeback;
        String sql_base = "delete  ";
        // Deletion matches on sid; each stored event has a sid of its own, so only old rows go.
        String sql = sql_base + "from " + YXDBHelper.SDK_EVENT_TABLE_NAME + " where sid  in(" + selectSql + ")";
        LogUtil.iT("delEventBySid  >>  sql===", sql);
        mSqliteDatabase.execSQL(sql);

        mSqliteDatabase.close();
        // Returns 1 once the statement runs, whatever number of rows it removed. It returns 0 only
        // when the database was unavailable.
        return 1;
    }


    //添加事件
    @Override
    public synchronized void addSDKEvent(YXEventBean yxEventBean) {
        mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase == null) {
            LogUtil.iT(TAG, "addyxEvent 方法 mSqliteDatabase 为空");
            return;
        }
        ContentValues values = new ContentValues();
        // id is left out, so SQLite assigns it. Later inserts get higher ids, which drives the
        // oldest-first batching.
        values.put("sid", yxEventBean.sid);//事件id
        values.put("sid_index", yxEventBean.sid_index);
        values.put("occur_time", yxEventBean.occur_time);//发生时间
        values.put("event_data", yxEventBean.event_data);//上报事件的json字串
        LogUtil.iT("插入的event_data", yxEventBean.event_data);

        mSqliteDatabase.insert(YXDBHelper.SDK_EVENT_TABLE_NAME, null, values);
        mSqliteDatabase.close();
    }


    /**
     * 是否存在该表
     */
    public static boolean tableIsExists(SQLiteDatabase db, String tableName) {
        boolean result = false;
        // A null name returns false without querying.
        if (tableName == null) {
            return false;
        }

        String sql = String.format(TABLE_IS_EXITS_SQL, tableName);
        LogUtil.iT("tableIsExists>>sql", sql);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }

        } catch (Exception e) {
            // Any query error is reported as "table absent".
            result = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Reopens through getReadableDatabase if the handle is closed, then runs the CREATE statement.
     * It closes the database before returning the same handle.
     */
    private SQLiteDatabase createEventTable(YXDBHelper dbHelper, SQLiteDatabase mSqliteDatabase) {
        if (!mSqliteDatabase.isOpen()) {
            mSqliteDatabase = dbHelper.getReadableDatabase();
        }
        mSqliteDatabase.execSQL(YXDBHelper.CREATE_SDK_EVENT_TABLE_SQL);
        mSqliteDatabase.close();
        return mSqliteDatabase;

    }

}
