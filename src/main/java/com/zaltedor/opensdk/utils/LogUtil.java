/*
 * Writes the YX SDK's log lines.
 */
package com.zaltedor.opensdk.utils;

import android.util.Log;

public class LogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void iT(String tag, Object msg) {
        Log.i("YXSDK", tag + " " + msg);
    }
}
