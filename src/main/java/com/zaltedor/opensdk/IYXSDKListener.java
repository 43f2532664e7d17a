/*
 * The game's listener for the YX SDK's results.
 */
package com.zaltedor.opensdk;

public interface IYXSDKListener {
    void onResult(int code, String msg);

    void onInitResult(InitResult result);

    void onLoginResult(LoginResult result);

    void onSwitchAccount();

    void onLogout();

    void onPayResult(PayResult result);
}
