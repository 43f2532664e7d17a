/*
 * Shows a web page over the whole screen, with a button that closes it.
 */
package com.jaltano.sdk.ui.webview;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.ui.widget.BnWebView;
import com.jaltano.sdk.utils.UIManager;

/**
 * setData has to be called before the dialog is shown, because init reads url when the view is
 * created; the url is a plain field and not in the arguments Bundle, so it is not kept if the
 * system re-creates the dialog.
 */
public final class BnFullscreenWebDialog extends BaseDialogFragment {
    private String url;

    public static BnFullscreenWebDialog newInstance() {
        BnFullscreenWebDialog dialog = new BnFullscreenWebDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    public void setData(String url) {
        this.url = url;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.layout.webFullscreen);
    }

    @Override
    protected void init() {
        // No intercept listener is set, so BnWebView.intercept returns false for every link and
        // each one loads inside this WebView.
        BnWebView webView = new BnWebView(getActivity(), "fullscreen");
        ((FrameLayout) contentView.findViewById(UIManager.getID(getActivity(), BnR.id.webContainer))).addView(webView.getWebView());
        webView.getWebView().loadUrl(url);
        contentView.findViewById(UIManager.getID(getActivity(), BnR.id.closeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClose dismisses with state loss allowed, so closing works even after the
                // Activity has saved its state.
                onClose();
            }
        });
    }
}
