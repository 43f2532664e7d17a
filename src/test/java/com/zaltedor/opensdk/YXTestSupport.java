package com.zaltedor.opensdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

import sdkbackend.SdkBackend;
import testsupport.Sdk;

/** Starts the YX SDK as a game does, on a phone with memory to spare, and records its results. */
public class YXTestSupport {
    /** A channel's user plugin: it reports its init when created and records what it is handed. */
    public static class ChannelUser extends YXUserAdapter {
        public static final List<String> calls = new ArrayList<>();

        public ChannelUser() {
            calls.add("created");
            YXSDK.getInstance().onInitResult(new InitResult());
        }

        @Override
        public void login() {
            calls.add("login");
        }

        @Override
        public void logout() {
            calls.add("logout");
            YXSDK.getInstance().onLogout();
        }

        @Override
        public void submitExtraData(com.zaltedor.opensdk.bean.UserExtraData data) {
            calls.add("submitExtraData " + (data == null ? null : data.getCallType()));
        }
    }

    /** Records every result the SDK reports. */
    public static class Listener implements IYXSDKListener {
        public final List<String> results = new ArrayList<>();

        public void onResult(int code, String msg) { results.add("result " + code + " " + msg); }
        public void onInitResult(InitResult result) { results.add("init"); }
        public void onLoginResult(LoginResult result) { results.add("login " + result); }
        public void onSwitchAccount() { results.add("switch"); }
        public void onLogout() { results.add("logout"); }
        public void onPayResult(PayResult result) { results.add("pay " + result.getPrice()); }
    }

    public static SdkBackend backend;
    public static Listener listener;
    public static Activity activity;

    /** Packs a channel's META-INF config naming these plugins into the installed APK. */
    public static void channelBuild(String plugins) throws Exception {
        String assets = SDKTools.getAssetConfigs(RuntimeEnvironment.getApplication(), PluginFactory.CONFIG_FILE);
        channelConfig(assets.replace("\"plugins\": {}", "\"plugins\": " + plugins));
    }

    /** Packs this META-INF config into the installed APK, as a channel build does. */
    public static void channelConfig(String config) throws Exception {
        File apk = File.createTempFile("channel", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/" + PluginFactory.CONFIG_FILE));
            zip.write(config.getBytes("UTF-8"));
        }
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        info.sourceDir = apk.getPath();
    }

    /** The application hooks, then a started Activity that inits the SDK. */
    public static void start() throws Exception {
        backend = Sdk.backend();
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1L << 30;
        ShadowActivityManager shadowManager = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        shadowManager.setMemoryInfo(memory);
        YXSDK.getInstance().release();
        YXSDK.getInstance().onAppAttachBaseContext(app, app);
        YXSDK.getInstance().onAppCreate(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        listener = new Listener();
        YXSDK.getInstance().setSDKListener(listener);
        YXSDK.getInstance().init(activity);
    }
}
