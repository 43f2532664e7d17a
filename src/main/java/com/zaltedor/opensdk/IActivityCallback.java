/*
 * Receives the game Activity's lifecycle calls that YXSDK passes on.
 */
package com.zaltedor.opensdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * onCreate takes no Bundle, so implementers get no saved state, and they have to keep their own
 * reference to the Activity if they need one.
 */
public interface IActivityCallback {
    /**
     * requestCode is the one passed to startActivityForResult, which lets an implementer pick out
     * its own results.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onCreate();

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent newIntent);

    void onStop();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onDestroy();

    void onRestart();

    void onConfigurationChanged(Configuration newConfig);
}
