/*
 * Stand-in for Tencent YSDK (sign-in and billing service, not rebuilt): the crash report hooks.
 */
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
