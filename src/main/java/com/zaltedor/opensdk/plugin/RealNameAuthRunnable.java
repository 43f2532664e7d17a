/*
 * Runnable that passes a real-name authentication request for the stored activity to the plugin
 * returned by the given YXUser.
 */
package com.zaltedor.opensdk.plugin;

import android.app.Activity;

class RealNameAuthRunnable implements Runnable {
    final YXUser user;
    private final Activity activity;

    RealNameAuthRunnable(YXUser user, Activity activity) {
        this.user = user;
        this.activity = activity;
    }

    public void run() {
        this.user.getUserPlugin().realNameAuth(this.activity);
    }
}
