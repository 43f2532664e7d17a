/*
 * Runs the example game on Robolectric's phone against the stand-in backend: the player starts
 * the game, logs in with QQ, pays and exits. Start it with `mvn -B -q test -Pexample`.
 */
package com.galnetor.yinghun.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.jaltano.sdk.utils.UIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sdkbackend.SdkBackend;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void playTheGame() throws Exception {
        SdkBackend backend = Sdk.backend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        settle();

        game.login();
        System.out.println("[player] taps QQ in the login chooser");
        ShadowDialog.getLatestDialog().findViewById(UIManager.getID(game, "iyh_btn_qq_login")).performClick();
        settle();

        game.pay();
        settle();
        game.exit();
        settle();

        System.out.println("[backend] received:");
        for (SdkBackend.Received request : backend.received) {
            System.out.println("  " + request);
        }
    }

    /** Lets the phone's main thread and the network answers run for a moment. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
