/*
 * Posts form parameters to the Bn backend off the main thread and hands its JSON answer
 * {"code": ..., "msg": ..., "data": ...} to an HttpCallBack on the main thread. Values go into the
 * body as the callers give them (they percent-encode what needs it). With setRequestTime(n, true)
 * a request that gets no answer is tried up to n times.
 */
package com.jaltano.sdk.network;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each doPost starts its own thread, and the only field is final, so one instance can run several
 * requests at the same time.
 */
public class BnHttpHelper {
    /**
     * Passed to onError when no answer could be read, and to onSuccess when a parsed answer has no
     * numeric "code".
     */
    public static final int ERROR_CODE = -1;
    /**
     * Applies to connecting and again to reading on each try, so with n tries an unreachable host
     * can hold the thread for about n × 30 seconds.
     */
    private static final int TIMEOUT = 15000;
    private final int requestTime;

    private BnHttpHelper(int requestTime) {
        this.requestTime = requestTime;
    }

    public static class Builder {
        private int requestTime = 1;

        /**
         * For example, setRequestTime(3, true) gives 3 tries, setRequestTime(0, true) gives 1, and
         * retry false gives 1 whatever the count.
         */
        public Builder setRequestTime(int requestTime, boolean retry) {
            this.requestTime = retry ? Math.max(1, requestTime) : 1;
            return this;
        }

        public BnHttpHelper build() {
            return new BnHttpHelper(requestTime);
        }
    }

    /**
     * The body is built on the caller's thread before the worker starts, so a null map throws
     * right here and later changes to the map don't reach this request.
     */
    public void doPost(final String url, final Map<String, Object> params, final HttpCallBack<Object> callBack) {
        final String body = formBody(params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                // Any exception in a try counts as a failure: connect failure, timeout, an HTTP
                // error status thrown by getInputStream, or a body that isn't JSON. The next try
                // starts at once with no pause, and only the last exception reaches onError.
                for (int i = 0; i < requestTime; i++) {
                    try {
                        JSONObject answer = new JSONObject(post(url, body));
                        // JSON null data becomes Java null so callers test a single case; any
                        // parsed answer goes to onSuccess even when its code is an error code, so
                        // callbacks have to check the code themselves.
                        deliver(callBack, answer.opt("data") == JSONObject.NULL ? null : answer.opt("data"),
                                answer.optInt("code", ERROR_CODE), answer.optString("msg"), false);
                        return;
                    } catch (Exception e) {
                        error = e;
                    }
                }
                deliver(callBack, null, ERROR_CODE, String.valueOf(error), true);
            }
        }).start();
    }

    /**
     * Joins the entries as key=value with &, in the map's iteration order, without encoding; a
     * null value becomes empty, so {a=1, b=null} gives "a=1&b=".
     */
    static String formBody(Map<String, Object> params) {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return body.toString();
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream and at least one byte otherwise, so the loop copies
            // the whole answer.
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            in.close();
            return text.toString("UTF-8");
        } finally {
            // Runs after success and after an exception, so no connection stays open between
            // tries.
            connection.disconnect();
        }
    }

    private static void deliver(final HttpCallBack<Object> callBack, final Object data, final int code,
                                final String msg, final boolean error) {
        // With no callback the request is still sent, but its answer is dropped.
        if (callBack == null) {
            return;
        }
        // Posting to the main looper lets callbacks touch views directly.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error) {
                    callBack.onError(data, code, msg);
                } else {
                    callBack.onSuccess(data, code, msg);
                }
            }
        });
    }
}
