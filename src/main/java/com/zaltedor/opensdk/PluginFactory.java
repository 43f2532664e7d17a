/*
 * Loads the YX SDK's config file (yx_config.json: "params" and "plugins", the plugin classes by
 * type) from META-INF/ of the installed APK, or else from the assets, and creates the plugins.
 * Plugin types: 1 user, 2 pay, 3 share, 4 push, 5 crash, 6 events.
 */
package com.zaltedor.opensdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zaltedor.opensdk.utils.CommonUtil;
import com.zaltedor.opensdk.utils.LogUtil;

import org.json.JSONObject;

public class PluginFactory {
    public static final String CONFIG_FILE = "yx_config.json";
    public static final int TYPE_USER = 1;
    public static final int TYPE_PAY = 2;
    public static final int TYPE_SHARE = 3;
    public static final int TYPE_PUSH = 4;
    public static final int TYPE_CRASH = 5;
    public static final int TYPE_EVENTS = 6;

    private static PluginFactory instance;
    private JSONObject config;

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public void loadPluginInfo(Context context) {
        config = CommonUtil.getDefaultMetaInfoOrAssetsJsonObject(context, CONFIG_FILE);
        if (config == null) {
            config = new JSONObject();
        }
    }

    public SDKParams getSDKParams(Context context) {
        if (config == null && context != null) {
            loadPluginInfo(context);
        }
        JSONObject params = config == null ? null : config.optJSONObject("params");
        return params == null ? null : new SDKParams(params);
    }

    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private String pluginClass(int type) {
        JSONObject plugins = config == null ? null : config.optJSONObject("plugins");
        return plugins == null ? null : plugins.optString(String.valueOf(type), null);
    }

    public boolean isSupportPlugin(int type) {
        return pluginClass(type) != null;
    }

    /** A new plugin of the configured class for the type, or null when none is configured. */
    public Object initPlugin(int type) {
        String name = pluginClass(type);
        if (name == null) {
            return null;
        }
        try {
            return Class.forName(name).newInstance();
        } catch (Exception e) {
            LogUtil.iT("PluginFactory", "plugin " + name + " failed: " + e);
            return null;
        }
    }
}
