/*
 * Dialog button listener that reports a successful simulated real-name data upload to the callback
 * held by the given YXUser.
 */
package com.zaltedor.opensdk.plugin;

import android.content.DialogInterface;

/**
 * 模拟实名制接口的上报接口
 *
 */
class UserDataSuccessClickListener implements DialogInterface.OnClickListener {
    final YXUser user;

    UserDataSuccessClickListener(YXUser user) {
        this.user = user;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.user.getRealNameAuthCallBack().sendUserDataSuccess();
    }
}
