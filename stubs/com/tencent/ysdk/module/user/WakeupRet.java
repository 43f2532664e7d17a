/*
 * Stand-in for Tencent YSDK (sign-in and billing service, not rebuilt): a wake-up from the platform
 * app.
 */
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
}
