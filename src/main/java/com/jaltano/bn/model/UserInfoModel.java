/*
 * The account's requests to the Bn backend. verifyRealName posts the name and id number and answers
 * on the main thread with code 0 for success, which also keeps them as the account's real-name
 * data.
 */
package com.jaltano.bn.model;

import com.jaltano.bn.ui.RealNameCallback;
import com.jaltano.channel.sdk.ChannelUserInfo;
import com.jaltano.sdk.BnChannelSDK;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;

import java.util.HashMap;

public class UserInfoModel {
    public static final String REAL_NAME_URL = "https://m.sdkserver.example/account/realname";

    public void verifyRealName(final String name, final String idNumber, final RealNameCallback callback) {
        HashMap<String, Object> values = new HashMap<>();
        // user_id is the uid that ChannelUserInfo holds, which is "" until onLoginRsp stores one.
        values.put("user_id", ChannelUserInfo.getInstance().getUid());
        values.put("real_name", name);
        values.put("id_card", idNumber);
        // signed adds app_id, game_id, channel and sign, then percent-encodes every value before
        // the post.
        new BnHttpHelper.Builder().build().doPost(REAL_NAME_URL, BnChannelSDK.signed(values), new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                // Backend success is CODE_OK (1), not 0. A failure that comes back with code 0 is
                // passed on as -1, so the form never reads it as success: code 0 becomes -1, while
                // code 3 stays 3.
                if (code != BnChannelSDK.CODE_OK) {
                    callback.callback(code == 0 ? -1 : code, msg);
                    return;
                }
                // Only after success is a new account entity, holding just the name and id number,
                // handed to BnSdkData.
                AccountInfoEntity account = new AccountInfoEntity();
                account.real_name = name;
                account.real_id = idNumber;
                BnSdkData.getInstance().setAccountInfo(account);
                callback.callback(0, msg);
            }

            @Override
            public void onError(Object data, int code, String message) {
                super.onError(data, code, message);
                // A network error passes its code through with a null message.
                callback.callback(code, null);
            }
        });
    }
}
