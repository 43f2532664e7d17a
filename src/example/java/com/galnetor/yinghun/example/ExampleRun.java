/*
 * Runs the example game on Robolectric's phone against the stand-in backend: the player starts
 * the channel build of the game, logs in with QQ, verifies the account's real name, pays, plays
 * through the YX SDK (login, role, event, activities page, the new version's download) and exits; then a Unity game does the same through the bridge.
 * Start it with `mvn -B -q test -Pexample`.
 */
package com.galnetor.yinghun.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import android.widget.EditText;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.UIManager;

import com.yx.sdk.DownLoadManager;
import com.zaltedor.opensdk.PluginFactory;
import com.zaltedor.opensdk.SDKTools;
import com.zaltedor.opensdk.YXSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import prj.iyinghun.unity.sdk.BnUnitySDK;
import prj.iyinghun.unity.sdk.iapi.BnUnityCallBack;
import sdkbackend.SdkBackend;
import testsupport.Sdk;

/**
 * Robolectric builds GameApplication for this test, so its attachBaseContext and onCreate hand the
 * app to YXSDK before playTheGame starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ExampleRun {

    /** Installs the channel build: its APK carries META-INF/yx_config.json naming the channel's plugin. */
    static void installChannelBuild(Application app) throws Exception {
        File apk = File.createTempFile("channel-build", ".apk");
        // The app's own asset copy of the config gets its empty plugins object replaced by one
        // that maps key "1" to ExampleChannelUser. The replace only matches the exact text
        // "plugins": {} with one space, so a differently spaced asset leaves the config unchanged
        // and names no plugin.
        String config = SDKTools.getAssetConfigs(app, PluginFactory.CONFIG_FILE)
                .replace("\"plugins\": {}", "\"plugins\": {\"1\": \"" + ExampleChannelUser.class.getName() + "\"}");
        // The zip holds a single entry at META-INF/ plus the config file name, written as UTF-8
        // text; try-with-resources closes the entry and the file before sourceDir points at it.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/" + PluginFactory.CONFIG_FILE));
            zip.write(config.getBytes("UTF-8"));
        }
        // From here on, code that finds the installed package through ApplicationInfo.sourceDir
        // opens this zip.
        app.getApplicationInfo().sourceDir = apk.getPath();
    }

    @Test
    public void playTheGame() throws Exception {
        // The "spring" entry is the key that GameActivity.playWithYx later asks for through
        // operatingActivities.
        SdkBackend backend = Sdk.backend();
        backend.yx.activities.put("spring", "Spring festival");
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the SDKs' checks for this permission find it held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2L << 30 is 2 × 2^30 = 2,147,483,648 bytes, so the phone reports 2 GiB of free memory.
        memory.availMem = 2L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as connected Wi-Fi, with subtype 0 and available set to
        // true.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        System.out.println("[phone] on WiFi; the channel build of the game is installed and starts");
        installChannelBuild(app);
        // GameApplication made this call once already, before installChannelBuild ran; calling it
        // again lets the SDK run it with the channel build's config in place.
        YXSDK.getInstance().onAppAttachBaseContext(app, app);
        // setup() takes the Activity through create, start and resume, so GameActivity.onCreate
        // inits both SDKs and onStart and onResume reach them.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        settle();

        game.login();
        System.out.println("[player] taps QQ in the login chooser");
        // The login chooser is the most recent dialog, and its QQ button is found by resource name
        // through UIManager.getID.
        ShadowDialog.getLatestDialog().findViewById(UIManager.getID(game, "iyh_btn_qq_login")).performClick();
        settle();

        game.showRealName();
        settle();
        System.out.println("[player] fills in the real-name form and submits it");
        ((EditText) game.findViewById(UIManager.getID(game, BnR.id.nameEdit))).setText("张三");
        ((EditText) game.findViewById(UIManager.getID(game, BnR.id.idCardEdit))).setText("11010519491231002X");
        // The submit tap sends the two fields that were just set in the form.
        game.findViewById(UIManager.getID(game, BnR.id.submitButton)).performClick();
        settle();
        System.out.println("[phone] toast: " + ShadowToast.getTextOfLatestToast());

        game.pay();
        settle();
        game.playWithYx();
        settle();
        System.out.println("[phone] dialog shown: " + ShadowDialog.getLatestDialog().getClass().getSimpleName());
        System.out.println("[game] starts the APK download of the new version");
        // The download URL is the backend's host followed by its APK path.
        DownLoadManager.getInstance().startDownLoad(game, SdkBackend.OL_HOST + SdkBackend.APK_PATH);
        // This waits for at most 20 settle rounds, each about 2 seconds, until an Activity start
        // is queued. peek leaves that start queued, so getNextStartedActivity below can take and
        // print it.
        for (int i = 0; i < 20 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            settle();
        }
        System.out.println("[phone] install asked for: " + shadowOf(app).getNextStartedActivity());
        game.exit();
        settle();
        System.out.println("[player] taps exit in the exit dialog");
        // The tap goes to the view with id BnR.id.cancelButton in the latest dialog, which here is
        // the exit dialog.
        ShadowDialog.getLatestDialog().findViewById(UIManager.getID(game, BnR.id.cancelButton)).performClick();
        settle();

        // A Unity game hands in its callback as a proxy of BnUnityCallBack and drives the bridge.
        BnUnityCallBack unity = (BnUnityCallBack) Proxy.newProxyInstance(BnUnityCallBack.class.getClassLoader(),
                new Class<?>[]{BnUnityCallBack.class}, (proxy, method, args) -> {
                    // Every call on the proxy prints its method name and arguments. Returning null
                    // only suits interface methods that return void or an object.
                    System.out.println("[unity] " + method.getName() + " " + Arrays.toString(args));
                    return null;
                });
        BnUnitySDK bridge = new BnUnitySDK(game, unity);
        // The bridge is initialised with app id 1001, debug off, and the two keys.
        bridge.init(1001, false, "app key", "cp app key");
        settle();
        bridge.login();
        System.out.println("[player] taps WeChat in the login chooser");
        ShadowDialog.getLatestDialog().findViewById(UIManager.getID(game, "iyh_btn_wx_login")).performClick();
        settle();
        // This hands the game account id back after the WeChat login, as the game's server would.
        bridge.loginRsp("player-2002");
        bridge.pay("{\"cp_order_id\":\"cp-u1\",\"notify_url\":\"https://game.example/pay/notify\","
                + "\"amount\":\"600\",\"rate\":\"10\",\"product_name\":\"60 gold\"}");
        settle();
        // The next three calls only query the bridge; whatever they report reaches the proxy and
        // is printed there.
        bridge.getSDKConfigInfo();
        bridge.isShowSvipButton();
        bridge.isShowGameSpiritButton();
        bridge.exit();
        settle();
        System.out.println("[player] taps exit in the exit dialog");
        ShadowDialog.getLatestDialog().findViewById(UIManager.getID(game, BnR.id.cancelButton)).performClick();

        System.out.println("[backend] received:");
        // The requests print in the order backend.received holds them.
        for (SdkBackend.Received request : backend.received) {
            System.out.println("  " + request);
        }
    }

    /** Lets the phone's main thread and the network answers run for a moment. */
    static void settle() throws InterruptedException {
        // Each of the 100 rounds runs everything queued on the main looper and then sleeps 20 ms,
        // about 2 seconds in all. The sleeps give network threads time to answer, and what they
        // post to the main thread runs on the next idle.
        for (int i = 0; i < 100; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
