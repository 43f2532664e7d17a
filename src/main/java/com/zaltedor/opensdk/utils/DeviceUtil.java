/*
 * Facts about the phone and the game package: device id, version, network, and the game's
 * settings page.
 */
package com.zaltedor.opensdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zaltedor.opensdk.utils.files.SPUtil;

/**
 * Reads device and package facts through system services and the package manager, and the methods
 * share no state. Failures give plain fallback values instead of exceptions, and mobileGetInfo
 * stores the maker, the model and getIMEI's id in the SDK preferences.
 */
public class DeviceUtil {
    /** The phone's device id, or its Android id where the device id can't be read. */
    public static String getIMEI(Context context) {
        String id = null;
        try {
            id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            LogUtil.iT("DeviceUtil", "no READ_PHONE_STATE");
        }
        // Covers both a caught exception and a device id that came back null or empty.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Never returns null, so callers can put the result straight into JSON or join it into
        // strings.
        return id == null ? "" : id;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Callers get 0 here, and an empty name below, when the package lookup fails.
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Keeps the phone's model and device id once the player allowed reading them. */
    public static void mobileGetInfo(Context context) {
        // Space-separated maker, model and id, so maker X, model Y and id Z give "X Y Z"; each
        // call overwrites mobile_info.
        SPUtil.setString(context, "mobile_info", Build.MANUFACTURER + " " + Build.MODEL + " " + getIMEI(context));
    }

    public static void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // The flag lets a context that is not an Activity, such as the application, start the
        // settings page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
