/*
 * Dialog button listener that reports a failed simulated real-name data upload, with a fixed
 * message, to the given YXUser's callback.
 */
package com.zaltedor.opensdk.plugin;

import android.content.DialogInterface;

/**
 * 模拟实名制接口的上报接口
 *
 */
class UserDataFailClickListener implements DialogInterface.OnClickListener {
    final YXUser user;

    UserDataFailClickListener(YXUser user) {
        this.user = user;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.user.getRealNameAuthCallBack().sendUserDataFail("模拟发送失败");
    }
}
