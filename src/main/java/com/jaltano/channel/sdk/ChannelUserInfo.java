/*
 * The channel account of this session: the game account id that the game confirmed after login
 * and the channel's session string.
 */
package com.jaltano.channel.sdk;

public class ChannelUserInfo {
    private static final ChannelUserInfo instance = new ChannelUserInfo();
    private String uid = "";
    private String sid = "";

    public static ChannelUserInfo getInstance() {
        return instance;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void logOut() {
        uid = "";
        sid = "";
    }
}
