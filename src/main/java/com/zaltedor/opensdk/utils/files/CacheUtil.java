/*
 * Money the logged-in user paid in all, in cents, kept per user id.
 */
package com.zaltedor.opensdk.utils.files;

import android.content.Context;

public class CacheUtil {
    public static void setUserTotalMoney(Context context, int money) {
        String key = "userTotalMoney_" + SPUtil.getString(context, "USER_ID", "unknow");
        SPUtil.setLong(context, key, SPUtil.getLong(context, key, 0) + money);
    }
}
