/*
 * Covers what happens at game start: the update check, recovery of accounts from tokens an earlier
 * install left, the storage permission that decides between a bind dialog and an explanation, and
 * the APK download and install through DownLoadManager. Network state comes from the shadow
 * ConnectivityManager. The backend gives each token an account, and listener.results collects the
 * callbacks the SDK reports, such as "init". setUp resets the downloader and DownLoadManager's
 * static instance, so each test drives them from scratch.
 */
package com.zaltedor.opensdk;

import static com.zaltedor.opensdk.YXTestSupport.activity;
import static com.zaltedor.opensdk.YXTestSupport.backend;
import static com.zaltedor.opensdk.YXTestSupport.listener;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.yx.sdk.DownLoadManager;
import com.zaltedor.opensdk.utils.UniR;
import com.zaltedor.opensdk.utils.files.ASPUtil;
import com.zaltedor.opensdk.utils.files.AccountSaveUtils;
import com.zaltedor.opensdk.utils.files.SPUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.wlf.filedownloader.FileDownloader;

import sdkbackend.SdkBackend;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndDownloadTest {
    /**
     * The token whose account the bind dialog shows and saves.
     */
    private static final String TOKEN = "tok-1";

    @Before
    public void setUp() throws Exception {
        backend = Sdk.backend();
        // The update switch is on for every test. The accounts map answers account lookups per
        // token.
        backend.yx.updateSwitch = 1;
        backend.yx.accountsByToken.put(TOKEN, new JSONObject("{\"a\":\"player7\",\"p\":\"pw7\"}"));
        backend.yx.accountsByToken.put("tok-0", new JSONObject("{\"a\":\"player6\",\"p\":\"pw6\"}"));
        // Each test is a fresh start of the game: the downloader is not set up yet.
        FileDownloader.init(null);
        // Reflection clears DownLoadManager's private static instance field, so no manager set up
        // by an earlier test remains.
        java.lang.reflect.Field manager = DownLoadManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /** The token list an earlier install of the game left behind. */
    private static void earlierInstall() {
        // Stored as a JSON array of two tokens, with TOKEN last.
        ASPUtil.setString(RuntimeEnvironment.getApplication(), "uid_token", "[\"tok-0\",\"" + TOKEN + "\"]");
    }

    private static void network(int type, int subtype) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected network of the given type and subtype, for example
        // TYPE_WIFI with subtype 0.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void withoutAUsableEarlierInstallTheUpdateCheckGoesOnWithOneInit() throws Exception {
        // The lookup count is taken before start, so the assertions below measure only this test's
        // calls.
        long lookups = backend.count("/login/init/ckAccount");
        YXTestSupport.start();
        Sdk.await(() -> listener.results.contains("init"));
        assertEquals(lookups, backend.count("/login/init/ckAccount"));

        // A bare token that is not a JSON array also counts as unusable: init is still reported
        // and no account lookup is made.
        ASPUtil.setString(RuntimeEnvironment.getApplication(), "uid_token", "tok-1");
        YXTestSupport.start();
        Sdk.await(() -> listener.results.contains("init"));
        // The sleep and idle give any late callback time to arrive before the list is checked to
        // hold only "init".
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("init"), listener.results);
        assertEquals(lookups, backend.count("/login/init/ckAccount"));
    }

    @Test
    public void grantedStorageShowsTheBoundAccountAndSavesIt() throws Exception {
        earlierInstall();
        // An older account list. player6 has a stale password and old comes first.
        ASPUtil.setString(RuntimeEnvironment.getApplication(), "ckaccount_user_list", "old:pw0;player6:stale;");
        YXTestSupport.start();
        Sdk.await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        // After start, player6's password is replaced from the backend, player7 is appended, and
        // old keeps its place. The saved username stays "old".
        assertEquals("old:pw0;player6:pw6;player7:pw7;", ASPUtil.getString(activity, "ckaccount_user_list", ""));
        assertEquals("old", ASPUtil.getString(activity, "username", ""));
        // Only the storage permission is requested, and the flow waits on it.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // The phone's shared storage, with its camera folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request code 2 is the code this storage request uses. Granting it shows the bind dialog
        // for the account of the last token.
        YXSDK.getInstance().onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Dialog bind = ShadowDialog.getLatestDialog();
        String text = ((TextView) bind.findViewById(UniR.getViewID(activity, "tvShowBindAccount"))).getText().toString();
        assertEquals("\t您的账号：player7\n\t密码：pw7\n\t请下载新版本\n", text);
        assertEquals("player7", AccountSaveUtils.getString(activity, "username", ""));
        // AccountSaveUtils keeps its own list, in reverse token order: player7 first, then
        // player6.
        assertEquals("player7:pw7;player6:pw6;", AccountSaveUtils.getString(activity, "ckaccount_user_list", ""));
        // No file that other apps can read on the shared storage holds a password.
        try (java.util.stream.Stream<java.nio.file.Path> shared = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
            for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) shared.filter(Files::isRegularFile)::iterator) {
                assertFalse(file.toString(), new String(Files.readAllBytes(file)).contains("pw7"));
            }
        }
        // Init is not reported while the bind dialog is up.
        assertFalse(listener.results.contains("init"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        File[] shots = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        // After 100 ms on the looper, exactly one file with the ck_login_ prefix is in the camera
        // folder.
        assertTrue(shots != null && shots.length == 1 && shots[0].getName().startsWith("ck_login_"));
    }

    @Test
    public void refusedStorageExplainsWhyWhileChangeAccountGoesOnWithInit() throws Exception {
        earlierInstall();
        YXTestSupport.start();
        Sdk.await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        // Denying the permission shows a dialog whose text is the ck_writepermissiondes_1 string.
        YXSDK.getInstance().onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        Dialog explain = ShadowDialog.getLatestDialog();
        TextView why = (TextView) explain.findViewById(UniR.getViewID(activity, "bt_permission_des"));
        assertEquals(activity.getString(UniR.getStringId(activity, "ck_writepermissiondes_1")), why.getText().toString());

        Context app = RuntimeEnvironment.getApplication();
        // The asset config is rewritten to add showCKLogin 1 next to checkUpdate 0. This start
        // then goes on to init and sets change_ck_account from 0 to 1.
        YXTestSupport.channelConfig(SDKTools.getAssetConfigs(app, PluginFactory.CONFIG_FILE)
                .replace("\"checkUpdate\": 0", "\"checkUpdate\": 0, \"showCKLogin\": 1"));
        SPUtil.setInt(app, "change_ck_account", 0);
        YXTestSupport.start();
        Sdk.await(() -> listener.results.contains("init"));
        assertEquals(1, SPUtil.getInt(app, "change_ck_account", 0));
    }

    @Test
    public void theInstallButtonDownloadsOnceWifiComesAndInstalls() throws Exception {
        YXTestSupport.channelBuild("{\"1\": \"" + YXTestSupport.ChannelUser.class.getName() + "\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the install tap below can only show the network-check status.
        shadowOf(manager).setActiveNetworkInfo(null);
        earlierInstall();
        YXTestSupport.start();
        // Waits for the request with code 2 in particular, because the test also granted the
        // phone-state permission.
        Sdk.await(() -> shadowOf(activity).getLastRequestedPermission() != null
                && shadowOf(activity).getLastRequestedPermission().requestCode == 2);
        YXSDK.getInstance().onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowDialog.getLatestDialog().findViewById(UniR.getViewID(activity, "bt_install")).performClick();
        TextView status = (TextView) ShadowDialog.getLatestDialog().findViewById(UniR.getViewID(activity, "tv_dl"));
        assertEquals("请检查网络", status.getText().toString());
        // Download count before any network, so the later check proves exactly one APK fetch.
        long downloads = backend.count(SdkBackend.APK_PATH);

        network(ConnectivityManager.TYPE_WIFI, 0);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        change.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, manager.getActiveNetworkInfo());
        // The connectivity broadcast with wifi info is what resumes the download. Nothing else
        // restarts it.
        activity.sendBroadcast(change);
        Sdk.await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at a file whose bytes equal the backend's APK, with the
        // package-archive MIME type.
        assertArrayEquals(backend.yx.apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertEquals(downloads + 1, backend.count(SdkBackend.APK_PATH));
        // The status changes to the restart-to-install text after the download.
        assertEquals("请重启游戏，进行安装", status.getText().toString());
    }

    @Test
    public void aDownloaderTheGameSetsUpItselfStartsFromTheUrlAlone() throws Exception {
        YXTestSupport.channelBuild("{\"1\": \"" + YXTestSupport.ChannelUser.class.getName() + "\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        YXTestSupport.start();
        network(ConnectivityManager.TYPE_WIFI, 0);
        // The game's own setup is init with the Activity, registerListener, then startDownLoad
        // with only the URL. That is enough to reach the install intent.
        DownLoadManager.getInstance().init(activity);
        DownLoadManager.getInstance().registerListener();
        DownLoadManager.getInstance().startDownLoad(SdkBackend.OL_HOST + SdkBackend.APK_PATH);
        Sdk.await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
    }

    @Test
    public void mobileDataAsksFirstAndFailuresSayWhy() throws Exception {
        YXTestSupport.channelBuild("{\"1\": \"" + YXTestSupport.ChannelUser.class.getName() + "\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        YXTestSupport.start();
        network(ConnectivityManager.TYPE_MOBILE, android.telephony.TelephonyManager.NETWORK_TYPE_LTE);
        // On mobile data, startDownLoad first asks through an alert dialog. The positive button
        // lets it go on.
        DownLoadManager.getInstance().startDownLoad(activity, SdkBackend.OL_HOST + "/download/missing.apk");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The status view is taken from whichever shown dialog has tv_dl, since the alert dialog
        // may be the latest one.
        TextView status = (TextView) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(UniR.getViewID(activity, "tv_dl")) != null).findFirst().get()
                .findViewById(UniR.getViewID(activity, "tv_dl"));
        // A file missing on the server puts the downloader's error type at the start of the status
        // text.
        Sdk.await(() -> status.getText().toString().startsWith("TYPE_HTTP_FILE_NOT_EXIST"));

        // A host that can't be reached gives the network-check restart-download status instead.
        DownLoadManager.getInstance().startDownLoad(activity, "http://nowhere.example/game.apk");
        Sdk.await(() -> status.getText().toString().startsWith("请检查网络，重启下载"));
    }
}
