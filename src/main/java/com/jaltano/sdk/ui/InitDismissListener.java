/*
 * Told when the init error page is closed.
 */
package com.jaltano.sdk.ui;

public interface InitDismissListener {
    void dismiss();
}
