/*
 * Supplies the channel implementation by returning a new BnYsdkSDK.
 */
package com.jaltano.channel.sdk;

import com.jaltano.channel.ysdk.BnYsdkSDK;

public class Instantializer {
    public static ChannelAPI instantialize(){
        return  new BnYsdkSDK();
    }
}
