/*
 * State of the Bn SDK shared by its screens: the Activity that started the login and whether the
 * account passed real-name verification.
 */
package com.jaltano.sdk.utils;

import android.content.Context;

public class BnSdkStateManager {
    private static final BnSdkStateManager instance = new BnSdkStateManager();
    public Context loginContext;
    public boolean isAuth;

    public static BnSdkStateManager getInstance() {
        return instance;
    }
}
