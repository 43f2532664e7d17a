/*
 * The game accounts kept on this phone: the account list and the last account's name and
 * password, in the app's own preferences.
 */
package com.zaltedor.opensdk.utils.files;

import android.content.Context;
import android.content.SharedPreferences;

public class ASPUtil {
    private static final String NAME = "yx_account";

    private static SharedPreferences prefs(Context context) {
        return SPUtil.prefs(context, NAME);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setUsername(Context context, String username) {
        setString(context, "username", username);
    }

    public static void setPassword(Context context, String password) {
        setString(context, "password", password);
    }
}
