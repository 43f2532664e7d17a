package prj.iyinghun.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.jaltano.sdk.utils.UIManager;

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
        activity = Sdk.activity();
        YH_Platform.getInstance().onCreate(activity);
        Sdk.Results init = new Sdk.Results();
        YH_Platform.getInstance().init(activity, YH_Platform.LANDSCAPE, true, "1.0", init);
        assertEquals(64, init.next());
    }

    @Test
    public void loginThenConfirmTheAccount() throws Exception {
        Sdk.Results login = new Sdk.Results();
        YH_Platform.getInstance().login(activity, login);
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        chooser.findViewById(UIManager.getID(activity, "iyh_btn_qq_login")).performClick();

        assertEquals(0, login.next());
        String[] sid = login.last.getString("sid").split("\\|", -1);
        assertEquals("qq", sid[1]);
        assertEquals("1", sid[2]);
        assertEquals(login.last.getString("uid") + "," + sid[0] + ",qq,1", login.last.getString("ysdk_token"));

        Sdk.Results rsp = new Sdk.Results();
        YH_Platform.getInstance().onLoginRsp("u100", rsp);
        assertEquals(7, rsp.next());
        Sdk.await(() -> backend.received.stream().anyMatch(r -> r.path.equals("/account/uptoken")
                && "u100".equals(r.params.get("user_id"))));
    }
}
