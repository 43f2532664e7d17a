/*
 * Stand-in for Tencent YSDK (sign-in and billing service, not rebuilt): receives login, wake-up
 * and relation notifications.
 */
package com.tencent.ysdk.module.user;

public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(UserRelationRet ret);
}
