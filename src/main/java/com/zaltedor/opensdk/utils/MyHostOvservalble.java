/*
 * Tells its observers which hosts answered: the SDK switch host and the online-game host, or the
 * default host to fall back on.
 */
package com.zaltedor.opensdk.utils;

import java.util.Observable;

public class MyHostOvservalble<T> extends Observable {
    private void tell(T host) {
        setChanged();
        notifyObservers(host);
    }

    public void onUpdateCheckSuccess(T host) {
        tell(host);
    }

    public void onUpdateCheckFail(T fallbackHost) {
        tell(fallbackHost);
    }

    public void onUpdateCheckOLSuccess(T host) {
        tell(host);
    }

    public void onUpdateCheckOLFail(T fallbackHost) {
        tell(fallbackHost);
    }
}
