/*
 * Reads the channel settings that the game's manifest carries as meta-data (app id, game id,
 * signing key, sid separator, auto-login, sandbox), remembers the channel id, shows toasts on the
 * Activity that the channel was started with, and signs and encodes request values.
 */
package com.jaltano.channel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class ChannelManager {
    public static final String APP_ID = "YH_APP_ID";
    public static final String GAME_ID = "YH_GAME_ID";
    public static final String APP_KEY = "YH_APP_KEY";
    public static final String IS_SANDBOX = "YH_IS_SANDBOX";

    private static final ChannelManager instance = new ChannelManager();
    private Activity activity;
    private String channel;

    public static ChannelManager getInstance() {
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * The meta-data value of key as text, or "" when the application has none.
     */
    public String getManifestData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getAppId() {
        return getManifestData(activity, APP_ID);
    }

    public String getGameId() {
        return getManifestData(activity, GAME_ID);
    }

    /**
     * 1 when the manifest's YH_IS_SANDBOX is 1, else 0.
     */
    public int getYsdkSandBox(Context context) {
        return "1".equals(getManifestData(context, IS_SANDBOX).trim()) ? 1 : 0;
    }

    public void showToast(final String msg) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * RFC 3986 encoding of the UTF-8 bytes: only letters, digits and -._~ stay as they are; null
     * becomes "".
     */
    public static String percentEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * MD5 hex of the key=value pairs sorted by key and joined with '&', followed by the
     * manifest's signing key.
     */
    public static String getSign(Map<String, Object> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        text.append(instance.getManifestData(instance.activity, APP_KEY));
        return md5(text.toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
