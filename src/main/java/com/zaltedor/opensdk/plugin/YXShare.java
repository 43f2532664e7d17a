/*
 * Holds the share plugin of the configuration (plugin type 3).
 */
package com.zaltedor.opensdk.plugin;

import com.zaltedor.opensdk.PluginFactory;

/**
 * Keeps one instance, made on the first getInstance call, that holds whatever PluginFactory
 * returns for the share plugin type; plugin stays null until init runs.
 */
public class YXShare {
    private static YXShare instance;
    private Object plugin;

    public static YXShare getInstance() {
        if (instance == null) {
            instance = new YXShare();
        }
        return instance;
    }

    public void init() {
        plugin = PluginFactory.getInstance().initPlugin(PluginFactory.TYPE_SHARE);
    }
}
