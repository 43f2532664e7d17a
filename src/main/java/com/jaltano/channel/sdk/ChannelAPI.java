/*
 * Base of every channel: BnChannelSDK drives one ChannelAPI, which Instantializer supplies. A
 * channel overrides what its platform does and calls through super. init keeps the Activity for
 * ChannelManager; onLoginRsp takes the game account id that the game's server confirmed after
 * login. The other methods are hooks that do nothing here.
 */
package com.jaltano.channel.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ChannelAPI {
    public static final int LOGIN_RSP_SUCCESS = 7;
    public static final int LOGIN_RSP_FAIL = 8;

    public void init(Activity activity, int orientation, boolean isLandscape, String appId, ChannelCallback callback) {
        ChannelManager.getInstance().setActivity(activity);
    }

    public void login(Activity activity, ChannelCallback callback) {}

    /**
     * An empty id reports LOGIN_RSP_FAIL; any other is kept as the uid and reports
     * LOGIN_RSP_SUCCESS.
     */
    public void onLoginRsp(String userId, ChannelCallback callback) {
        JSONObject data = new JSONObject();
        if (TextUtils.isEmpty(userId)) {
            callback.onFinished(LOGIN_RSP_FAIL, data);
            return;
        }
        ChannelUserInfo.getInstance().setUid(userId);
        callback.onFinished(LOGIN_RSP_SUCCESS, data);
    }

    public void logout(Activity activity, ChannelCallback callback) {}

    public void buy(Activity activity, HashMap<String, Object> params, ChannelCallback callback) {}

    public void exit(Activity activity, ChannelCallback callback) {}

    public void onUploadCreateRole(Activity activity, HashMap<String, Object> roleInfo) {}

    public void onBuyItem(Activity activity, HashMap<String, Object> userInfo, HashMap<String, Object> orderInfo) {}

    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {}

    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {}

    public void onReportTaskEvent(Activity activity, String event, HashMap<String, Object> params) {}

    public void onCreate(Activity activity) {}

    public void onStart(Activity activity) {}

    public void onRestart(Activity activity) {}

    public void onResume(Activity activity) {}

    public void onPause(Activity activity) {}

    public void onStop(Activity activity) {}

    public void onDestroy(Activity activity) {}

    public void onNewIntent(Activity activity, Intent intent) {}

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {}

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}
}
