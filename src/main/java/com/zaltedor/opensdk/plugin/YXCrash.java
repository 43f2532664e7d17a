/*
 * Holds the crash report plugin of the configuration (plugin type 5).
 */
package com.zaltedor.opensdk.plugin;

import com.zaltedor.opensdk.PluginFactory;

public class YXCrash {
    private static YXCrash instance;
    private Object plugin;

    public static YXCrash getInstance() {
        if (instance == null) {
            instance = new YXCrash();
        }
        return instance;
    }

    public void init() {
        plugin = PluginFactory.getInstance().initPlugin(PluginFactory.TYPE_CRASH);
    }
}
