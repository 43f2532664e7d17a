/*
 * Runs the example game on Robolectric's phone against the stand-in backend: the player starts
 * the game, logs in with QQ, verifies the account's real name, pays and exits; then a Unity game does the same through the bridge.
 * Start it with `mvn -B -q test -Pexample`.
 */
package com.galnetor.yinghun.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.widget.EditText;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.UIManager;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import prj.iyinghun.unity.sdk.BnUnitySDK;
import prj.iyinghun.unity.sdk.iapi.BnUnityCallBack;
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

        game.showRealName();
        settle();
        System.out.println("[player] fills in the real-name form and submits it");
        ((EditText) game.findViewById(UIManager.getID(game, BnR.id.nameEdit))).setText("张三");
        ((EditText) game.findViewById(UIManager.getID(game, BnR.id.idCardEdit))).setText("11010519491231002X");
        game.findViewById(UIManager.getID(game, BnR.id.submitButton)).performClick();
        settle();
        System.out.println("[phone] toast: " + ShadowToast.getTextOfLatestToast());

        game.pay();
        settle();
        game.exit();
        settle();
        System.out.println("[player] taps exit in the exit dialog");
        ShadowDialog.getLatestDialog().findViewById(UIManager.getID(game, BnR.d.ak)).performClick();
        settle();

        // A Unity game hands in its callback as a proxy of BnUnityCallBack and drives the bridge.
        BnUnityCallBack unity = (BnUnityCallBack) Proxy.newProxyInstance(BnUnityCallBack.class.getClassLoader(),
                new Class<?>[]{BnUnityCallBack.class}, (proxy, method, args) -> {
                    System.out.println("[unity] " + method.getName() + " " + Arrays.toString(args));
                    return null;
                });
        BnUnitySDK bridge = new BnUnitySDK(game, unity);
        bridge.init(1001, false, "app key", "cp app key");
        settle();
        bridge.login();
        System.out.println("[player] taps WeChat in the login chooser");
        ShadowDialog.getLatestDialog().findViewById(UIManager.getID(game, "iyh_btn_wx_login")).performClick();
        settle();
        bridge.loginRsp("player-2002");
        bridge.pay("{\"cp_order_id\":\"cp-u1\",\"notify_url\":\"https://game.example/pay/notify\","
                + "\"amount\":\"600\",\"rate\":\"10\",\"product_name\":\"60 gold\"}");
        settle();
        bridge.getSDKConfigInfo();
        bridge.isShowSvipButton();
        bridge.isShowGameSpiritButton();
        bridge.exit();
        settle();
        System.out.println("[player] taps exit in the exit dialog");
        ShadowDialog.getLatestDialog().findViewById(UIManager.getID(game, BnR.d.ak)).performClick();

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
