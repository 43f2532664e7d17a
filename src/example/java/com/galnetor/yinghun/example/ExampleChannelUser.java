/*
 * The user plugin of the example's channel build, named in the build's META-INF/yx_config.json as
 * a channel names its own: it reports its init when the SDK creates it, and logs in with a
 * channel account of its own.
 */
package com.galnetor.yinghun.example;

import com.zaltedor.opensdk.InitResult;
import com.zaltedor.opensdk.LoginResult;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.YXUserAdapter;

public class ExampleChannelUser extends YXUserAdapter {
    public ExampleChannelUser() {
        YXSDK.getInstance().onInitResult(new InitResult());
    }

    @Override
    public void login() {
        YXSDK.getInstance().onLoginResult(new LoginResult("channel-user-42", YXSDK.getInstance().getCurrChannel() + "",
                "channel-token", YXSDK.getInstance().getSDKAppID() + ""));
    }

    @Override
    public void logout() {
        YXSDK.getInstance().onLogout();
    }
}
