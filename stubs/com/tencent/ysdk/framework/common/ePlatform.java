/*
 * Stand-in for Tencent YSDK (sign-in and billing service, not rebuilt): the login platforms.
 */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    None, QQ, WX
}
