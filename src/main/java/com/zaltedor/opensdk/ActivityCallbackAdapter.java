/*
 * IActivityCallback whose methods do nothing, so a subclass overrides only the calls it needs.
 */
package com.zaltedor.opensdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Each method is public and empty, as the interface requires; a method added to IActivityCallback
 * has to be added here too, or this class stops compiling.
 */
public class ActivityCallbackAdapter implements IActivityCallback {
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed() {
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onNewIntent(Intent newIntent) {
    }

    public void onStop() {
    }

    /**
     * grantResults runs parallel to permissions, so grantResults[i] is the result for
     * permissions[i].
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
