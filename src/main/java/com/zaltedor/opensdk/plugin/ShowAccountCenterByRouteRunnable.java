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

    ShowAccountCenterByRouteRunnable(YXUser user, Activity activity, String route) {
        this.user = user;
        this.context = activity;
        this.route = route;
    }

    public void run() {
        this.user.getUserPlugin().showAccountCenterByRoute(this.context, this.route);
    }
}
