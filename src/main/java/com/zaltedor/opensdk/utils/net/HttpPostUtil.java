/*
 * Posts JSON to the YX hosts and reads their JSON answer; null when there is none.
 */
package com.zaltedor.opensdk.utils.net;

import android.content.Context;

import com.zaltedor.opensdk.SDKTools;
import com.zaltedor.opensdk.bean.RoleDataRequestBean;
import com.zaltedor.opensdk.utils.LogUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Sends a UTF-8 JSON body by POST with HttpURLConnection and parses the reply as one JSON object.
 * Any failure is logged and becomes null: a connection error, an error status that makes
 * getInputStream throw, or a reply that is not a JSON object. The RoleDataRequestBean form posts
 * the bean's url and params.
 */
public class HttpPostUtil {
    /**
     * In milliseconds, set as both the connect timeout and the read timeout, so connecting may
     * wait 15 s and each read may wait up to 15 s more.
     */
    private static final int TIMEOUT = 15000;

    public static JSONObject doHttpPostReturnJsonObjects(Context context, String url, String data) {
        return doHttpPostReturnJsonObjects(context, url, data, TIMEOUT);
    }

    public static JSONObject doHttpPostReturnJsonObjects(Context context, String url, String data, int timeout) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(data.getBytes("UTF-8"));
                out.close();
                // SDKTools.read closes the input stream, and disconnect in finally releases the
                // connection even when parsing throws.
                return new JSONObject(SDKTools.read(connection.getInputStream()));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            LogUtil.iT("HttpPostUtil", url + " failed: " + e);
            return null;
        }
    }

    public static JSONObject doHttpPostReturnJsonObject(Context context, RoleDataRequestBean request) {
        return doHttpPostReturnJsonObjects(context, request.getApiUrl(), request.getParams().toString());
    }
}
