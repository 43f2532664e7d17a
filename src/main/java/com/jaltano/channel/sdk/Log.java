/*
 * Writes the channel layer's log lines.
 */
package com.jaltano.channel.sdk;

public class Log {
    private static final String TAG = "BnChannel";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }
}
