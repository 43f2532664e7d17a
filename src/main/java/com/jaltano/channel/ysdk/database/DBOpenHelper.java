/*
 * Creates and versions the SQLite file that holds order rows. SQLiteOpenHelper calls onCreate the
 * first time the file is opened and calls onUpgrade when the stored version is below VERSION. The
 * order_info schema built here is the one PersonService reads and writes.
 */
package com.jaltano.channel.ysdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltano.channel.sdk.Log;

/**
 * 数据库管理类
 */
public class DBOpenHelper extends SQLiteOpenHelper {
    public static String DBNAME = "yh_game_order.db"; // 数据库名称
    private static int VERSION = 1; // 数据库版本

    public DBOpenHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With VERSION at 1 the conditional adds nothing, so the table gets seven text columns and
        // no tel column; tel is included only when VERSION is 2.
        String sql = "" +
                "CREATE TABLE order_info( " +
                    "id varchar(100) NULL, " +
                    "status VARCHAR(100) NULL, " +
                    "user_id varchar(100) NULL, " +
                    "order_id varchar(100) NULL, " +
                    "notify_url varchar(100) NULL, " +
                    "number VARCHAR(100) NULL, " +
                    "time VARCHAR(100) NULL" +
                (VERSION == 2 ? ", tel VARCHAR(100) NULL" : "") +// 手机号
                    ")";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("The Database Needs To Be Updated,　oldVersion : " + oldVersion +
                ", newVersion : " + newVersion);
        if (newVersion >= 2) {// 更新版本 2，添加字段 tel
            if (oldVersion < 2) {
                // A failed ALTER is thrown on, so the upgrade is not recorded without the tel column.
                try {
                    db.execSQL("ALTER TABLE order_info ADD COLUMN tel varchar(100) NULL");
                    Log.d("The Database Updated Version : 2");
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }
}
