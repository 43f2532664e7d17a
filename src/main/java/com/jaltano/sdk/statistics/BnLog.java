/*
 * Logs the Bn screens' errors.
 */
package com.jaltano.sdk.statistics;

import android.util.Log;

public class BnLog {
    public static void easyErrorLog(String tag, String msg) {
        Log.e(tag, msg);
    }
}
