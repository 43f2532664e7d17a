/*
 * Exercises the platform's own screens with Robolectric against the fake backend: the exit dialog
 * with and without its downloaded ad, the init error page with its close paths and link handling,
 * and the real-name form with and without a login. Dialog screens are found as fragments by tag
 * through shown(), which counts a screen only while its dialog is showing. The real-name form is
 * hosted in the Host activity, which records when the form asks to go back. Platform results are
 * read in order from Sdk.Results.
 */
package com.jaltano.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltano.bn.ui.RealNameFragment;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.ui.webview.BnFullscreenWebDialog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.UIManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.ibn.BN_YingHunSDK;
import sdkbackend.SdkBackend;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class BnScreensTest {
    /** A container Activity that hosts a Bn screen and goes back when the screen asks. */
    public static class Host extends Activity implements FragmentIntent {
        /**
         * Set by backFragment. Tests wait on it to see that a submitted form asked to leave.
         */
        boolean back;

        @Override
        public void backFragment() {
            back = true;
        }
    }

    private SdkBackend backend;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        backend = Sdk.backend();
        activity = Sdk.activity();
        YH_Platform.getInstance().onCreate(activity);
        // Clears the stored exit picture path, so a path left over in the shared data can't
        // satisfy the download wait in an exit test.
        BnSdkData.getInstance().setExitGamePicPath(null);
    }

    private int init() throws Exception {
        Sdk.Results init = new Sdk.Results();
        YH_Platform.getInstance().init(activity, 6, false, "1.0", init);
        return init.next();
    }

    private <T extends DialogFragment> T shown(String tag) {
        // Idling the main looper first lets pending fragment transactions and dialog shows run
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        @SuppressWarnings("unchecked")
        T dialog = (T) activity.getFragmentManager().findFragmentByTag(tag);
        // Returns null both when no fragment has the tag and when its dialog is gone or hidden, so
        // assertNull(shown(tag)) means the screen is closed.
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    private View view(DialogFragment dialog, String id) {
        // Views are found by resource name through UIManager.getID, inside the fragment's dialog
        // rather than the Activity.
        return dialog.getDialog().findViewById(UIManager.getID(activity, id));
    }

    @Test
    public void exitDialogShowsTheDownloadedAdAndReportsQuit() throws Exception {
        // Init answers 64 here. The test then waits until the exit ad's picture path is set, so
        // the exit dialog can show the image.
        assertEquals(64, init());
        Sdk.await(() -> BnSdkData.getInstance().getExitGamePicPath() != null);
        Sdk.Results exit = new Sdk.Results();
        YH_Platform.getInstance().exit(activity, exit);
        ExitGameDialogFragment dialog = shown("exit_game");
        // With a picture present, the ad image shows and the plain text content is hidden.
        assertEquals(View.VISIBLE, view(dialog, BnR.id.adImage).getVisibility());
        assertEquals(View.GONE, view(dialog, BnR.id.content).getVisibility());
        // Tapping the ad opens a VIEW intent for the backend's ad URL.
        view(dialog, BnR.id.adImage).performClick();
        Intent ad = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        assertEquals(SdkBackend.BN_HOST + "/ad", ad.getDataString());

        // Cancel completes exit with 27 and closes the dialog.
        view(dialog, BnR.id.cancelButton).performClick();
        assertEquals(27, exit.next());
        assertNull(shown("exit_game"));
    }

    @Test
    public void exitDialogWithoutAnAdShowsTheTextAndCanBeClosed() throws Exception {
        // An exit ad status of "0" makes the dialog fall back to its text content.
        backend.games.get(Sdk.APP_ID).exitAdStatus = "0";
        init();
        Sdk.Results exit = new Sdk.Results();
        // Calls the BN_YingHunSDK adapter directly, not through YH_Platform.
        new BN_YingHunSDK().exit(activity, exit);
        ExitGameDialogFragment dialog = shown("exit_game");
        assertEquals(View.GONE, view(dialog, BnR.id.adImage).getVisibility());
        assertEquals(View.VISIBLE, view(dialog, BnR.id.content).getVisibility());
        view(dialog, BnR.id.confirmButton).performClick();
        assertNull(shown("exit_game"));
        // Confirm closes the dialog without delivering any exit result.
        assertTrue(exit.isEmpty());
    }

    private WebView errorPage(Sdk.Results init) throws Exception {
        // Gives the backend a closed-game page, so init shows the init_error screen with this HTML
        // instead of completing.
        backend.games.get(Sdk.APP_ID).closedPage = "<html><body>维护中 <a href='https://m.sdkserver.example/notice'>公告</a></body></html>";
        YH_Platform.getInstance().init(activity, 6, false, "1.0", init);
        Sdk.await(() -> shown("init_error") != null);
        // The page is the first child of the web container, and it was loaded from data, not from
        // a URL.
        return (WebView) ((ViewGroup) view(shown("init_error"), BnR.id.webContainer)).getChildAt(0);
    }

    @Test
    public void initErrorPageClosesWithInitFail() throws Exception {
        Sdk.Results init = new Sdk.Results();
        WebView page = errorPage(init);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("维护中"));
        view(shown("init_error"), BnR.id.closeButton).performClick();
        // Closing the error page fails init with 65. The same Results object is reused for the
        // back-key case below.
        assertEquals(65, init.next());

        errorPage(init);
        // A back key release on the dialog also answers 65 and dismisses the screen.
        shown("init_error").getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(65, init.next());
        assertNull(shown("init_error"));
    }

    @Test
    public void initErrorPageActions() throws Exception {
        Sdk.Results init = new Sdk.Results();
        WebView page = errorPage(init);
        // An http link is handled in the app: it opens the full-screen web dialog on that URL, and
        // init gets no result.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://m.sdkserver.example/notice"));
        BnFullscreenWebDialog full = shown("fullscreen_web_dialog");
        WebView fullPage = (WebView) ((ViewGroup) view(full, BnR.id.webContainer)).getChildAt(0);
        assertEquals("https://m.sdkserver.example/notice", shadowOf(fullPage).getLastLoadedUrl());
        assertTrue(init.isEmpty());

        // A bnsdk go link is also taken over without a result. about:blank returns false, so the
        // WebView loads it itself.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "bnsdk://go?url=https%3A%2F%2Fa.example%2Fp"));
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "about:blank"));
        assertTrue(init.isEmpty());
        // A bnsdk close link ends init with 65, like the close button.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "bnsdk://close?count=1"));
        assertEquals(65, init.next());
    }

    private RealNameFragment form(Host host) {
        RealNameFragment form = RealNameFragment.newInstance();
        form.setFragmentIntent(host);
        // commitNow attaches the form at once, so its views exist as soon as this returns.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        return form;
    }

    private View view(Host host, String id) {
        return host.findViewById(UIManager.getID(host, id));
    }

    @Test
    public void realNameFormVerifiesTheAccount() throws Exception {
        init();
        Sdk.Results login = new Sdk.Results();
        YH_Platform.getInstance().login(activity, login);
        ShadowDialog.getLatestDialog().findViewById(UIManager.getID(activity, "iyh_btn_qq_login")).performClick();
        assertEquals(0, login.next());
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        form(host);
        // The account line is built from the uid in the last login result, and submit is clickable
        // because a login exists.
        assertEquals("您的游戏账号：" + login.last.getString("uid"), ((TextView) view(host, BnR.id.accountText)).getText().toString());
        assertTrue(view(host, BnR.id.submitButton).isClickable());

        EditText name = (EditText) view(host, BnR.id.nameEdit);
        EditText id = (EditText) view(host, BnR.id.idCardEdit);
        // A name of only spaces leaves the clear button hidden and fails the name check, so
        // whitespace counts as empty.
        name.setText("   ");
        assertEquals(View.GONE, view(host, BnR.id.nameClear).getVisibility());
        view(host, BnR.id.submitButton).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        name.setText("张三");
        assertEquals(View.VISIBLE, view(host, BnR.id.nameClear).getVisibility());
        view(host, BnR.id.submitButton).performClick();
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());

        id.setText("110105194912310021");
        view(host, BnR.id.submitButton).performClick();
        // A progress dialog shows while the id is checked. The backend rejects this number, so the
        // form stays open and back stays false.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Sdk.await(() -> "身份信息不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(host.back);

        // Differs from the rejected number only in its last character. This one is accepted: the
        // form goes back, auth is set and the id is stored as real_id.
        id.setText("11010519491231002X");
        view(host, BnR.id.submitButton).performClick();
        Sdk.await(() -> host.back);
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(BnSdkStateManager.getInstance().isAuth);
        assertEquals("11010519491231002X", BnSdkData.getInstance().getAccountInfo().real_id);

        // A fresh form fills in the stored name and id with both clear buttons visible. Clearing
        // the id empties the field and hides its own button.
        Host again = Robolectric.buildActivity(Host.class).setup().get();
        form(again);
        assertEquals("张三", ((EditText) view(again, BnR.id.nameEdit)).getText().toString());
        assertEquals(View.VISIBLE, view(again, BnR.id.nameClear).getVisibility());
        assertEquals(View.VISIBLE, view(again, BnR.id.idClear).getVisibility());
        view(again, BnR.id.idClear).performClick();
        assertEquals("", ((EditText) view(again, BnR.id.idCardEdit)).getText().toString());
        assertEquals(View.GONE, view(again, BnR.id.idClear).getVisibility());
    }

    @Test
    public void realNameFormWithoutALoginShowsTheError() {
        // Without a channel login entity, the account line shows the error text in the errorText
        // color, and submit is not clickable.
        BnSdkData.getInstance().setChannelLoginEntity(null);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        form(host);
        TextView account = (TextView) view(host, BnR.id.accountText);
        assertEquals("获取用户信息失败，请重新退出登录", account.getText().toString());
        assertEquals(host.getColor(UIManager.getColor(host, BnR.color.errorText)), account.getCurrentTextColor());
        assertFalse(view(host, BnR.id.submitButton).isClickable());
    }
}
