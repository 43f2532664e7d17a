/*
 * Runnable that repeats the init steps of YXSDK.onInitRequestPermissonResult (event plugin init,
 * data submissions and initTask) but notifies no listeners and loads no activities list.
 */
package com.zaltedor.opensdk;

import com.zaltedor.opensdk.plugin.YXAppEvents;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;

class PermissionResultRunnable implements Runnable {
    final YXSDK yxsdk;

    PermissionResultRunnable(YXSDK sdk) {
        yxsdk = sdk;
    }

    @Override
    public void run() {
        YXAppEvents.getInstance().init();
        SubmitExtraDataUtil.submitOrSaveData(1);
        SubmitExtraDataUtil.submitExtraData(null, 0);

        yxsdk.initTask();
    }
}
