/*
 * Lazily created singleton that links the host Application and Activity to the SDK's plugins. The
 * application hooks load the plugin configuration and create the application listeners named in
 * meta-data. init(Activity) stores the Activity and starts the user, pay and share plugins. Plugin
 * results then come back through onInitResult, onLoginResult, onPayResult and the other
 * dispatchers to every registered IYXSDKListener, while Activity lifecycle calls are passed on to
 * each IActivityCallback. Configuration lives in developInfo, and the getters return fixed
 * defaults while it is null, so onAppAttachBaseContext must run first, and init(Activity) must run
 * before initTask or the activities requests.
 */
package com.zaltedor.opensdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zaltedor.opensdk.database.UploadEventRunable;
import com.zaltedor.opensdk.interfaces.ExitIAPListener;
import com.zaltedor.opensdk.plugin.YXAppEvents;
import com.zaltedor.opensdk.plugin.YXCrash;
import com.zaltedor.opensdk.plugin.YXPay;
import com.zaltedor.opensdk.plugin.YXPush;
import com.zaltedor.opensdk.plugin.YXShare;
import com.zaltedor.opensdk.plugin.YXUser;
import com.zaltedor.opensdk.utils.CommonUtil;
import com.zaltedor.opensdk.utils.DeviceUtil;
import com.zaltedor.opensdk.utils.GameState;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.PermissionYXUtil;
import com.zaltedor.opensdk.utils.YXCache;
import com.zaltedor.opensdk.utils.antiaddiction.AntiAddictionUtil;
import com.zaltedor.opensdk.utils.files.CacheUtil;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.zaltedor.opensdk.utils.net.CheckUpdateHttpAsyncTask;
import com.zaltedor.opensdk.utils.net.GetActivitiesAT;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class YXSDK {
    /**
     * Log tag used by most LogUtil calls in this class.
     */
    static String TAG = YXSDK.class.getSimpleName();
    /**
     * Created on the first getInstance call and never reset by this class.
     */
    private static YXSDK instance;
    private String sdkUserID = null;
    /**
     * Plugin configuration. onAppAttachBaseContext assigns it directly, and getSDKParams fills it
     * lazily; every id getter below reads it and falls back to a default while it is null.
     */
    private SDKParams developInfo;
    /**
     * Activity stored by init; initTask takes its main looper, and the permission, update and
     * activities calls pass it on.
     */
    private Activity context;
    private Application application;
    private Bundle metaData;
    private String channelNo;
    private String AID;
    public boolean haveExit = false;
    /**
     * Makes onInitResult run the init chain only once; release clears it so a later onInitResult
     * runs the chain again.
     */
    boolean isInit = false;
    /**
     * Bound to the main looper when the instance is built, so runOnMainThread works from any
     * calling thread.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Game-facing listeners; every result dispatcher notifies them in registration order.
     */
    List<IYXSDKListener> listeners = new ArrayList<IYXSDKListener>();
    private List<IActivityCallback> activityCallbacks = new ArrayList<IActivityCallback>(1);
    /**
     * Rebuilt from meta-data on each onAppAttachBaseContext call, then driven by onAppCreate and
     * onAppConfigurationChanged.
     */
    private List<IApplicationListener> applicationListeners = new ArrayList<IApplicationListener>(2);
    /**
     * Stays null until the first setPayListActivityCallbacks call, so payListResume and
     * payListStop do nothing before then.
     */
    private List<IActivityCallback> payListActivityCallbacks;

    private YXSDK() {

    }

    public static YXSDK getInstance() {
        if (instance == null) {
            instance = new YXSDK();
        }
        return instance;
    }

    /**
     * Returns the cached developInfo, or else asks PluginFactory using the stored Activity and
     * caches the answer. When the factory yields null, an empty SDKParams is used instead, so
     * callers never get null back.
     */
    public SDKParams getSDKParams() {

        if (developInfo == null) {
            developInfo = PluginFactory.getInstance().getSDKParams(context);
            if (developInfo == null) {
                developInfo = new SDKParams();
            }
        }

        return developInfo;
    }


    /**
     * SDK_CHANNELID, or 0 when the key is absent or the params are not loaded yet.
     */
    public int getCurrChannel() {
        if (developInfo != null && developInfo.contains("SDK_CHANNELID")) {
            return developInfo.getInt("SDK_CHANNELID");
        }
        return 0;
    }

    /**
     * Defaults to 1 rather than 0, the same as getSubSDKAppId.
     */
    public int getSubChannelID() {
        if (developInfo != null && developInfo.contains("SDK_SUB_CHANNELID")) {
            return developInfo.getInt("SDK_SUB_CHANNELID");
        }
        return 1;
    }


    /**
     * 获取SDKMeta中的appid
     */
    public int getSDKAppID() {
        if (developInfo != null && developInfo.contains("SDK_APPID")) {
            return developInfo.getInt("SDK_APPID");
        }
        return 0;
    }

    /**
     * 返回给游戏使用的appid，优先取SDK_APPID_To_CP，其次SDK_APPID
     */
    public int getCKAppID() {
        return getGameID();
    }

    /**
     * SDK_APPID_To_CP takes precedence; for example, with both keys set to 10 and 20, the result
     * is the SDK_APPID_To_CP value. Without either key the result is 0.
     */
    public int getGameID() {
        if (developInfo != null && developInfo.contains("SDK_APPID_To_CP")) {
            return developInfo.getInt("SDK_APPID_To_CP");
        } else if (developInfo != null && developInfo.contains("SDK_APPID")) {
            return developInfo.getInt("SDK_APPID");
        }
        return 0;
    }

    public int getSubCKAppId() {
        return getSubSDKAppId();
    }

    public int getSubSDKAppId() {
        if (developInfo != null && developInfo.contains("SDK_SUB_APPID")) {
            return developInfo.getInt("SDK_SUB_APPID");
        } else {
            return 1;
        }
    }

    /**
     * Defaults to 3 when EVENT_INTERVAL is absent or developInfo is null.
     */
    public int getEventUploadInterval() {
        int interval = 3;
        if (developInfo != null && developInfo.contains("EVENT_INTERVAL")) {
            interval = developInfo.getInt("EVENT_INTERVAL");
        }
        return interval;
    }

    /**
     * Ignores null and duplicates, so each listener gets each event once.
     */
    public void setSDKListener(IYXSDKListener listener) {
        if (listeners.contains(listener) || listener == null) {
            return;
        }
        listeners.add(listener);
    }

    public void setActivityCallback(IActivityCallback callback) {
        if (activityCallbacks.contains(callback) || callback == null) {
            return;
        }
        activityCallbacks.add(callback);
    }

    public Application getApplication() {
        return application;
    }


    public String getSDKUserID() {
        return sdkUserID;
    }

    public String getChannelNo() {
        return channelNo;
    }


    public String getAID() {
        return AID;
    }

    public void setAID(String aID) {
        AID = aID;
    }

    /**
     * 获取SDK开关url
     */
    public String getSdkSwichUrl() {
        // Precedence is the META-INF config value, then the SdkSwichUrl param, then an empty
        // string. Any non-null META-INF value, even an empty one, wins over the param.
        String sdk = SDKTools.get_META_INF_Configs(context, "SdkSwichUrl");

        if (sdk == null) {
            if (developInfo != null && developInfo.contains("SdkSwichUrl")) {
                if (developInfo.getString("SdkSwichUrl") == null) {
                    sdk = "";
                } else {
                    sdk = developInfo.getString("SdkSwichUrl");
                }
            } else {
                sdk = "";
            }
        }

        return sdk;
    }

    /**
     * 获取Host配置url
     */
    public String getOLHost() {
        // Resolved the same way as getSdkSwichUrl, with OL_HOST as the key.
        String olHost = SDKTools.get_META_INF_Configs(context, "OL_HOST");

        if (olHost == null) {
            if (developInfo != null && developInfo.contains("OL_HOST")) {
                if (developInfo.getString("OL_HOST") == null) {
                    olHost = "";
                } else {
                    olHost = developInfo.getString("OL_HOST");
                }
            } else {
                olHost = "";
            }
        }
        return olHost;
    }


    /**
     * 是否是网游
     */
    public boolean isOnlineGame() {
        return true;
    }

    /**
     * Expects onAppAttachBaseContext to have filled applicationListeners already. The push and
     * crash plugins start before any listener's onProxyCreate, and the time each listener takes is
     * logged.
     */
    public void onAppCreate(Application application) {
        this.application = application;
        LogUtil.i(TAG, "onAppCreate applicationListeners.size=" + applicationListeners.size());
        YXPush.getInstance().init();
        YXCrash.getInstance().init();
        for (IApplicationListener lis : applicationListeners) {
            LogUtil.i("mytime", "onAppCreate IApplicationListener=" + lis);
            long firstTime = System.currentTimeMillis();
            lis.onProxyCreate();
            LogUtil.i("mytime", (lis.getClass().getName() + "时间=" + (System.currentTimeMillis() - firstTime)));
        }
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        long firstTime = System.currentTimeMillis();
        LogUtil.i(TAG, "YXSDK.onAppAttachBaseContext()");
        this.application = application;

        // Stores the first-start time only once: a negative stored value, which is what the -1
        // default gives when nothing is stored, means this is the first launch.
        if (SPUtil.getLong(application, "userFirstStartTime", -1L) < 0L) {
            SPUtil.setLong(application, "userFirstStartTime", System.currentTimeMillis());
        }
        LogUtil.iT(TAG, "当前启动时间：" + firstTime);
        // Unlike the first-start time, this one is overwritten on every attach.
        SPUtil.setLong(base, "currentStartTime", firstTime);

        // Cleared first, so a repeated attach does not add the same listener classes twice.
        applicationListeners.clear();
        // Plugin info must load before the params and meta-data are read from PluginFactory.
        // developInfo is assigned here directly, without the empty-params fallback of
        // getSDKParams, so it stays null when the config has no params.
        PluginFactory.getInstance().loadPluginInfo(base);
        developInfo = PluginFactory.getInstance().getSDKParams(base);
        LogUtil.i(TAG, "developInfo==" + developInfo);

        metaData = PluginFactory.getInstance().getMetaData(base);
        if (metaData != null && metaData.size() > 0) {
            Set<String> keySet = metaData.keySet();
            for (String key : keySet) {
                LogUtil.iT(TAG, "Application key:" + key);
                // Any key containing _YApplication names a class to instantiate. Its value goes to
                // SDKTools.newApplicationInstance, and a null result is skipped.
                if (key.contains("_YApplication")) {
                    String value = (String) metaData.get(key);
                    IApplicationListener applicationListener = SDKTools
                            .newApplicationInstance(value);
                    if (applicationListener != null) {
                        applicationListeners.add(applicationListener);
                    }
                }
            }
        }
        // Attach callbacks fire only after all listeners have been collected.
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyAttachBaseContext(base);
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyConfigurationChanged(newConfig);
        }
    }


    /**
     * Must run before the init chain, because initTask and the permission and activities steps use
     * the stored Activity. The user, pay and share plugins are initialised in that order, and
     * GameState.gameLastAction is set to 1.
     */
    public void init(Activity context) {
        this.context = context;
        YXUser.getInstance().init();
        YXPay.getInstance().init();
        YXShare.getInstance().init();
        GameState.gameLastAction = 1;
    }

    /****升级检测***/
    private void checkUpdate(final InitResult result, final List<IYXSDKListener> listeners) {
        Activity activity = getInstance().getContext();
        JSONObject request = new JSONObject();
        try {
            request.put("a", getInstance().getSDKAppID());
            request.put("b", getInstance().getSubSDKAppId());
            request.put("c", getInstance().getCurrChannel());
            request.put("d", DeviceUtil.getVersionCode(activity));
            request.put("e", DeviceUtil.getIMEI(activity));
            LogUtil.iT(TAG, "request:" + request.toString());
            LogUtil.iT(TAG, "VersionName:" + DeviceUtil.getVersionName(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new CheckUpdateHttpAsyncTask<>(activity, result, listeners).execute(request);
    }


    UploadEventRunable uploadEventRunable;
    private Handler handler;

    /**
     * 启动任务
     */
    final void initTask() {
        handler = new Handler(context.getMainLooper());
        uploadEventRunable = new UploadEventRunable(handler, context);
        handler.post(uploadEventRunable);
    }

    /**
     * 游戏调用退出
     **/
    public void exitGame(ExitIAPListener exitIAPListener) {
        YXUser.getInstance().exit(exitIAPListener);
    }


    /**
     * Always posts, even when called on the main thread, so the runnable runs later and never
     * inline.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (context != null) {
            context.runOnUiThread(runnable);
        }
    }

    public Activity getContext() {
        return context;
    }


    /**
     * Code 11 clears the cached dialog and the pending pay params. Code 5 submits msg with type
     * 208 before the listeners hear of it. Every code, these two included, then reaches every
     * listener.
     */
    public void onResult(int code, String msg) {
        if (code == 11) { //返回11，清除内容
            YXCache.getInstance().removeInternatDialog();
            YXPay.getInstance().setPayParams(null);
        }
        if (code == 5) {
            SubmitExtraDataUtil.submitOrSaveData(null, 208, null, null, msg, null);
        }

        for (IYXSDKListener listener : listeners) {
            listener.onResult(code, msg);
        }
    }

    /**
     * A stored change_ck_account of 1 skips the update check. Otherwise, a checkUpdate param that
     * reads as Integer.MIN_VALUE or 0 runs checkUpdate, and any other value, such as 1, goes
     * straight to the permission step.
     */
    public void onInitResult(InitResult result) {
        LogUtil.iT(TAG, "listeners.size()=" + listeners.size());

        if (!isInit) {
            isInit = true;

            int changeYX = SPUtil.getInt(getInstance().getApplication(), "change_ck_account", 0);
            if (changeYX == 1) {
                initRequestPermisson(result);

                return;
            }
            if (Integer.MIN_VALUE == getInstance().getSDKParams().getInt("checkUpdate")
                    || getInstance().getSDKParams().getInt("checkUpdate") == 0) {
                checkUpdate(result, listeners);
                return;
            }
            initRequestPermisson(result);
        }
    }

    /**
     * When plugin type 1 is supported and both the device and the target SDK are at 23 or above,
     * the Activity is handed to PermissionYXUtil.initPersion and onInitRequestPermissonResult is
     * not called here. In every other case the init finishes at once.
     */
    public void initRequestPermisson(InitResult result) {

        if (PluginFactory.getInstance().isSupportPlugin(1)) {

            int sdkVersion = context.getApplicationInfo().targetSdkVersion;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && sdkVersion >= Build.VERSION_CODES.M) {

                PermissionYXUtil.initPersion(context);
            } else {

                onInitRequestPermissonResult(result);
            }
        } else {

            onInitRequestPermissonResult(result);
        }
    }

    /**
     * The steps run on the main looper in this order: event plugin init, the two data submissions,
     * initTask, the listeners' onInitResult, and the activities list when isActivities is 1.
     * Upload tasks have therefore started before any listener learns that init is done.
     */
    public void onInitRequestPermissonResult(final InitResult result) {
        LogUtil.iT(TAG, "onInitRequestPermissonResult");
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                YXAppEvents.getInstance().init();
                SubmitExtraDataUtil.submitOrSaveData(1);
                SubmitExtraDataUtil.submitExtraData(null, 0);
                initTask();

                for (IYXSDKListener listener : listeners) {
                    LogUtil.i(TAG, "listener=" + listener);
                    listener.onInitResult(result);
                }

                if (YXSDK.getInstance().getSDKParams().getInt("isActivities") == 1) {
                    initActivitiesList(false, "");
                }
                return;
            }
        });
    }

    /**
     * Every value is sent as a string under the keys a, b, d and e; there is no c key, unlike the
     * update request.
     */
    public void initActivitiesList(boolean showDialog, String id) {

        JSONObject params = new JSONObject();
        try {

            params.put("a", "" + getSDKAppID());
            params.put("b", "" + getSubSDKAppId());
            params.put("d", "" + getCurrChannel());
            params.put("e", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.iT(TAG, "params:" + params);
        new GetActivitiesAT(context, showDialog).execute(params);
    }

    /**
     * Same request as the two-argument overload, but the role, server and area go to
     * GetActivitiesAT.
     */
    public void initActivitiesList(boolean showDialog, String id, String roleId, String serverId, String fromArea) {

        JSONObject params = new JSONObject();
        try {

            params.put("a", "" + getSDKAppID());
            params.put("b", "" + getSubSDKAppId());
            params.put("d", "" + getCurrChannel());
            params.put("e", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.iT("YXSDK", "params:" + params);
        new GetActivitiesAT(context, showDialog, roleId, serverId, fromArea).execute(params);
    }


    /**
     * Submits with 248 before any listener sees the login result.
     */
    public void onLoginResult(LoginResult result) {
        SubmitExtraDataUtil.submitOrSaveData(248);
        for (IYXSDKListener listener : listeners) {
            listener.onLoginResult(result);
        }
    }

    public void onSwitchAccount() {
        for (IYXSDKListener listener : listeners) {
            listener.onSwitchAccount();
        }
    }

    public void onSwitchAccount(LoginResult loginResult) {
    }

    /**
     * Listeners are told of the logout before AntiAddictionUtil's task is stopped and the user's extra
     * data is cleared.
     */
    public void onLogout() {
        for (IYXSDKListener listener : listeners) {
            LogUtil.iT(TAG, "onLogout");
            listener.onLogout();
        }
        AntiAddictionUtil.getInstance().stopTask();
        YXUser.getInstance().setExtraData(null);
    }

    /**
     * Clears the cached dialog and the pay params, then tallies the payment once (the day's total
     * only for pay SDK types 101..106) before the listeners are told.
     */
    public void onPayResult(PayResult result) {
        /**
         * 清除缓存
         */
        YXCache.getInstance().removeInternatDialog();
        YXPay.getInstance().setPayParams(null);

        LogUtil.iT("YXSDK onPayResult listeners'size == ", listeners.size());

        if (result.getPaySdkType() > 100 && result.getPaySdkType() <= 106) {
            CommonUtil.SetTotalMoney(context, result.getPrice());
        }
        CacheUtil.setUserTotalMoney(context, result.getPrice());
        for (IYXSDKListener listener : listeners) {
            listener.onPayResult(result);

        }

    }

    /**
     * Forwards to the callbacks in the order they were registered.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtil.iT("YXSDK onActivityResult == ", requestCode + "  " + resultCode + "  " + data);
        if (activityCallbacks != null) {

            for (IActivityCallback callback : activityCallbacks) {

                LogUtil.iT("callback onActivityResult == ", callback.getClass());
                LogUtil.iT("callback onActivityResult == ", requestCode + "  " + resultCode + "  " + data);
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Checks each entry for null, even though setActivityCallback already rejects null.
     */
    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                LogUtil.iT("onBackPressed callback == ", callback);
                if (callback != null) callback.onBackPressed();
            }
        }
    }

    public void onCreate() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onCreate();
            }
        }
    }

    public void onStart() {
        if (activityCallbacks != null) {

            for (IActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }

    public void onResume() {
        LogUtil.iT("onResume activityCallbacks size == ", activityCallbacks.size());
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
        }
    }

    public void onNewIntent(Intent newIntent) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(newIntent);
            }
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    public void onDestroy() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }
    }

    /**
     * SDK释放
     */
    public void release() {

        LogUtil.iT(TAG, "release call");
        isInit = false;
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }
    }


    public void onRestart() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }

        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(newConfig);

            }

        }
    }

    /**
     * Drives only the pay-list callbacks, never the main activityCallbacks list.
     */
    public void payListResume() {
        if (payListActivityCallbacks != null) {
            for (IActivityCallback callback : payListActivityCallbacks) {
                callback.onResume();

            }

        }
    }

    public void payListStop() {
        if (payListActivityCallbacks != null) {
            for (IActivityCallback callback : payListActivityCallbacks) {
                callback.onStop();

            }

        }
    }

    /**
     * The list is created before the null check, so even a null argument leaves an empty list
     * behind.
     */
    public void setPayListActivityCallbacks(IActivityCallback callback) {
        if (payListActivityCallbacks == null) {
            payListActivityCallbacks = new ArrayList<IActivityCallback>(5);
        }
        if (payListActivityCallbacks.contains(callback) || callback == null) {
            return;
        }
        payListActivityCallbacks.add(callback);
    }


}
