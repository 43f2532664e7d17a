/*
 * Checks BnUnitySDK, which takes calls with string and JSON arguments and answers through a
 * BnUnityCallBack, by recording each callback as one text line and comparing those lines. setUp
 * gives the backend's game a gameUrl, creates the platform on a Robolectric activity and inits the
 * bridge. It consumes the initial 64, so each test starts with an empty queue. One test walks
 * through login, login response, payment, exit and logout in order, clicking dialog buttons where
 * the platform shows one; the other checks the answers to the queries.
 */
package prj.iyinghun.unity.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jaltano.sdk.utils.UIManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.unity.sdk.iapi.BnUnityCallBack;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class BnUnitySDKTest {
    /** Records each callback as "name code data", as Unity would receive them. */
    static class Unity implements BnUnityCallBack {
        final List<String> calls = new ArrayList<>();

        /**
         * Each value is appended after a space through StringBuilder.append, so a null JSONObject
         * prints as null, giving lines such as exitCallBack 27 null.
         */
        private void add(String name, Object... values) {
            StringBuilder call = new StringBuilder(name);
            for (Object value : values) {
                call.append(' ').append(value);
            }
            calls.add(call.toString());
        }

        public void initCallBack(int status, JSONObject json) { add(Name.INIT, status, json); }
        public void loginCallBack(int status, JSONObject json) { add(Name.LOGIN, status, json); }
        public void logoutCallBack(int status, JSONObject json) { add(Name.LOGOUT, status, json); }
        public void exitCallBack(int status, JSONObject json) { add(Name.EXIT, status, json); }
        public void payCallBack(int status, JSONObject json) { add(Name.BUY, status, json); }
        public void getSDKConfigInfoCallBack(String appId, String sdkCode, String config) { add(Name.SDK_CONFIG, appId, sdkCode, config); }
        public void isShowGameSpiritButtonCallBack(boolean status) { add(Name.SHOW_GAME_SPIRIT_BUTTON, status); }
        public void loginRspCallBack(int status, JSONObject json) { add(Name.LOGIN_RSP, status, json); }
        public void isShowSvipButtonCallBack(boolean status) { add(Name.SHOW_SVIP_BUTTON, status); }

        /**
         * Runs the main looper through Sdk.await until a callback arrives, then removes the oldest
         * one, so calls are taken in arrival order.
         */
        String next() throws InterruptedException {
            Sdk.await(() -> !calls.isEmpty());
            return calls.remove(0);
        }
    }

    private final Unity unity = new Unity();
    private Activity activity;
    private BnUnitySDK bridge;

    @Before
    public void setUp() throws Exception {
        // The gameUrl must be set before init so that the init data later returned by
        // getSDKConfigInfo carries it as game_url.
        Sdk.backend().games.get(Sdk.APP_ID).gameUrl = "https://game.example/home";
        activity = Sdk.activity();
        YH_Platform.getInstance().onCreate(activity);
        bridge = new BnUnitySDK(activity, unity);
        bridge.init(1, true, "key", "cp key");
        assertTrue(unity.next().startsWith("initCallBack 64 "));
    }

    @Test
    public void initLoginAndPayEndInTheirCallbacks() throws Exception {
        bridge.login();
        ShadowDialog.getLatestDialog().findViewById(UIManager.getID(activity, "iyh_btn_qq_login")).performClick();
        assertTrue(unity.next().startsWith("loginCallBack 0 {\"sid\""));
        bridge.loginRsp("u-1");
        assertEquals("loginRspCallBack 7 {}", unity.next());
        bridge.pay("{\"cp_order_id\":\"cp-3\",\"notify_url\":\"https://game.example/n\",\"amount\":\"100\",\"rate\":\"10\"}");
        assertTrue(unity.next().startsWith("payCallBack 34 "));
        // A payload that is not JSON is answered with 33 through the callback rather than by an
        // exception.
        bridge.pay("not json");
        assertTrue(unity.next().startsWith("payCallBack 33 "));
        bridge.exit();
        // Idling the main looper lets the exit dialog appear before its yh_btn_right button is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(UIManager.getID(activity, "yh_btn_right")).performClick();
        assertEquals("exitCallBack 27 null", unity.next());
        bridge.logout();
        assertTrue(unity.next().startsWith("logoutCallBack 21 "));
    }

    @Test
    public void queriesAnswerWithWhatThePlatformHolds() throws Exception {
        bridge.isShowGameSpiritButton();
        assertEquals("isShowGameSpiritButtonCallBack false", unity.next());
        bridge.isShowSvipButton();
        assertEquals("isShowSvipButtonCallBack false", unity.next());
        bridge.getSDKConfigInfo();
        // The limit of four keeps the config JSON, which may hold spaces, in one piece after the
        // name, appId and sdkCode.
        String[] config = unity.next().split(" ", 4);
        assertEquals("10001", config[1]);
        assertEquals("ysdk", config[2]);
        JSONObject initData = new JSONObject(config[3]);
        assertEquals("https://game.example/home", initData.getString("game_url"));
        assertEquals("1", initData.getJSONObject("exit_ad").getString("status"));
        assertFalse(unity.calls.size() > 0);
    }
}
