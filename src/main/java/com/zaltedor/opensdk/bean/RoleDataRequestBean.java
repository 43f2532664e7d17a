/*
 * A request to the online-game host: its url and its parameters, posted as one JSON object.
 */
package com.zaltedor.opensdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleDataRequestBean {
    private String apiUrl;
    private final JSONObject params = new JSONObject();

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void addParam(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getParams() {
        return params;
    }
}
