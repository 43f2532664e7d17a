/*
 * Default IYXUser implementation whose methods do nothing or return fixed values, so a subclass
 * need override only what its channel supports. The login, logout, store, level, settlement and
 * account-center hooks are empty, and the support queries return false.
 */
package com.zaltedor.opensdk;

import android.app.Activity;

import com.zaltedor.opensdk.bean.UserExtraData;
import com.zaltedor.opensdk.interfaces.ExitIAPListener;
import com.zaltedor.opensdk.interfaces.IYXUser;

public class YXUserAdapter implements IYXUser {
    public void login() {
    }

    public void login(String customData) {
    }

    public void switchLogin() {
    }

    public boolean isSupportLogout() {
        return false;
    }

    public void logout() {
    }

    public void submitExtraData(UserExtraData userExtraData) {
    }

    public void realNameRegister() {
    }

    public void queryAntiAddiction() {
    }

    /**
     * The only method with behavior: it calls showExit on the given listener right away, so the
     * listener must not be null.
     */
    public void exit(ExitIAPListener exitIAPListener) {
        exitIAPListener.showExit();
    }

    public void moreGame() {
    }

    /**
     * Returns true by default, unlike the support queries, which return false.
     */
    public boolean isMusicEnabled() {
        return true;
    }

    @Override
    public void toLevel(int levelType, String levelName) {

    }

    @Override
    public void toStore() {

    }

    @Override
    public void exitStore() {

    }

    @Override
    public void toSetting() {

    }

    @Override
    public void exitLevel(int levelType, String levelName, boolean success) {

    }

    @Override
    public void asyncAction(String extra, int type) {

    }

    @Override
    public void toMainView() {

    }

    @Override
    public void exitMainView() {

    }

    @Override
    public void toSettlement() {

    }

    @Override
    public void exitSettlement() {

    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public boolean isSupportAccountCenter() {
        return false;
    }

    @Override
    public boolean supportRealNameAuth() {
        return false;
    }

    @Override
    public void realNameAuth(Activity activity) {

    }

    @Override
    public void showAccountCenterByRoute(Activity activity, String route) {

    }

}
