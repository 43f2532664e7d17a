/*
 * Shows an HTML error page in a dialog and handles the links that page triggers. setData must be
 * called before the dialog is built, since init loads that string into a BnWebView placed in
 * webContainer. The web view reports page actions back through the intercept methods. Http links
 * open a fullscreen web dialog, a close request dismisses this dialog, and a go request loads a
 * URL in a separate hidden BnWebView. Dismissing destroys the web view and the hidden ones, and then
 * notifies dismissListener.
 */
package com.jaltano.sdk.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.webview.BnFullscreenWebDialog;
import com.jaltano.sdk.ui.widget.BnWebView;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.UIManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class: WebErrorDialogFragment
 * Description: 错误信息网页弹窗
 */

public final class WebErrorDialogFragment extends BaseDialogFragment implements BnWebView.OnBnInterceptListener, BnWebView.OnHttpInterceptListener {
    /**
     * Data
     */
    private String data;
    /**
     * 关闭
     */
    private Button closeButton;
    /**
     * 主体
     */
    private FrameLayout webContainer;

    /**
     * Created in init rather than taken from the layout, and destroyed in onDismiss.
     */
    private BnWebView webView;
    /**
     * The hidden views that go requests load in, destroyed with the web view in onDismiss.
     */
    private final List<BnWebView> relinkWebViews = new ArrayList<BnWebView>();
    /**
     * 监听器
     */
    private InitDismissListener dismissListener;

    public static WebErrorDialogFragment newInstance() {
        Bundle args = new Bundle();
        WebErrorDialogFragment fragment = new WebErrorDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.layout.webError);
    }

    /**
     * 设置数据
     * @param data
     */
    public final void setData(String data) {
        this.data = data;
    }

    @Override
    protected final void init() {
        super.init();
        closeButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.id.closeButton));
        webContainer = (FrameLayout) contentView.findViewById(UIManager.getID(getActivity(), BnR.id.webContainer));

        // Registering this fragment as both listeners routes every page action to the intercept
        // methods below.
        webView = new BnWebView(getActivity(), "login_error");
        webView.setOnBnInterceptListener(this);
        webView.setOnHttpInterceptListener(this);
        webContainer.addView(webView.getWebView());

        // With no data nothing is loaded and the problem is only logged, leaving the container
        // empty.
        if (!StringUtils.isEmpty(data)){
            webView.loadData(data);
        } else {
            BnLog.easyErrorLog("BnErrorDialogFragment", "is not data, can not show webview content");
        }
        /**
         * 关闭弹窗
         */
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebErrorDialogFragment.this.onClose();
            }
        });
        /**
         * 返回键
         */
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the release of the back key is handled; the press returns false. On
                // release, the page history is walked back first, and the dialog closes only once
                // there is nothing left to go back to. For example, after two link clicks inside
                // the page, two back presses step back and a third closes.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    //点击后退并且是抬起操作
                    if (webView !=null && webView.getWebView() != null && webView.getWebView().canGoBack()) { //表示按返回键 时的操作
                        webView.getWebView().goBack();   //后退
                        return true;    //已处理
                    } else {
                        WebErrorDialogFragment.this.onClose();
                        return true;    //已处理
                    }
                }
                return false;
            }
        });
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The null checks cover a dismiss that happens before init has built the web view.
        if (webView != null && webView.getWebView() != null){
            webView.getWebView().destroy();
        }
        for (BnWebView relinkWebView : relinkWebViews) {
            relinkWebView.getWebView().destroy();
        }
        // The listener runs after the super call and the destroy, so the dialog is already
        // dismissed when it runs.
        if (dismissListener != null){
            dismissListener.dismiss();
        }
    }

    public final void setDismissListener(InitDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public final void interceptHttp(String url) {
        // Each intercepted http URL opens its own fullscreen dialog. show can throw, for example
        // after the activity state is saved, and that failure is only logged.
        BnFullscreenWebDialog dialog = BnFullscreenWebDialog.newInstance();
        dialog.setData(url);
        try {
            dialog.show(getActivity().getFragmentManager(), "fullscreen_web_dialog");
        } catch (Exception e) {
            BnLog.easyErrorLog("BnErrorDialogFragment", "show fullscreen webview error: " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public final void interceptClos(int count) {
        // count is not used; any close request dismisses this dialog.
        onClose();
    }

    @Override
    public final void interceptGo(String urlString, String referer) {
        // The relink view has scrolling hidden and the same listeners. It is not added to
        // webContainer, so its page loads without being shown here.
        BnWebView relinkWebView = new BnWebView(getActivity(), "hide");
        relinkWebViews.add(relinkWebView);
        relinkWebView.setOnBnInterceptListener(this);
        relinkWebView.setScrollShow(false);
        relinkWebView.setOnHttpInterceptListener(this);

        // Both arguments arrive URL-encoded and are decoded as UTF-8 first; for example, "a%2Fb+c"
        // becomes "a/b c". When a referer is present it is sent as the Referer header, and in
        // either branch an empty urlString loads nothing.
        if (!StringUtils.isEmpty(referer)){
            if (!StringUtils.isEmpty(urlString)){
                try {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", URLDecoder.decode(referer, "UTF-8"));
                    // A malformed % sequence makes decode throw, so the catch runs and the page is
                    // not loaded.
                    relinkWebView.getWebView().loadUrl(URLDecoder.decode(urlString, "UTF-8"), extraHeaders);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!StringUtils.isEmpty(urlString)){
                try {
                    relinkWebView.getWebView().loadUrl(URLDecoder.decode(urlString, "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void interceptChgpwd(String urlString) {

    }

    @Override
    public final void interceptFromWxMini(String[] code) {

    }
}
