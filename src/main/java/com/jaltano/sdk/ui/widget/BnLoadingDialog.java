/*
 * The one loading dialog of the Bn screens.
 */
package com.jaltano.sdk.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Only one dialog is held, so callers share it; show and dismissDialog touch views and need the
 * main thread.
 */
public class BnLoadingDialog {
    private static final BnLoadingDialog instance = new BnLoadingDialog();
    private ProgressDialog dialog;

    public static BnLoadingDialog getInstance() {
        return instance;
    }

    public void show(Context context, String msg) {
        // Dismissing first keeps a second show from leaving the earlier dialog on screen with
        // nothing left to dismiss it.
        dismissDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        // Not cancelable, so the back key won't close it; only dismissDialog does.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so the old dialog and its context are not
        // kept.
        dialog = null;
    }
}
