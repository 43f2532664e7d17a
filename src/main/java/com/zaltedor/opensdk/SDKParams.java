/*
 * The YX SDK's parameters from its config file: getInt gives Integer.MIN_VALUE, getString and
 * getBoolean null for a key that is absent.
 */
package com.zaltedor.opensdk;

import org.json.JSONObject;

public class SDKParams {
    private final JSONObject params;

    public SDKParams() {
        this(new JSONObject());
    }

    public SDKParams(JSONObject params) {
        this.params = params;
    }

    public boolean contains(String key) {
        return params.has(key);
    }

    public int getInt(String key) {
        return params.has(key) ? params.optInt(key, Integer.MIN_VALUE) : Integer.MIN_VALUE;
    }

    public String getString(String key) {
        return params.has(key) ? params.optString(key) : null;
    }

    public Boolean getBoolean(String key) {
        return params.has(key) ? params.optBoolean(key) : null;
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
