/*
 * Keeps one shared SQLiteOpenHelper for the SDK's event database, "ck_sdk.db" at schema version 4.
 * The first time the file is created, it builds the ckevent table. It caches one writable
 * SQLiteDatabase and hands it back while it is still open. It opens a new one only when the device
 * reports more than 200,000,000 bytes of available memory, and otherwise returns null. onUpgrade
 * only logs the two version numbers, so the table is not altered when the version changes.
 */
package com.zaltedor.opensdk.database;

import android.app.ActivityManager;
import android.content.Context;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaltedor.opensdk.utils.LogUtil;

/**
 * Columns are an integer id primary key, the sid and sid_index, occur_time in milliseconds, and
 * the event JSON text in event_data.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = "DBHelper";

    private static String DB_NAME = "ck_sdk.db";
    public static String CK_EVENT_TABLE_NAME = "ckevent";
    public static final String CREATE_CK_EVENT_TABLE_SQL = "create table " + CK_EVENT_TABLE_NAME + "(id integer primary key ,sid varchar,sid_index integer,occur_time long,event_data varchar)";


    private static DBHelper instance;
    private SQLiteDatabase mSqLiteDatabase;
    public static final String CLEAR_TABLE_DATA_SQL = "delete from %s";
    private Context context;

    private DBHelper(Context context) {
        super(context, DB_NAME, null, 4);
        this.context = context;
    }

    public synchronized static DBHelper getInstance(Context context) {
        // Only the Context passed on the first call is kept. Later calls return that same instance
        // whatever context they pass.
        return instance == null ? instance = new DBHelper(context) : instance;
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() throws SQLiteCantOpenDatabaseException {
        // The cached handle is reused only while it is open. If a caller closed it, the code falls
        // through and the database is reopened.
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
        // Callers must treat null as "database unavailable", which also happens whenever the
        // context is null.
        return null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.iT(TAG + ".onCreate", "第一创建数据库被执行,只被执行一次");
        db.execSQL(CREATE_CK_EVENT_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.iT(TAG + ".onUpgrade", "数据库被更新了");
        LogUtil.iT("oldVersion", oldVersion);
        LogUtil.iT("newVersion", newVersion);
    }


    /**
     * 获得系统可用内存信息
     */
    public static long getAvailMemory(Context context) {
        // MemoryInfo.availMem is in bytes, so the caller's threshold of 200,000,000 is also in
        // bytes.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        LogUtil.i(TAG, "手机当前可用内存：" + mi.availMem);
        return mi.availMem;
    }

}
