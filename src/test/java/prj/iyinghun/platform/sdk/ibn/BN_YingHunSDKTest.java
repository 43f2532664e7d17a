/*
 * Drives BN_YingHunSDK through init, login, session handling and payment against the local backend
 * from Sdk.backend(), inside a Robolectric activity, and reads each asynchronous answer from an
 * Sdk.Results callback. Each test starts with setUp, which calls the SDK's onCreate before
 * anything else. Most tests then call init() first, so login and buy are only exercised on an
 * initialised SDK. Dialog buttons are clicked by their resource names through UIManager.getID.
 * Results are checked as the codes the SDK reports: 64 and 65 for init, 0, 6 and 7 around login,
 * 21 for logout, and 33 and 34 for buy.
 */
package prj.iyinghun.platform.sdk.ibn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jaltano.sdk.utils.UIManager;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import prj.iyinghun.platform.sdk.UserInfo;
import sdkbackend.SdkBackend;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class BN_YingHunSDKTest {
    private SdkBackend backend;
    private Activity activity;
    private final BN_YingHunSDK sdk = new BN_YingHunSDK();

    @Before
    public void setUp() throws Exception {
        backend = Sdk.backend();
        activity = Sdk.activity();
        sdk.onCreate(activity);
    }

    /**
     * Runs one init and returns its code. The assert ties the result data to success: data must be
     * present exactly when the code is 64 and the backend's game has a gameUrl, and absent
     * otherwise, so 64 with no gameUrl gives null data.
     */
    private int init() throws Exception {
        Sdk.Results init = new Sdk.Results();
        sdk.init(activity, 6, true, "1.0", init);
        int code = init.next();
        assertEquals(code == 64 && backend.games.get(Sdk.APP_ID).gameUrl != null, init.last != null);
        return code;
    }

    @Test
    public void initHandsOnTheGamePageOrFails() throws Exception {
        assertEquals(64, init());
        // The first init ran with no gameUrl, so it succeeded with null data; with a url set, the
        // same call must now also hand back data.
        backend.games.get(Sdk.APP_ID).gameUrl = "https://game.example/home";
        assertEquals(64, init());
        // A refused init shows the backend's message; closing it fails the init.
        backend.games.put(Sdk.APP_ID, new SdkBackend.Game("another key"));
        Sdk.Results init = new Sdk.Results();
        sdk.init(activity, 6, true, "1.0", init);
        Sdk.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(UIManager.getID(activity, "yh_btn_close")).performClick();
        assertEquals(65, init.next());
        assertNull(init.last);
    }

    @Test
    public void loginKeepsTheSessionUntilLogout() throws Exception {
        init();
        Sdk.Results login = new Sdk.Results();
        sdk.login(activity, login);
        ShadowDialog.getLatestDialog().findViewById(UIManager.getID(activity, "iyh_btn_wx_login")).performClick();
        assertEquals(0, login.next());
        assertEquals("", login.last.getString("uid"));
        assertEquals(login.last.getString("sid"), UserInfo.getInstance().getSessionID());

        Sdk.Results rsp = new Sdk.Results();
        sdk.onLoginRsp("u7", rsp);
        assertEquals(7, rsp.next());
        // An empty uid gives rsp no answer at all; instead the pending login callback receives 6.
        sdk.onLoginRsp("", rsp);
        assertEquals(6, login.next());
        assertTrue(rsp.isEmpty());

        Sdk.Results logout = new Sdk.Results();
        sdk.logout(activity, logout);
        assertEquals(21, logout.next());
        assertNull(UserInfo.getInstance().getSessionID());
    }

    @Test
    public void buyMapsTheChannelResults() throws Exception {
        init();
        HashMap<String, Object> order = new HashMap<>();
        order.put("cp_order_id", "cp-9");
        order.put("notify_url", "https://game.example/notify");
        order.put("amount", "100");
        order.put("rate", "10");
        Sdk.Results pay = new Sdk.Results();
        sdk.buy(activity, order, pay);
        assertEquals(34, pay.next());
        assertEquals("cp-9", pay.last.getString("yh_order_id"));
        assertEquals("BN_YingHunSDK,buy()", pay.last.getString("class"));

        order.put("amount", "");
        sdk.buy(activity, order, pay);
        assertEquals(33, pay.next());
    }
}
