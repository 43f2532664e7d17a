/*
 * The user plugin of a channel (plugin type 1): what YXUser hands on to it. YXUserAdapter is the
 * base a channel extends.
 */
package com.zaltedor.opensdk.interfaces;

import android.app.Activity;

import com.zaltedor.opensdk.bean.UserExtraData;

/**
 * Lists what a channel's user plugin answers to: logging in with or without custom data, switching
 * account and logging out, role reports, real-name and anti-addiction checks, exit, the account
 * center, and notices as the game enters and leaves its screens such as levels, the store,
 * settings, the main view and settlement.
 */
public interface IYXUser {
    void login();

    void login(String customData);

    void switchLogin();

    boolean isSupportLogout();

    void logout();

    void submitExtraData(UserExtraData userExtraData);

    void realNameRegister();

    void queryAntiAddiction();

    void exit(ExitIAPListener exitIAPListener);

    void moreGame();

    boolean isMusicEnabled();

    void toLevel(int levelType, String levelName);

    void toStore();

    void exitStore();

    void toSetting();

    void exitLevel(int levelType, String levelName, boolean success);

    void asyncAction(String extra, int type);

    void toMainView();

    void exitMainView();

    void toSettlement();

    void exitSettlement();

    boolean showAccountCenter();

    boolean isSupportAccountCenter();

    boolean supportRealNameAuth();

    void realNameAuth(Activity activity);

    void showAccountCenterByRoute(Activity activity, String route);
}
