/*
 * The example game's Application: it hands its hooks to the YX SDK.
 */
package com.galnetor.yinghun.example;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.zaltedor.opensdk.YXSDK;

/**
 * It hands the Application's hooks to YXSDK, each one after the framework's own super call.
 */
public class GameApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // super comes first so the base context is attached before YXSDK receives it.
        YXSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        YXSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YXSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}
