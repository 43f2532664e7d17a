/*
 * Sends a player's login tokens to the backend and reports completed payments to each order's
 * notify_url, handing the results back to YSDK_Request. onUpToken posts the token update, repeats
 * it once without a callback when the reply code is not 1, and then always starts order processing
 * with getOrderInfo(0). onSendNotifyUrl posts one order's notification. On code 1 it asks
 * YSDK_Request to delete that order, and in every outcome it calls retry with the same index. init
 * must run first, because the notification reads the sandbox flag through the stored activity.
 */
package com.jaltano.channel.ysdk.version3;

import android.app.Activity;
import android.text.TextUtils;

import com.jaltano.channel.sdk.ChannelManager;
import com.jaltano.channel.sdk.ChannelUserInfo;
import com.jaltano.channel.sdk.Log;
import com.jaltano.channel.ysdk.Request;
import com.jaltano.channel.ysdk.YSDK_Request;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;

import java.util.HashMap;

public class YSDK_Request_3x implements Request {
    // 更新 Token 接口
    public static final String UP_TOKEN_3X = "https://m.sdkserver.example/account/uptoken";

    /**
     * Set by init and read only in onSendNotifyUrl for the manifest lookup.
     */
    private Activity mActivity;

    /**
     * 初始化
     * @param activity
     */
    @Override
    public void init(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 更新 Token 接口
     */
    @Override
    public void onUpToken(String loginResult, String openid, String openkey, String pf, String pfkey, String yh_platform) {
        // The map is final so the callbacks can repost exactly the same parameters.
        final HashMap<String, Object> params = new HashMap<>();
        params.put("game_id", ChannelManager.getInstance().getGameId());
        params.put("app_id", ChannelManager.getInstance().getAppId());
        params.put("openId", ChannelManager.percentEncode(openid));
        params.put("openKey", ChannelManager.percentEncode(openkey));
        params.put("pf", ChannelManager.percentEncode(pf));
        params.put("pfKey", ChannelManager.percentEncode(pfkey));
        params.put("platForm", ChannelManager.percentEncode(yh_platform));
        params.put("user_id", ChannelManager.percentEncode(ChannelUserInfo.getInstance().getUid()));

        BnHttpHelper.Builder builder = new BnHttpHelper.Builder();
        builder.setRequestTime(3, true);

        builder.build().doPost(UP_TOKEN_3X, params, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object o, int code, String msg) {
                // The repeat has a null callback, so its own result is never checked and no
                // further repeat follows.
                if (code != 1) {// 通知异常，再次请求
                    BnHttpHelper.Builder builder = new BnHttpHelper.Builder();
                    builder.build().doPost(UP_TOKEN_3X, params, null);
                }
                // Runs whether or not the update succeeded, so a failed token update never holds
                // back order processing.
                YSDK_Request.getInstance().getOrderInfo(0);
            }

            @Override
            public void onError(Object o, int code, String message) {
                super.onError(o, code, message);
                if (code != 1) {// 请求异常，再次请求
                    BnHttpHelper.Builder builder = new BnHttpHelper.Builder();
                    builder.build().doPost(UP_TOKEN_3X, params, null);
                }
                YSDK_Request.getInstance().getOrderInfo(0);
            }
        });
    }

    /**
     * 回调消息
     */
    @Override
    public void onSendNotifyUrl(final int index, String notify_url, String openid, String openkey,
                                final String pf, String pfkey, final String yh_platform, final String order_id) {
        HashMap<String, Object> notifyParams = new HashMap<>();
        notifyParams.put("game_id", ChannelManager.getInstance().getGameId());
        notifyParams.put("app_id", ChannelManager.getInstance().getAppId());
        notifyParams.put("openid", openid);
        notifyParams.put("openkey", openkey);
        notifyParams.put("pf", pf);
        notifyParams.put("pfkey", pfkey);
        notifyParams.put("platform", yh_platform);
        notifyParams.put("order_id", order_id);
        notifyParams.put("user_id", ChannelUserInfo.getInstance().getUid());
        // The sign is computed here over the raw values. This happens before sandbox is added and
        // before the values below are replaced with percent-encoded ones, so the sign covers
        // exactly the nine keys above in unencoded form.
        notifyParams.put("sign", ChannelManager.getSign(notifyParams));
        int is_sandbox = 0;
        String yh_is_sandbox = ChannelManager.getInstance().getManifestData(mActivity, "YH_IS_SANDBOX");
        // The manifest value must parse as an integer, since Integer.valueOf throws on anything
        // else; only 1 selects sandbox.
        if (!TextUtils.isEmpty(yh_is_sandbox) && (Integer.valueOf(yh_is_sandbox) == 1)) {
            is_sandbox = 1;
            Log.d("目前为 : 沙箱环境");
        }
        notifyParams.put("sandbox", is_sandbox);

        // Overwrites the same keys with percent-encoded values, so the posted values are encoded
        // while the sign still reflects the raw ones.
        notifyParams.put("openid", ChannelManager.percentEncode(openid));
        notifyParams.put("openkey", ChannelManager.percentEncode(openkey));
        notifyParams.put("pf", ChannelManager.percentEncode(pf));
        notifyParams.put("pfkey", ChannelManager.percentEncode(pfkey));
        notifyParams.put("platform", ChannelManager.percentEncode(yh_platform));
        notifyParams.put("order_id", ChannelManager.percentEncode(order_id));
        notifyParams.put("user_id", ChannelManager.percentEncode(ChannelUserInfo.getInstance().getUid()));

        BnHttpHelper.Builder builder = new BnHttpHelper.Builder();
        builder.setRequestTime(3, true);

        builder.build().doPost(notify_url, notifyParams, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object o, int code, String msg) {
                if (code == 1) {
                    Log.d("SendNotifyUrl Success");
                    // Deletion happens only on code 1, so a failed notification leaves the order
                    // in place.
                    YSDK_Request.getInstance().del(index, order_id);
                } else {
                    Log.d("SendNotifyUrl Fail :　" + msg);
                }
                YSDK_Request.getInstance().retry(index);
            }

            @Override
            public void onError(Object o, int code, String message) {
                super.onError(o, code, message);
                // A network error skips del but still calls retry with the same index.
                YSDK_Request.getInstance().retry(index);
            }
        });
    }

    @Override
    public void onSendBuyResult(int index, String notify_url, String openid, String openkey, String pf, String pfkey, String yh_platform, String order_id) {

    }
}
