/*
 * What the Bn SDK learned in this run: the init data with the local path of the exit ad picture,
 * the channel login and the account's real-name data.
 */
package com.jaltano.sdk.entity;

public class BnSdkData {
    private static final BnSdkData instance = new BnSdkData();
    private InitEntity initData = new InitEntity();
    private String exitGamePicPath;
    private ChannelLoginEntity channelLoginEntity;
    private AccountInfoEntity accountInfo;

    public static BnSdkData getInstance() {
        return instance;
    }

    public InitEntity getInitData() {
        return initData;
    }

    public void setInitData(InitEntity initData) {
        this.initData = initData;
    }

    public String getExitGamePicPath() {
        return exitGamePicPath;
    }

    public void setExitGamePicPath(String exitGamePicPath) {
        this.exitGamePicPath = exitGamePicPath;
    }

    public ChannelLoginEntity getChannelLoginEntity() {
        return channelLoginEntity;
    }

    public void setChannelLoginEntity(ChannelLoginEntity channelLoginEntity) {
        this.channelLoginEntity = channelLoginEntity;
    }

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }
}
