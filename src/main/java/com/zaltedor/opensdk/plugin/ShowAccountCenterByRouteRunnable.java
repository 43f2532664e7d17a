/*
 * Runnable that opens the user plugin's account center at the stored route for the stored
 * activity; the YXUser must already hold a plugin when it runs.
 */
package com.zaltedor.opensdk.plugin;

import android.app.Activity;

class ShowAccountCenterByRouteRunnable implements Runnable {
    final YXUser user;
    private final Activity context;
    private final String route;

    ShowAccountCenterByRouteRunnable(YXUser yXUser, Activity activity, String str) {
        this.user = yXUser;
        this.context = activity;
        this.route = str;
    }

    public void run() {
        this.user.getUserPlugin().showAccountCenterByRoute(this.context, this.route);
    }
}
