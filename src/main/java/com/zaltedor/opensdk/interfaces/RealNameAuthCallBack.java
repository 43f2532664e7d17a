/*
 * Told whether the user data of a real-name registration reached the server.
 */
package com.zaltedor.opensdk.interfaces;

public interface RealNameAuthCallBack {
    void sendUserDataSuccess();

    void sendUserDataFail(String msg);
}
