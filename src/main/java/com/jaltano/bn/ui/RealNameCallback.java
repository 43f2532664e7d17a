/*
 * Receives the real-name verification's answer: code 0 for success, else the backend's message.
 */
package com.jaltano.bn.ui;

public interface RealNameCallback {
    void callback(int code, String message);
}
