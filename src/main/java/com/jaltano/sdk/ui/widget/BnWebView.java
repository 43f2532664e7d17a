/*
 * A WebView whose page hands its links to the SDK: http(s) links go to the OnHttpInterceptListener,
 * and the page's own actions come as bnsdk: links to the OnBnInterceptListener, with their values
 * as the page wrote them (url-encoded):
 *   bnsdk://close?count=N          close
 *   bnsdk://go?url=U&referer=R     go to U, with R as its referer (optional)
 *   bnsdk://chgpwd?url=U           change the password at U
 *   bnsdk://wxmini?code=A,B        open a WeChat mini program with the codes
 */
package com.jaltano.sdk.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class BnWebView {
    public static final String SCHEME = "bnsdk://";
    private final WebView webView;
    private final String name;
    private OnBnInterceptListener bnInterceptListener;
    private OnHttpInterceptListener httpInterceptListener;

    public interface OnBnInterceptListener {
        void interceptClos(int count);

        void interceptGo(String urlString, String referer);

        void interceptChgpwd(String urlString);

        void interceptFromWxMini(String[] code);
    }

    public interface OnHttpInterceptListener {
        void interceptHttp(String url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public BnWebView(Context context, String name) {
        this.name = name;
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return intercept(url);
            }
        });
    }

    /** True when the link was handed to a listener instead of being loaded. */
    boolean intercept(String url) {
        if ((url.startsWith("http://") || url.startsWith("https://")) && httpInterceptListener != null) {
            httpInterceptListener.interceptHttp(url);
            return true;
        }
        if (!url.startsWith(SCHEME) || bnInterceptListener == null) {
            return false;
        }
        String action = url.substring(SCHEME.length());
        Map<String, String> query = new HashMap<>();
        int mark = action.indexOf('?');
        if (mark >= 0) {
            for (String pair : action.substring(mark + 1).split("&")) {
                int eq = pair.indexOf('=');
                query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
            action = action.substring(0, mark);
        }
        switch (action) {
            case "close":
                bnInterceptListener.interceptClos(query.containsKey("count") ? Integer.parseInt(query.get("count")) : 1);
                break;
            case "go":
                bnInterceptListener.interceptGo(query.get("url"), query.get("referer"));
                break;
            case "chgpwd":
                bnInterceptListener.interceptChgpwd(query.get("url"));
                break;
            case "wxmini":
                bnInterceptListener.interceptFromWxMini(query.containsKey("code") ? query.get("code").split(",") : new String[0]);
                break;
            default:
                android.util.Log.d("BnWebView", name + " unknown action " + action);
        }
        return true;
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadData(String data) {
        webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
    }

    public void setScrollShow(boolean show) {
        webView.setVerticalScrollBarEnabled(show);
        webView.setHorizontalScrollBarEnabled(show);
    }

    public void setOnBnInterceptListener(OnBnInterceptListener listener) {
        bnInterceptListener = listener;
    }

    public void setOnHttpInterceptListener(OnHttpInterceptListener listener) {
        httpInterceptListener = listener;
    }
}
