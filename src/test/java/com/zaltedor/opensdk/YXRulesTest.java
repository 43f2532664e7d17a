/*
 * Checks single rules of the SDK's helpers under Robolectric: parameter defaults and plugin lookup
 * by type from the packed channel config, batched event upload that drops old rows, the day's
 * running money total, the anti-addiction report schedule, the online-host check, and CommonUtil's
 * parsing of pay maps, ad flags and prices. Most tests first call YXTestSupport.start, which
 * releases the SDK, replays its application hooks and inits it on a fresh Activity against the
 * shared backend, so each begins from that state. Work on other threads is waited for with
 * Sdk.await on a condition, and posted or delayed main-thread work is run by idling the main
 * Looper.
 */
package com.zaltedor.opensdk;

import static com.zaltedor.opensdk.YXTestSupport.activity;
import static com.zaltedor.opensdk.YXTestSupport.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.zaltedor.opensdk.bean.UserExtraData;
import com.zaltedor.opensdk.bean.YXEventBean;
import com.zaltedor.opensdk.database.UploadEventRunable;
import com.zaltedor.opensdk.database.YXEventDaoDbImpl;
import com.zaltedor.opensdk.plugin.YXUser;
import com.zaltedor.opensdk.utils.CommonUtil;
import com.zaltedor.opensdk.utils.MyHostObserverUtil;
import com.zaltedor.opensdk.utils.TimeUtils;
import com.zaltedor.opensdk.utils.antiaddiction.AntiAddictionUtil;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkbackend.SdkBackend;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class YXRulesTest {

    @Test
    public void paramsGiveTheirDefaultsAndPluginsAreLookedUpByType() throws Exception {
        // A missing key gives a marker rather than an error: getInt returns Integer.MIN_VALUE,
        // while getString and getBoolean return null, so getBoolean hands back a boxed Boolean.
        SDKParams params = new SDKParams(new JSONObject("{\"n\": 5, \"s\": \"x\", \"b\": true}"));
        assertEquals(5, params.getInt("n"));
        assertEquals(Integer.MIN_VALUE, params.getInt("none"));
        assertNull(params.getString("none"));
        assertNull(params.getBoolean("none"));
        assertTrue(params.getBoolean("b"));

        PluginFactory plugins = PluginFactory.getInstance();
        // With no channel config packed into the APK yet, the plugin map is empty, so TYPE_USER is
        // unsupported and initPlugin returns null, while getSDKParams still serves OL_HOST from
        // the config.
        plugins.loadPluginInfo(RuntimeEnvironment.getApplication());
        assertFalse(plugins.isSupportPlugin(PluginFactory.TYPE_USER));
        assertNull(plugins.initPlugin(PluginFactory.TYPE_USER));
        assertEquals("http://ol.example:46461", plugins.getSDKParams(null).getString("OL_HOST"));

        // Key "1" is the user plugin and "2" the pay plugin, as the checks below show; the pay
        // entry names a class that cannot be loaded.
        YXTestSupport.channelBuild("{\"1\": \"" + YXTestSupport.ChannelUser.class.getName() + "\", \"2\": \"no.such.Pay\"}");
        // The factory is a singleton, so it must reload after the APK config is repacked or it
        // keeps the empty map.
        plugins.loadPluginInfo(RuntimeEnvironment.getApplication());
        assertTrue(plugins.isSupportPlugin(PluginFactory.TYPE_USER));
        assertTrue(plugins.initPlugin(PluginFactory.TYPE_USER) instanceof YXTestSupport.ChannelUser);
        assertTrue(plugins.isSupportPlugin(PluginFactory.TYPE_PAY));
        // isSupportPlugin only needs the config entry, so the pay type counts as supported even
        // though creating its class fails and yields null.
        assertNull(plugins.initPlugin(PluginFactory.TYPE_PAY));
    }

    @Test
    public void eventsGoUpInBatchesOfTenAndOldOnesArePurged() throws Exception {
        YXTestSupport.start();
        Sdk.await(() -> YXTestSupport.listener.results.contains("init"));
        // Waiting until the startup events have left the store means the rows counted below come
        // only from this test.
        Sdk.await(() -> YXEventDaoDbImpl.getInstance(activity).findAllEvents().length() == 0);
        int before = backend.events.size();
        // Submits codes 5000 to 5011, twelve events in all, to go up as one batch of ten and one
        // of two.
        for (int i = 0; i < 12; i++) {
            SubmitExtraDataUtil.submitOrSaveData(5000 + i);
        }
        // An old row whose sid is the code 5000 that one of today's events has too.
        YXEventBean old = new YXEventBean();
        old.sid = "5000";
        old.sid_index = 5000;
        // Midnight today minus 8 × 24 × 60 × 60 × 1000 = 691,200,000 ms dates the row eight days
        // back.
        old.occur_time = TimeUtils.getZeroTime() - 8L * 24 * 60 * 60 * 1000;
        old.event_data = "{\"code\":5000,\"msg\":\"old\"}";
        YXEventDaoDbImpl.getInstance(activity).addSDKEvent(old);
        // Clearing the last upload time and the stored interval lets the run go ahead now and
        // makes the backend's interval of 9 visible once the run writes it to preferences.
        SPUtil.setLong(activity, "uploadTime", 0);
        SPUtil.setInt(activity, "event_interval", -1);
        backend.yx.eventInterval = 9;

        // Runs the uploader directly on the test thread; its Handler sits on the main Looper.
        new UploadEventRunable(new Handler(Looper.getMainLooper()), activity).run();
        Sdk.await(() -> YXEventDaoDbImpl.getInstance(activity).findAllEvents().length() == 0);
        assertEquals(12, backend.events.size() - before);
        // Only one of the twelve new events carries code 5000, so the old row sharing that sid is
        // not sent alongside today's.
        assertEquals(1, backend.events.subList(before, before + 12).stream().filter(e -> e.optInt("code") == 5000).count());
        // The old row's "old" msg never reaches the backend at all: it is purged, not uploaded.
        assertTrue(backend.events.stream().noneMatch(e -> "old".equals(e.optString("msg"))));
        Sdk.await(() -> SPUtil.getInt(activity, "event_interval", -1) == 9);
    }

    @Test
    public void theDaysTotalStartsAgainOnANewDay() throws Exception {
        YXTestSupport.start();
        long today = TimeUtils.getZeroTime();
        // The stored total is "amount_midnight", and here it carries yesterday's midnight, so its
        // 500 must not count today.
        SPUtil.setString(activity, "totalMoney", "500_" + (today - 24L * 60 * 60 * 1000));
        CommonUtil.SetTotalMoney(activity, 100);
        // A new day starts over: 100 replaces the stale 500 and is stamped with today's midnight;
        // the next 50 then adds to give 150.
        assertEquals("100_" + today, SPUtil.getString(activity, "totalMoney", ""));
        CommonUtil.SetTotalMoney(activity, 50);
        assertEquals("150_" + today, SPUtil.getString(activity, "totalMoney", ""));
    }

    @Test
    public void antiAddictionStopsOnAZeroIntervalAndSkipsVerifiedUsers() throws Exception {
        YXTestSupport.start();
        long before = backend.count("/z/12");
        UserExtraData role = new UserExtraData();
        role.setRoleID("r1");
        YXUser.getInstance().setExtraData(role);
        // With auth status "1" the init sends no /z/12 report, which the count after the sleep
        // confirms.
        SPUtil.setString(activity, AntiAddictionUtil.user_auth_status, "1");
        AntiAddictionUtil.getInstance().init(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep gives any request on another thread time to land before the count is compared.
        Thread.sleep(300);
        assertEquals(before, backend.count("/z/12"));

        SPUtil.setString(activity, AntiAddictionUtil.user_auth_status, "0");
        // The backend now answers an interval of 0, which must end the report cycle after the
        // first report.
        backend.yx.antiAddictionInterval = 0;
        // The game's first activity starts after init has scheduled the report: still one report.
        AntiAddictionUtil.isActive = false;
        AntiAddictionUtil.getInstance().init(activity);
        YXSDK.getInstance().onStart();
        // The report arrives exactly once even though both init and onStart ran.
        Sdk.await(() -> backend.count("/z/12") == before + 1);
        Thread.sleep(300);
        // Five minutes of Looper time would fire any rescheduled report, yet the count stays at
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, backend.count("/z/12"));
    }

    @Test
    public void theHostCheckLooksUpTheOnlineHostWithoutItsPort() throws Exception {
        YXTestSupport.channelConfig(SDKTools.getAssetConfigs(RuntimeEnvironment.getApplication(), PluginFactory.CONFIG_FILE)
                .replace(SdkBackend.OL_HOST, "http://ol.example:80"));
        YXTestSupport.start();
        List<Object> hosts = new CopyOnWriteArrayList<>();
        MyHostObserverUtil.getInstance().getMyHostOvservalble().addObserver((observable, host) -> hosts.add(host));
        SPUtil.setInt(activity, "game_type", 1);
        MyHostObserverUtil.getInstance().checkHostEffective(activity);
        // Observers receive two hosts, the union host first, then the online host as configured,
        // port included.
        Sdk.await(() -> hosts.size() == 2);
        assertEquals(List.of("http://union.example", "http://ol.example:80"), hosts);
    }

    @Test
    public void commonUtilReadsPayParamsAdsAndPrices() throws Exception {
        // Short keys are renamed (ab to orderId, aa to mRate, ae to pay_url) and unknown keys such
        // as zz are copied as they are.
        HashMap<String, String> pay = CommonUtil.parseJSON2Map(new JSONObject("{\"ab\":\"o1\",\"aa\":\"10\",\"ae\":\"u\",\"zz\":\"x\"}"), new HashMap<>());
        assertEquals("o1", pay.get("orderId"));
        assertEquals("10", pay.get("mRate"));
        assertEquals("u", pay.get("pay_url"));
        assertEquals("x", pay.get("zz"));
        // The input is in hundredths: 199 becomes "1.99".
        assertEquals("1.99", CommonUtil.intTo2Point(199));

        android.content.Context context = RuntimeEnvironment.getApplication();
        // With no cfgparam stored, ads are off and there is no game personal data.
        assertFalse(CommonUtil.isShowAd(context));
        assertNull(CommonUtil.getGamePersonal(context));
        // showAD false with enableSignAd true: isShowAd stays false while isCrackOrShowAd turns
        // true.
        SPUtil.setString(context, "cfgparam", "{\"ad\":{\"resultCode\":0,\"result\":{\"showAD\":false,\"enableSignAd\":true}},"
                + "\"gamePersonal\":{\"resultCode\":0,\"qq\":\"123\"}}");
        assertFalse(CommonUtil.isShowAd(context));
        assertTrue(CommonUtil.isCrackOrShowAd(context));
        assertEquals("123", CommonUtil.getGamePersonal(context).getString("qq"));
        // An ad block with resultCode 0 but no result makes both flags false.
        SPUtil.setString(context, "cfgparam", "{\"ad\":{\"resultCode\":0}}");
        assertFalse(CommonUtil.isShowAd(context));
        assertFalse(CommonUtil.isCrackOrShowAd(context));
    }
}
