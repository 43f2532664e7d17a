/*
 * Stand-in for Tencent YSDK (sign-in and billing service, not rebuilt): a recharge result. ret 0
 * means the payment step ran and payState tells its outcome (0 paid, 1 cancelled, 2 failed, -1
 * unknown); otherwise flag tells why it did not run.
 */
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int flag;
    public int payState;
}
