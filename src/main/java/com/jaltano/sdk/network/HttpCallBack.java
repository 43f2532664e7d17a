/*
 * Receives a Bn backend answer on the main thread: onSuccess with the answer's data, code and
 * message, or onError when no answer could be read.
 */
package com.jaltano.sdk.network;

import com.jaltano.channel.sdk.Log;

public abstract class HttpCallBack<T> {
    public abstract void onSuccess(T data, int code, String msg);

    public void onError(T data, int code, String message) {
        Log.d("Http error " + code + " : " + message);
    }
}
