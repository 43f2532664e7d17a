/*
 * Shows an operating activity's page, kept under its id, for the role, server and area.
 */
package com.zaltedor.opensdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltedor.opensdk.utils.UniR;
import com.zaltedor.opensdk.utils.files.SPUtil;

/**
 * Each lookup goes through UniR by resource name rather than a generated R id, so the dialog
 * style, layout and view names must exist in the host app's resources.
 */
public class YActivitiesDialog extends Dialog {

    public YActivitiesDialog(Context context, String id, String roleId, String serverId, String fromArea) {
        super(context, UniR.getStyleId(context, "MyDialog"));
        setContentView(UniR.getLayoutId(context, "yx_operations_dialog"));
        WebView page = (WebView) findViewById(UniR.getViewID(context, "web_operation"));
        // Without a WebViewClient, a link tapped in the page would be handed to an outside app;
        // with a plain one, navigation stays inside this WebView.
        page.setWebViewClient(new WebViewClient());
        // The base URL is read from SPUtil under the key id, and Uri.Builder encodes and appends
        // the three values. For example, role "7" and server "3" add role_id=7&server_id=3 and
        // then from_area.
        page.loadUrl(Uri.parse(SPUtil.getString(context, id, "")).buildUpon()
                .appendQueryParameter("role_id", roleId)
                .appendQueryParameter("server_id", serverId)
                .appendQueryParameter("from_area", fromArea).build().toString());
        findViewById(UniR.getViewID(context, "iv_operation_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
