/*
 * Shows the Bn screens' short messages on the Activity that started the login.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void show(String msg) {
        Context context = BnSdkStateManager.getInstance().loginContext;
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
