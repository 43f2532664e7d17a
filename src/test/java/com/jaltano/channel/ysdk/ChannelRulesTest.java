/*
 * Checks channel rules with Robolectric against the backend from Sdk.backend(): how ChannelManager
 * percent-encodes and signs request values, how login reuses a kept login when auto-login is off,
 * and how a purchase notification the backend refuses is stored, resent and counted in the order
 * table. setUp starts the platform before each test and keeps its Activity. Platform results are
 * read in order through Sdk.Results.next().
 */
package com.jaltano.channel.ysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.jaltano.channel.sdk.ChannelManager;
import com.jaltano.channel.ysdk.database.DBOpenHelper;
import com.jaltano.channel.ysdk.database.PersonService;
import com.jaltano.sdk.utils.UIManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import prj.iyinghun.platform.sdk.YH_Platform;
import sdkbackend.SdkBackend;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class ChannelRulesTest {
    private SdkBackend backend;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        backend = Sdk.backend();
        activity = Sdk.startPlatform();
    }

    @Test
    public void valuesArePercentEncodedAndSignedWithTheGameKey() {
        // Space becomes %20 and not +. Plus and star are escaped while tilde, dash, dot and
        // underscore stay as they are. The CJK character becomes three UTF-8 escapes, and & and =
        // are escaped. null encodes to an empty string without throwing.
        assertEquals("a%20b%2B%2A~-._%E4%B8%AD%26%3D", ChannelManager.percentEncode("a b+*~-._中&="));
        assertEquals("", ChannelManager.percentEncode(null));
        HashMap<String, Object> params = new HashMap<>();
        // Keys go in as b then a. The expected digest is a fixed constant, so any change to how
        // getSign builds its output for this pair breaks the assertion.
        params.put("b", "2");
        params.put("a", "1");
        assertEquals(SIGN_A1_B2, ChannelManager.getSign(params));
    }

    private static final String SIGN_A1_B2 = "bb776fc7fb8ab5d5602db8112e2b6d6d";

    @Test
    public void aKeptLoginIsTakenAtOnceWithoutAutoLogin() throws Exception {
        // Sets the app's manifest meta-data IS_AUTO_LOGIN to "false" through the shadow package
        // manager, so the logins below run with auto-login off.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData
                .putString("IS_AUTO_LOGIN", "false");
        Sdk.Results login = new Sdk.Results();
        YH_Platform.getInstance().login(activity, login);
        // The first login opens the login dialog. Clicking its login button completes it, and
        // next() returns 0.
        ShadowDialog.getLatestDialog().findViewById(UIManager.getID(activity, "iyh_btn_qq_login")).performClick();
        assertEquals(0, login.next());
        // With isLogin set, the second login answers 0 and the count of shown dialogs stays the
        // same, which proves no new login dialog opened.
        BnYsdkSDK.isLogin = true;
        int dialogs = ShadowDialog.getShownDialogs().size();
        YH_Platform.getInstance().login(activity, login);
        assertEquals(0, login.next());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // Without the phone-state permission the kept login fails instead of leaving the game waiting.
        BnYsdkSDK.isLogin = true;
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        YH_Platform.getInstance().login(activity, login);
        assertEquals(1, login.next());
    }

    @Test
    public void aRefusedNotificationIsKeptAndResentAtMostSixTimes() throws Exception {
        // The order id is one the backend does not know. The test waits below for exactly one
        // notification for it before any resend pass runs.
        YSDK_Request.getInstance().onSendBuyResult(1, SdkBackend.BN_HOST + SdkBackend.NOTIFY_PATH,
                "open", "key", "pf", "pfkey", "qq", "unknown-order");
        PersonService rows = new PersonService(activity);
        Sdk.await(() -> notifications("unknown-order") == 1);
        // Starts the passes over the stored order rows that the loop below follows through the
        // row's number column.
        YSDK_Request.getInstance().getOrderInfo(0);
        // Each pass raises the stored counter; rows past five are no longer sent.
        for (int pass = 1; pass <= 7; pass++) {
            final int number = pass;
            // Each pass waits until the kept row's number equals the pass count. It then moves the
            // main looper two minutes ahead so the next pass comes due.
            Sdk.await(() -> (int) rows.checkInfo(PersonService.ORDER_INFO, null, null).get(0).get("number") == number);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        }
        // The seven counted sends include the first one awaited before the loop. The row itself is
        // still kept after the last pass.
        assertEquals(7, notifications("unknown-order"));
        assertEquals(1, rows.checkInfo(PersonService.ORDER_INFO, null, null).size());

        // The schema's step to version 2 gives the order rows their tel column.
        DBOpenHelper helper = new DBOpenHelper(activity);
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        try (Cursor cursor = helper.getWritableDatabase().rawQuery("select * from " + PersonService.ORDER_INFO, null)) {
            assertTrue(Arrays.asList(cursor.getColumnNames()).contains("tel"));
        }
    }

    /**
     * Counts only requests received on NOTIFY_PATH whose order_id matches, so other traffic the
     * same backend saw does not affect the count.
     */
    private long notifications(String orderId) {
        return backend.received.stream().filter(r -> r.path.equals(SdkBackend.NOTIFY_PATH)
                && orderId.equals(r.params.get("order_id"))).count();
    }
}
