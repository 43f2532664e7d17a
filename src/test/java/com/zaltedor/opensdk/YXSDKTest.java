/*
 * Drives the YXSDK facade from start to end as a game does, through YXTestSupport.start, and
 * checks what reaches the game's listener, the local event store, shared preferences and the
 * backend. It covers application hooks passed to a listener named in meta-data, init and its
 * update check, login, logout and exit with no channel plugin, routing to a channel user plugin
 * along with the anti-addiction reports that role data starts, result and pay callbacks, operating
 * activities, and the read-phone-state permission steps with their dialogs. Work on other threads
 * is waited for with Sdk.await, and posted or delayed main-thread work runs when the main Looper
 * is idled, so assertions see both.
 */
package com.zaltedor.opensdk;

import static com.zaltedor.opensdk.YXTestSupport.activity;
import static com.zaltedor.opensdk.YXTestSupport.backend;
import static com.zaltedor.opensdk.YXTestSupport.listener;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;

import com.zaltedor.opensdk.bean.UserExtraData;
import com.zaltedor.opensdk.database.YXEventDaoDbImpl;
import com.zaltedor.opensdk.interfaces.ExitIAPListener;
import com.zaltedor.opensdk.plugin.YXUser;
import com.zaltedor.opensdk.utils.PermissionUtil;
import com.zaltedor.opensdk.utils.PermissionYXUtil;
import com.zaltedor.opensdk.utils.UniR;
import com.zaltedor.opensdk.utils.antiaddiction.AntiAddictionUtil;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.zaltedor.opensdk.widget.YActivitiesDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class YXSDKTest {
    /** An application hook that the game's meta-data names. */
    public static class GameHook implements IApplicationListener {
        static final List<String> calls = new ArrayList<>();

        public void onProxyCreate() { calls.add("create"); }
        public void onProxyAttachBaseContext(Context base) { calls.add("attach"); }
        public void onProxyConfigurationChanged(Configuration newConfig) { calls.add("configuration"); }
    }

    /**
     * Returns the whole local event table; tests search its string form, where event_data shows up
     * with escaped quotes.
     */
    private static JSONArray storedEvents() {
        return YXEventDaoDbImpl.getInstance(activity).findAllEvents();
    }

    @Test
    public void applicationHooksReachTheNamedListeners() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The class name goes into the app's meta-data before start, so the attach inside start
        // already creates and calls the hook.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("Game_YApplication", GameHook.class.getName());
        GameHook.calls.clear();
        YXTestSupport.start();
        long first = SPUtil.getLong(app, "userFirstStartTime", -1);
        YXSDK.getInstance().onAppAttachBaseContext(app, app);
        YXSDK.getInstance().onAppConfigurationChanged(app, new Configuration());
        // start's attach and create give "attach", "create"; the extra attach and the
        // configuration change then add "attach", "configuration".
        assertEquals(List.of("attach", "create", "attach", "configuration"), GameHook.calls);
        // A channel build whose config has no params attaches all the same.
        YXTestSupport.channelConfig("{\"plugins\": {}}");
        YXSDK.getInstance().onAppAttachBaseContext(app, app);
        assertEquals(List.of("attach", "create", "attach", "configuration", "attach"), GameHook.calls);
        // Re-attaching keeps the first-start time and sets a current start time no earlier than
        // it.
        assertEquals(first, SPUtil.getLong(app, "userFirstStartTime", -1));
        assertTrue(SPUtil.getLong(app, "currentStartTime", -1) >= first);
    }

    @Test
    public void initRunsTheUpdateCheckThenTellsTheListeners() throws Exception {
        YXTestSupport.start();
        Sdk.await(() -> listener.results.contains("init"));
        // Init asks /login/init/getMsg, then an event with code 1 is uploaded and the activity
        // list is fetched.
        assertTrue(backend.count("/login/init/getMsg") > 0);
        Sdk.await(() -> backend.events.stream().anyMatch(e -> e.optInt("code") == 1));
        Sdk.await(() -> backend.count("/z/activities") > 0);
    }

    @Test
    public void withoutAPluginLoginLogoutAndExitAreSimulated() throws Exception {
        YXTestSupport.start();
        Thread.sleep(1100);
        // Two login calls in a row give a single login result, whose userID begins with the device
        // id stored under USER_ID.
        YXUser.getInstance().login();
        YXUser.getInstance().login();
        shadowOf(Looper.getMainLooper()).idle();
        String device = SPUtil.getString(activity, "USER_ID", null);
        assertEquals(1, listener.results.stream().filter(r -> r.startsWith("login LoginResult{userID=" + device)).count());
        YXUser.getInstance().logout();
        assertTrue(listener.results.contains("logout"));
        boolean[] shown = {false};
        // With no plugin, exit posts showExit to the main Looper, so the flag is set only after
        // idling.
        YXSDK.getInstance().exitGame(new ExitIAPListener() {
            public void showExit() { shown[0] = true; }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown[0]);
    }

    @Test
    public void aChannelPluginGetsTheJobsAndTheRoleDataStartsAntiAddiction() throws Exception {
        YXTestSupport.channelBuild("{\"1\": \"" + YXTestSupport.ChannelUser.class.getName() + "\"}");
        // Granting READ_PHONE_STATE up front lets init go through without the permission dialogs;
        // the ChannelUser constructor itself reports init.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        YXTestSupport.ChannelUser.calls.clear();
        YXTestSupport.start();
        Sdk.await(() -> listener.results.contains("init"));
        Thread.sleep(1100);
        YXUser.getInstance().login();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(YXTestSupport.ChannelUser.calls.contains("login"));

        UserExtraData role = new UserExtraData();
        role.setCallType(0);
        role.setRoleID("r1");
        role.setServerID("s1");
        // Call type 0 reaches the plugin as "submitExtraData 0" and also sends /z/11 plus the
        // first /z/12 report.
        YXUser.getInstance().submitExtraData(role);
        Sdk.await(() -> backend.count("/z/11") > 0 && backend.count("/z/12") == 1);
        assertTrue(YXTestSupport.ChannelUser.calls.contains("submitExtraData 0"));
        Thread.sleep(300);
        // Moving Looper time on by one backend interval fires the second report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(backend.yx.antiAddictionInterval));
        Sdk.await(() -> backend.count("/z/12") == 2);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        YXUser.getInstance().logout();
        // After logout, two more intervals pass with no report, so logout ends the cycle at two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(backend.yx.antiAddictionInterval * 2));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, backend.count("/z/12"));

        // An online event with code 15 is stored with code 1000115, while a user-defined event
        // keeps its code 120.
        YXUser.getInstance().submitOlExtraEvent(15, "boom");
        YXUser.getInstance().postUserDefinedEvent(120, "open_bag");
        shadowOf(Looper.getMainLooper()).idle();
        String stored = storedEvents().toString();
        assertTrue(stored.contains("code\\\":1000115") && stored.contains("boom"));
        assertTrue(stored.contains("code\\\":120,") && stored.contains("open_bag"));
        // Stops the scheduled report so it does not run on into later tests.
        AntiAddictionUtil.getInstance().stopTask();
    }

    @Test
    public void onResultCodesAndPaymentsReachTheListeners() throws Exception {
        YXTestSupport.start();
        // Code 5 ("kicked") is also written to the event store, and both codes are passed on to
        // the listener.
        YXSDK.getInstance().onResult(5, "kicked");
        YXSDK.getInstance().onResult(11, "clear");
        assertTrue(storedEvents().toString().contains("kicked"));
        assertTrue(listener.results.containsAll(List.of("result 5 kicked", "result 11 clear")));

        YXTestSupport.Listener second = new YXTestSupport.Listener();
        // Both listeners get every pay result, so setSDKListener adds a listener rather than
        // replacing the first.
        YXSDK.getInstance().setSDKListener(second);
        YXSDK.getInstance().onPayResult(new PayResult(103, 600));
        YXSDK.getInstance().onPayResult(new PayResult(201, 100));
        assertTrue(listener.results.containsAll(List.of("pay 600", "pay 100")));
        assertEquals(List.of("pay 600", "pay 100"), second.results);
        // The day's total holds only the 600 from the 103 result, while the per-user total under
        // USER_ID sums both to 700.
        assertTrue(SPUtil.getString(activity, "totalMoney", "").startsWith("600_"));
        assertEquals(700, SPUtil.getLong(activity, "userTotalMoney_" + SPUtil.getString(activity, "USER_ID", "unknow"), 0));

        List<String> lifecycle = new ArrayList<>();
        // The adapter lets the callback override only the two hooks it needs; YXSDK forwards
        // onResume and onStop in call order.
        YXSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onResume() { lifecycle.add("resume"); }

            @Override
            public void onStop() { lifecycle.add("stop"); }
        });
        YXSDK.getInstance().onResume();
        YXSDK.getInstance().onStop();
        assertEquals(List.of("resume", "stop"), lifecycle);
    }

    @Test
    public void operatingActivitiesShowsAKnownActivityOrLoadsTheListFirst() throws Exception {
        YXTestSupport.start();
        backend.yx.activities.put("spring", "春节活动");
        // The first call for a known key loads the activity list, shows a YActivitiesDialog and
        // stores the URL ending "/activity/spring" under the key.
        YXUser.getInstance().operatingActivities("spring", "r1", "s1", "cn");
        shadowOf(Looper.getMainLooper()).idle();
        Sdk.await(() -> ShadowDialog.getLatestDialog() instanceof YActivitiesDialog);
        assertTrue(SPUtil.getString(activity, "spring", "").endsWith("/activity/spring"));
        ShadowDialog.getLatestDialog().dismiss();
        // With the URL already stored, the second call shows the dialog again straight away.
        YXUser.getInstance().operatingActivities("spring", "r1", "s1", "cn");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void readPhoneStateStepWithItsRationaleDialogs() throws Exception {
        YXTestSupport.start();
        Sdk.await(() -> listener.results.contains("init"));
        listener.results.clear();
        // This flow asks for READ_PHONE_STATE; a denial holds init back until the alert's positive
        // button is pressed.
        PermissionYXUtil.initPersion(activity);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        YXSDK.getInstance().onRequestPermissionsResult(PermissionYXUtil.readPhoneState,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(listener.results.contains("init"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listener.results.contains("init"));

        listener.results.clear();
        // The other flow answers a denial with an explain dialog: its "exitGame" view does nothing
        // while still denied, and after the grant the same click lets init through.
        PermissionUtil.initPersion(activity);
        YXSDK.getInstance().onRequestPermissionsResult(PermissionUtil.readPhoneState,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog explain = ShadowDialog.getLatestDialog();
        explain.findViewById(UniR.getViewID(activity, "exitGame")).performClick();
        assertFalse(listener.results.contains("init"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        explain.findViewById(UniR.getViewID(activity, "exitGame")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listener.results.contains("init"));
    }
}
