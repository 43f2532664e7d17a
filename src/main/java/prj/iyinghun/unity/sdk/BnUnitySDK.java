/*
 * What a Unity game drives: each BnUnityAction runs the matching YH_Platform call on the game
 * Activity's UI thread and answers on the BnUnityCallBack that Unity handed in with the code and
 * data that came back. pay takes the order as a JSON object of the buy keys; getSDKConfigInfo
 * answers with the app id, the channel id and the init data the SDK holds.
 */
package prj.iyinghun.unity.sdk;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.InitEntity;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.unity.sdk.iapi.BnUnityAction;
import prj.iyinghun.unity.sdk.iapi.BnUnityCallBack;

public class BnUnitySDK implements BnUnityAction {
    /**
     * Used both to reach the UI thread and as the Activity handed to every YH_Platform call, so it
     * must stay the running game Activity.
     */
    private final Activity activity;
    /**
     * Each Unity action reports back on a different method of this one callback, such as
     * initCallBack or payCallBack.
     */
    private final BnUnityCallBack callBack;

    public BnUnitySDK(Activity activity, BnUnityCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    /**
     * runOnUiThread runs the action at once when already on the UI thread, and otherwise posts it.
     * Calls from Unity's own thread are therefore deferred, not run inline.
     */
    private void onUiThread(Runnable action) {
        activity.runOnUiThread(action);
    }

    @Override
    public void init(int cp_app_id, boolean is_portrait, String app_key, String cp_app_key) {
        // Only the portrait flag reaches the platform: true maps to PORTRAIT, false to LANDSCAPE.
        // Debug is always passed as false.
        final int orientation = is_portrait ? YH_Platform.PORTRAIT : YH_Platform.LANDSCAPE;
        onUiThread(new Runnable() {
            @Override
            public void run() {
                YH_Platform.getInstance().init(activity, orientation, false, gameVersion(), new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject data) {
                        callBack.initCallBack(code, data);
                    }
                });
            }
        });
    }

    private String gameVersion() {
        try {
            // The version name comes from the app's own package info.
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the game version is sent as an empty string instead of
            // failing init.
            return "";
        }
    }

    @Override
    public void logout() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                YH_Platform.getInstance().logout(activity, new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject data) {
                        callBack.logoutCallBack(code, data);
                    }
                });
            }
        });
    }

    @Override
    public void exit() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                YH_Platform.getInstance().exit(activity, new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject data) {
                        callBack.exitCallBack(code, data);
                    }
                });
            }
        });
    }

    @Override
    public void login() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                YH_Platform.getInstance().login(activity, new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject data) {
                        callBack.loginCallBack(code, data);
                    }
                });
            }
        });
    }

    @Override
    public void loginRsp(final String usrId) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                // The string Unity passes in as usrId goes on as the p argument of onLoginRsp.
                YH_Platform.getInstance().onLoginRsp(usrId, new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject data) {
                        callBack.loginRspCallBack(code, data);
                    }
                });
            }
        });
    }

    @Override
    public void pay(String clientOrderInfo) {
        // Filled before the Runnable is posted, and final so the posted code can use it.
        final HashMap<String, Object> params = new HashMap<>();
        try {
            JSONObject order = new JSONObject(clientOrderInfo);
            // Copies each top-level key with the value org.json parsed for it, so nested objects
            // stay JSONObjects. For example, {"money":6,"name":"gem"} gives money as an Integer 6
            // and name as the String "gem".
            for (Iterator<String> keys = order.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, order.get(key));
            }
        } catch (JSONException e) {
            // Malformed order JSON never reaches buy. The failure is answered at once on the
            // calling thread, with BUY_FAIL and the parser's message as msg.
            callBack.payCallBack(Constants.Buy.BUY_FAIL, MyCommon.jsonMsg(e.getMessage()));
            return;
        }
        onUiThread(new Runnable() {
            @Override
            public void run() {
                YH_Platform.getInstance().buy(activity, params, new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject data) {
                        callBack.payCallBack(code, data);
                    }
                });
            }
        });
    }

    @Override
    public void isShowGameSpiritButton() {
        // Answered synchronously on the calling thread, without going through the UI thread.
        callBack.isShowGameSpiritButtonCallBack(YH_Platform.getInstance().isShowGameSpiritButton());
    }

    @Override
    public void showGameSpirit() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                YH_Platform.getInstance().showGameSpirit(activity);
            }
        });
    }

    @Override
    public void getSDKConfigInfo() {
        // Reads the init data the SDK holds at the moment of the call.
        InitEntity initData = BnSdkData.getInstance().getInitData();
        JSONObject config = new JSONObject();
        try {
            config.put("game_url", initData.game_url);
            // exit_ad is added only when the init data has one, so Unity must treat that key as
            // optional.
            if (initData.exit_ad != null) {
                config.put("exit_ad", new JSONObject().put("status", initData.exit_ad.status)
                        .put("img", initData.exit_ad.img).put("url", initData.exit_ad.url));
            }
        } catch (JSONException e) {
            // A JSONException here is only printed, so the config sent below may hold only the
            // keys added before the error.
            e.printStackTrace();
        }
        // The answer carries the app id and the channel id from YH_Platform, and the config as a
        // JSON string, all on the calling thread.
        callBack.getSDKConfigInfoCallBack(YH_Platform.getInstance().getAppID(),
                YH_Platform.getInstance().getChannelID(), config.toString());
    }

    @Override
    public void showSvipWindow() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                YH_Platform.getInstance().showSvipWindow(activity);
            }
        });
    }

    @Override
    public void isShowSvipButton() {
        // Like isShowGameSpiritButton, this answers on the calling thread with the platform's
        // current flag.
        callBack.isShowSvipButtonCallBack(YH_Platform.getInstance().isShowSvipButton());
    }
}
