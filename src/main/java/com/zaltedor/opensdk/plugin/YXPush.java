/*
 * Holds the push plugin of the configuration (plugin type 4).
 */
package com.zaltedor.opensdk.plugin;

import com.zaltedor.opensdk.PluginFactory;

/**
 * Keeps one instance, made on the first getInstance call, that holds whatever PluginFactory
 * returns for the push plugin type; plugin stays null until init runs.
 */
public class YXPush {
    private static YXPush instance;
    private Object plugin;

    public static YXPush getInstance() {
        if (instance == null) {
            instance = new YXPush();
        }
        return instance;
    }

    public void init() {
        plugin = PluginFactory.getInstance().initPlugin(PluginFactory.TYPE_PUSH);
    }
}
