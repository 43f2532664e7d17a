/*
 * Receives a channel's result: the platform code and its JSON data.
 */
package com.jaltano.channel.sdk;

import org.json.JSONObject;

public interface ChannelCallback {
    void onFinished(int code, JSONObject data);
}
