/*
 * Stores, deletes, updates and lists rows of the order_info table through DBOpenHelper. Each
 * method opens the writable database itself and runs one statement, so the helper is the only
 * shared state. checkInfo turns rows into maps keyed by the Key constants, which are also the
 * column names save writes to.
 */
package com.jaltano.channel.ysdk.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonService {

    private DBOpenHelper dbOpenHelper;
    public static final String ORDER_INFO = "order_info";

    public PersonService(Context context) {
        this.dbOpenHelper = new DBOpenHelper(context);
    }

    /**
     * 保存订单
     * @param status
     * @param user_id
     * @param order_id
     * @param notify_url
     * @param number
     * @param time
     */
    public void save(int status, String user_id, String order_id, String notify_url, int number, long time) {
        // Every value is bound as a string, including status, number and time, because the columns
        // are declared VARCHAR. The id is always "0". A null user_id becomes the text "null"
        // through String.valueOf(Object).
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
        StringBuilder sql  = new StringBuilder();
        sql.append("insert into ").append(ORDER_INFO);
        sql.append("( id, status, user_id, order_id, notify_url, number, time ) ");
        sql.append("values(?, ?, ?, ?, ?, ?, ?)");
        database.execSQL(sql.toString(), new Object[]{"0", String.valueOf(status), String.valueOf(user_id),
                String.valueOf(order_id), String.valueOf(notify_url), String.valueOf(number), String.valueOf(time)});
    }

    /**
     * 删除一个order_id进度
     * @param order_id
     */
    public void delete(String order_id) {
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
        StringBuilder sql  = new StringBuilder();
        sql.append("delete from ").append(ORDER_INFO);
        sql.append(" where order_id = ?");
        // order_id goes through String.valueOf, so a null matches rows stored with the text
        // "null". Every matching row is removed, not only the first.
        database.execSQL(sql.toString(), new Object[]{String.valueOf(order_id)});
    }

    /**
     * 更新数据
     * @param update_column
     * @param content
     * @param condition_column
     * @param condition
     */

    public void update(String update_column, String content, String condition_column, String condition) {
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
        StringBuilder sql  = new StringBuilder();
        sql.append("update ").append(ORDER_INFO);
        sql.append(" set ");
        // Only the values are bound as parameters; update_column and condition_column are joined
        // into the SQL text, so they must be real column names.
        sql.append(update_column).append("=?");
        if (!TextUtils.isEmpty(condition_column)) {
            sql.append(" where ");
            sql.append(condition_column).append("=?");
            database.execSQL(sql.toString(), new Object[]{String.valueOf(content), String.valueOf(condition)});
        } else {
            database.execSQL(sql.toString(), new Object[]{String.valueOf(content)});
        }
    }

    /**
     * 查询订单信息，可按字段内容筛选
     * @param table
     * @param condition_column
     * @param condition
     * @return
     */
    public List<Map<String, Object>> checkInfo(String table, String condition_column, String condition) {
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
        List<Map<String, Object>> list = new ArrayList<>();
        // Without a filter, rows come back newest first by rowid: rows inserted as 1, 2, 3 are
        // listed 3, 2, 1. The filtered query below has no ORDER BY, so its order is whatever
        // SQLite returns.
        Cursor cursor = database.rawQuery("select * from " + table + " ORDER by rowid desc", null);// 按照添加时间倒序排列 rowid
        if (!TextUtils.isEmpty(condition_column)) {
            cursor.close();
            cursor = database.rawQuery("select * from " + table + " WHERE " + condition_column + " = ?",
                    new String[]{String.valueOf(condition)});
        }
        while (cursor.moveToNext()) {
            cursor.getColumnNames();
            Map<String, Object> map = new HashMap<>();
            String id = cursor.getString(cursor.getColumnIndex("id"));
            // The columns hold text, and getInt and getLong convert it back, so a stored "5" reads
            // as the int 5.
            int status = cursor.getInt(cursor.getColumnIndex(Key.STATUS));
            String user_id = cursor.getString(cursor.getColumnIndex(Key.USER_ID));
            String order_id = cursor.getString(cursor.getColumnIndex(Key.ORDER_ID));
            String notify_url = cursor.getString(cursor.getColumnIndex(Key.NOTIFY_URL));
            int number = cursor.getInt(cursor.getColumnIndex(Key.NUMBER));
            long time = cursor.getLong(cursor.getColumnIndex(Key.TIME));
            map.put("id", id);
            map.put(Key.STATUS, status);
            map.put(Key.USER_ID, user_id);
            map.put(Key.ORDER_ID, order_id);
            map.put(Key.NOTIFY_URL, notify_url);
            map.put(Key.NUMBER, number);
            map.put(Key.TIME, time);
            list.add(map);
        }
        cursor.close();
        return list;
    }

    public static class Key {
        public static final String STATUS = "status";
        public static final String USER_ID = "user_id";
        public static final String ORDER_ID = "order_id";
        public static final String NOTIFY_URL = "notify_url";
        public static final String NUMBER = "number";
        public static final String TIME = "time";
    }
}
