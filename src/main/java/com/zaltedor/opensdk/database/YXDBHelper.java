/*
 * Has the same role and behaviour as DBHelper, and is the helper the event DAO actually uses. The
 * database name and table name are built from DB_BASE. They come out as "ck_sdk.db" and "ckevent",
 * the same file and table as DBHelper, at the same version 4. It opens at most one cached writable
 * database, and only when available memory exceeds 200,000,000 bytes. It returns null otherwise,
 * and onUpgrade changes nothing.
 */
package com.zaltedor.opensdk.database;

import android.app.ActivityManager;
import android.content.Context;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaltedor.opensdk.utils.LogUtil;

public class YXDBHelper extends SQLiteOpenHelper {

    private static final String TAG = "DBHelper";

    /**
     * A change here renames both the database file and the table, because DB_NAME and
     * SDK_EVENT_TABLE_NAME are both built from it.
     */
    private static String DB_BASE = "c";
    private static String DB_NAME = DB_BASE + "k_sdk.db";
    public static String SDK_EVENT_TABLE_NAME = DB_BASE + "kevent";
    /**
     * The schema matches DBHelper's table. occur_time is compared against millisecond cutoffs by
     * the DAO.
     */
    public static final String CREATE_SDK_EVENT_TABLE_SQL = "create table " + SDK_EVENT_TABLE_NAME + "(id integer primary key ,sid varchar,sid_index integer,occur_time long,event_data varchar)";


    private static YXDBHelper instance;
    private SQLiteDatabase mSqLiteDatabase;
    public static final String CLEAR_TABLE_DATA_SQL = "delete from %s";
    private Context context;

    private YXDBHelper(Context context) {
        super(context, DB_NAME, null, 4);
        this.context = context;
    }

    public synchronized static YXDBHelper getInstance(Context context) {
        // The Context from the first call is the one every later caller shares.
        return instance == null ? instance = new YXDBHelper(context) : instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.iT(TAG + ".onCreate", "第一创建数据库被执行,只被执行一次");
        // Runs only when the database file does not yet exist.
        db.execSQL(CREATE_SDK_EVENT_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.iT(TAG + ".onUpgrade", "数据库被更新了");
        LogUtil.iT("oldVersion", oldVersion);
        LogUtil.iT("newVersion", newVersion);
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() throws SQLiteCantOpenDatabaseException {
        // A handle closed by the DAO after each operation fails this check, so it gets reopened on
        // the next call.
        if (mSqLiteDatabase != null && mSqLiteDatabase.isOpen()) {
            return mSqLiteDatabase;
        }

        // 仅在可用内存足够时打开数据库
        if (context != null && getAvailMemory(context) > 200000000) {
            try {
                mSqLiteDatabase = super.getWritableDatabase();
            } catch (Exception e) {
                // A failed open is logged and gives null, never a stale closed handle.
                LogUtil.iT(TAG, "open failed: " + e);
                mSqLiteDatabase = null;
            }
            return mSqLiteDatabase;
        }
        // Null is also returned when context is null or memory is at or below the threshold.
        return null;
    }


    /**
     * 获得系统可用内存信息
     */
    public static long getAvailMemory(Context context) {
        // The returned value is availMem in bytes.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        LogUtil.i(TAG, "手机当前可用内存：" + mi.availMem);
        return mi.availMem;
    }

}
