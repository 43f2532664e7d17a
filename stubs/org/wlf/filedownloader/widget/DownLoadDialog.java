/*
 * Stand-in for the FileDownloader library (not served): a plain dialog with a progress bar and a line of text
 * (layout dialog_dl_sdk: pb_dl, tv_dl).
 */
package org.wlf.filedownloader.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DownLoadDialog extends Dialog {
    private final ProgressBar progress;
    private final TextView text;

    public DownLoadDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(id(context, "dialog_dl_sdk", "layout"));
        progress = (ProgressBar) findViewById(id(context, "pb_dl", "id"));
        text = (TextView) findViewById(id(context, "tv_dl", "id"));
    }

    private static int id(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public void setMax(int max) {
        progress.setMax(max);
    }

    public void setProgress(int value) {
        progress.setProgress(value);
    }

    public void setText(String value) {
        text.setText(value);
    }
}
