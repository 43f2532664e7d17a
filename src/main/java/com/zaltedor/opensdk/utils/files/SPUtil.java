/*
 * The YX SDK's own preferences.
 */
package com.zaltedor.opensdk.utils.files;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps SharedPreferences: each getter and setter opens the private file named yxsdk and reads or
 * writes one typed key. The package-level prefs(context, name) lets ASPUtil open its own file the
 * same way. Setters use apply, which updates memory at once and writes to disk in the background.
 */
public class SPUtil {
    private static final String NAME = "yxsdk";

    static SharedPreferences prefs(Context context) {
        return prefs(context, NAME);
    }

    static SharedPreferences prefs(Context context, String name) {
        // MODE_PRIVATE limits the file to this app's own user id.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Reading a key that was stored under another type, say an int, throws ClassCastException.
     */
    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void setLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
