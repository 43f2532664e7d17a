/*
 * An application hook named in the application's meta-data (a key containing _YApplication),
 * driven by YXSDK's application calls.
 */
package com.zaltedor.opensdk;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);
}
