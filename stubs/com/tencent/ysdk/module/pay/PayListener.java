/*
 * Stand-in for Tencent YSDK (sign-in and billing service, not rebuilt): receives a recharge result.
 */
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
