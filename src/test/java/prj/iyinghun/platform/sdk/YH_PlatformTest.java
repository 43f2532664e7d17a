/*
 * Tests the YH_Platform channel layer over YSDKApi and the shared backend: login through the
 * chooser dialog, the kept-login auto dialog, recharges and their order rows, exit, logout,
 * configured ids and runtime permissions. Before each test the platform is started on a fresh
 * Activity through Sdk.startPlatform. Results come back as integer codes held by Sdk.Results;
 * next() reads them one at a time and last holds the data that came with the latest. tearDown sets
 * YSDKApi.cashier back to UNPAID, since one test swaps in a cashier that reports payState 0.
 */
package prj.iyinghun.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.jaltano.channel.ysdk.database.PersonService;
import com.jaltano.sdk.utils.UIManager;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sdkbackend.SdkBackend;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class YH_PlatformTest {
    private SdkBackend backend;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        backend = Sdk.backend();
        start();
    }

    /**
     * Kept apart from setUp so that a test can start again and mimic the game's next launch.
     */
    private void start() throws Exception {
        activity = Sdk.startPlatform();
    }

    @After
    public void tearDown() {
        YSDKApi.cashier = YSDKApi.UNPAID;
    }

    /**
     * Opens the chooser, presses the "iyh_btn_qq_login" button and expects code 0; it returns the
     * results for later reads.
     */
    private Sdk.Results loginWithQQ() throws Exception {
        Sdk.Results login = new Sdk.Results();
        YH_Platform.getInstance().login(activity, login);
        ShadowDialog.getLatestDialog().findViewById(UIManager.getID(activity, "iyh_btn_qq_login")).performClick();
        assertEquals(0, login.next());
        return login;
    }

    /**
     * amount is a string; the value "free" is what the failed-order test sends.
     */
    static HashMap<String, Object> order(String amount) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("cp_order_id", "cp-1");
        params.put("notify_url", "https://game.example/notify");
        params.put("amount", amount);
        params.put("rate", "10");
        params.put("product_name", "元宝 x60");
        params.put("role_id", "r1");
        params.put("server_id", "s1");
        return params;
    }

    @Test
    public void loginThenConfirmTheAccount() throws Exception {
        Sdk.Results login = new Sdk.Results();
        YH_Platform.getInstance().login(activity, login);
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        chooser.findViewById(UIManager.getID(activity, "iyh_btn_qq_login")).performClick();

        assertEquals(0, login.next());
        // The -1 limit keeps trailing empty parts; part 1 is "qq" and part 2 is "1".
        String[] sid = login.last.getString("sid").split("\\|", -1);
        assertEquals("qq", sid[1]);
        assertEquals("1", sid[2]);
        // The token joins uid, sid part 0, "qq" and "1" with commas; for example uid "u" with sid
        // "abc|qq|1" gives "u,abc,qq,1".
        assertEquals(login.last.getString("uid") + "," + sid[0] + ",qq,1", login.last.getString("ysdk_token"));

        Sdk.Results rsp = new Sdk.Results();
        // Handing over the user id answers 7 and sends /account/uptoken with that user_id.
        YH_Platform.getInstance().onLoginRsp("u100", rsp);
        assertEquals(7, rsp.next());
        Sdk.await(() -> backend.received.stream().anyMatch(r -> r.path.equals("/account/uptoken")
                && "u100".equals(r.params.get("user_id"))));
    }

    @Test
    public void aCancelledOrFailedLoginIsReported() throws Exception {
        Sdk.Results login = new Sdk.Results();
        YH_Platform.getInstance().login(activity, login);
        // Cancelling the chooser reports 2.
        ShadowDialog.getLatestDialog().cancel();
        assertEquals(2, login.next());

        // Without the phone-state permission the login fails instead of leaving the game waiting.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        YH_Platform.getInstance().login(activity, login);
        ShadowDialog.getLatestDialog().findViewById(UIManager.getID(activity, "iyh_btn_qq_login")).performClick();
        // With the permission withdrawn, the same button reports 1.
        assertEquals(1, login.next());
    }

    @Test
    public void aKeptLoginIsTakenBehindTheAutoLoginDialog() throws Exception {
        loginWithQQ();
        // The next start of the game: the platform notifies the kept account before any login.
        start();
        Sdk.Results login = new Sdk.Results();
        YH_Platform.getInstance().login(activity, login);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog auto = ShadowDialog.getLatestDialog();
        assertTrue(auto.isShowing());
        // The auto dialog closes itself within 2500 ms of Looper time and then reports 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(auto.isShowing());
        assertEquals(0, login.next());

        // Switching account from that dialog logs out and opens the chooser again.
        start();
        YH_Platform.getInstance().login(activity, login);
        shadowOf(Looper.getMainLooper()).idle();
        // The "iyh_ysdk_btn_sw" button on the auto dialog brings up the chooser instead.
        ShadowDialog.getLatestDialog().findViewById(UIManager.getID(activity, "iyh_ysdk_btn_sw")).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.findViewById(UIManager.getID(activity, "iyh_btn_wx_login")) != null);
        chooser.findViewById(UIManager.getID(activity, "iyh_btn_wx_login")).performClick();
        assertEquals(0, login.next());
        assertEquals("wx", login.last.getString("sid").split("\\|")[1]);
        // No further code is queued, so the switched login reports only once.
        assertTrue(login.isEmpty());
    }

    @Test
    public void anUnpaidRechargeIsCancelledWithTheBackendOrder() throws Exception {
        loginWithQQ();
        Sdk.Results pay = new Sdk.Results();
        // With the default UNPAID cashier the result is 34, and the backend keeps the order under
        // the returned yh_order_id.
        YH_Platform.getInstance().buy(activity, order("600"), pay);
        assertEquals(34, pay.next());
        String orderId = pay.last.getString("yh_order_id");
        assertTrue(backend.orders.containsKey(orderId));
        assertEquals("cp-1", backend.orders.get(orderId).get("cp_order_id"));
        assertEquals("元宝 x60", backend.orders.get(orderId).get("product_name"));
    }

    @Test
    public void aPaidRechargeNotifiesTheOrderAndDropsItsRow() throws Exception {
        // A cashier that returns payState 0 makes the recharge count as paid.
        YSDKApi.cashier = (zone, value) -> {
            PayRet ret = new PayRet();
            ret.payState = 0;
            return ret;
        };
        loginWithQQ();
        Sdk.Results pay = new Sdk.Results();
        YH_Platform.getInstance().buy(activity, order("600"), pay);
        assertEquals(32, pay.next());
        PersonService rows = new PersonService(activity);
        // The paid order is first kept as one ORDER_INFO row, which is removed once the backend
        // marks it delivered "1".
        assertEquals(1, rows.checkInfo(PersonService.ORDER_INFO, null, null).size());
        Sdk.await(() -> backend.orders.values().stream().anyMatch(o -> "1".equals(o.get("delivered"))));
        Sdk.await(() -> rows.checkInfo(PersonService.ORDER_INFO, null, null).isEmpty());
    }

    @Test
    public void aFailedOrderReports39() throws Exception {
        Sdk.Results pay = new Sdk.Results();
        // The non-numeric amount makes the order fail with 39, even without a login.
        YH_Platform.getInstance().buy(activity, order("free"), pay);
        assertEquals(39, pay.next());
    }

    @Test
    public void exitLogoutAndTheConfiguredIds() throws Exception {
        Sdk.Results exit = new Sdk.Results();
        YH_Platform.getInstance().exit(activity, exit);
        shadowOf(Looper.getMainLooper()).idle();
        // The exit dialog's "yh_btn_right" button reports 27; logout then reports 21.
        ShadowDialog.getLatestDialog().findViewById(UIManager.getID(activity, "yh_btn_right")).performClick();
        assertEquals(27, exit.next());
        Sdk.Results logout = new Sdk.Results();
        YH_Platform.getInstance().logout(activity, logout);
        assertEquals(21, logout.next());
        assertEquals("ysdk", YH_Platform.getInstance().getChannelID());
        assertEquals("10001", YH_Platform.getInstance().getAppID());
        assertEquals("20001", YH_Platform.getInstance().getGameID());
    }

    @Test
    public void permissionsAnswer66OnlyWhenAllAreGranted() throws Exception {
        Sdk.Results result = new Sdk.Results();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        YH_Platform.getInstance().onRequestRunPermission(activity, Arrays.asList(asked), result);
        // The request code is read back from the Activity so the answer matches the request; all
        // granted gives 66, and one denial gives 67.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        YH_Platform.getInstance().onRequestPermissionsResult(activity, code, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(66, result.next());
        YH_Platform.getInstance().onRequestPermissionsResult(activity, code, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(67, result.next());
    }
}
