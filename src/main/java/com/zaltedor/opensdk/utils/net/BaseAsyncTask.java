/*
 * Base of the YX SDK's background requests: an AsyncTask with its context, optionally behind a
 * loading dialog that the player may cancel. A cancelled task still reaches onPostExecute, where
 * isCancelled() tells it apart.
 */
package com.zaltedor.opensdk.utils.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    protected Context mContext;
    private final boolean showDialog;
    private final boolean isCancel;
    private ProgressDialog dialog;

    public BaseAsyncTask(Context context) {
        this(context, false, false);
    }

    public BaseAsyncTask(Context context, boolean showDialog, boolean isCancel) {
        this.mContext = context;
        this.showDialog = showDialog;
        this.isCancel = isCancel;
    }

    @Override
    protected void onPreExecute() {
        if (showDialog) {
            dialog = new ProgressDialog(mContext);
            dialog.setCancelable(isCancel);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    cancel(true);
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onCancelled(Result result) {
        onPostExecute(result);
    }
}
