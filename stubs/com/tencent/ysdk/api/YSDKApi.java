/*
 * Stand-in for Tencent YSDK (sign-in and billing service, not rebuilt). login answers the
 * registered UserListener, on the main thread, with a logged-in account of the chosen platform and
 * fresh tokens; the account is kept in the app's preferences, and handleIntent at the next start
 * notifies it again, as an automatic login, until logout. recharge answers through the cashier,
 * which by default reports the payment as cancelled: nothing is ever paid here.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

public class YSDKApi {
    /** Decides the answer of a recharge. */
    public interface Cashier {
        PayRet pay(String zoneId, String saveValue);
    }

    public static final Cashier UNPAID = new Cashier() {
        @Override
        public PayRet pay(String zoneId, String saveValue) {
            PayRet ret = new PayRet();
            ret.ret = 0;
            ret.payState = 1;
            return ret;
        }
    };

    public static Cashier cashier = UNPAID;
    private static final String PREFS = "ysdk_standin_login";
    private static UserListener userListener;
    private static SharedPreferences prefs;
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void onCreate(Activity activity) {
        prefs = activity.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
    }

    public static void login(ePlatform platform) {
        String openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        if (prefs != null) {
            prefs.edit().putInt("platform", platform.ordinal()).putString("open_id", openId).apply();
        }
        notifyLogin(platform.ordinal(), openId);
    }

    /** A kept account is notified again, as the platform's automatic login does. */
    public static void handleIntent(Intent intent) {
        if (prefs != null && prefs.contains("open_id")) {
            notifyLogin(prefs.getInt("platform", ePlatform.QQ.ordinal()), prefs.getString("open_id", ""));
        }
    }

    private static void notifyLogin(int platform, String openId) {
        final UserLoginRet ret = new UserLoginRet();
        ret.flag = 0;
        ret.platform = platform;
        ret.open_id = openId;
        ret.pf = platform == ePlatform.WX.ordinal() ? "wechat_wx" : "desktop_m_qq";
        ret.pf_key = UUID.randomUUID().toString().replace("-", "");
        ret.accessToken = UUID.randomUUID().toString().replace("-", "");
        ret.payToken = UUID.randomUUID().toString().replace("-", "");
        main.post(new Runnable() {
            @Override
            public void run() {
                if (userListener != null) {
                    userListener.OnLoginNotify(ret);
                }
            }
        });
    }

    public static int getLoginRecord(UserLoginRet ret) {
        return ret.platform;
    }

    public static void logout() {
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
                                String ysdkExt, final PayListener listener) {
        final PayRet ret = cashier.pay(zoneId, saveValue);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    public static void onRestart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
