/*
 * Holds the pay plugin of the configuration (plugin type 2) and the parameters of the payment in
 * progress.
 */
package com.zaltedor.opensdk.plugin;

import com.zaltedor.opensdk.PluginFactory;

import java.util.HashMap;

public class YXPay {
    private static YXPay instance;
    private Object payPlugin;
    private HashMap<String, String> payParams;

    public static YXPay getInstance() {
        if (instance == null) {
            instance = new YXPay();
        }
        return instance;
    }

    public void init() {
        payPlugin = PluginFactory.getInstance().initPlugin(PluginFactory.TYPE_PAY);
    }

    public void setPayParams(HashMap<String, String> payParams) {
        this.payParams = payParams;
    }
}
