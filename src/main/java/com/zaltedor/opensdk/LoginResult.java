/*
 * A login: the user id and token of the account, with the channel and app it logged in to.
 */
package com.zaltedor.opensdk;

public class LoginResult {
    private final String userID;
    private final String channelID;
    private final String token;
    private final String appID;

    public LoginResult(String userID, String channelID, String token, String appID) {
        this.userID = userID;
        this.channelID = channelID;
        this.token = token;
        this.appID = appID;
    }

    @Override
    public String toString() {
        return "LoginResult{userID=" + userID + ", channelID=" + channelID + ", token=" + token + ", appID=" + appID + "}";
    }
}
