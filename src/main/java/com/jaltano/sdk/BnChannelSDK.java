/*
 * Drives the one channel that Instantializer supplies and hands each channel result to the game's
 * ICallback with the channel's own code. Init first asks the Bn backend for the game's init data
 * (game page, exit ad) and shows the page it is refused with; buy first has the backend create
 * the order whose id and notify url the channel pays against; exit shows the exit dialog where the
 * channel has none. Role, order and task reports and the Activity lifecycle go to the channel
 * unchanged; runtime permissions are asked for here and answered with PERMISSION_SUCCESS or
 * PERMISSION_FAIL.
 */
package com.jaltano.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.jaltano.channel.sdk.ChannelAPI;
import com.jaltano.channel.sdk.ChannelCallback;
import com.jaltano.channel.sdk.ChannelManager;
import com.jaltano.channel.sdk.ChannelUserInfo;
import com.jaltano.channel.sdk.Instantializer;
import com.jaltano.channel.sdk.Log;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.ChannelLoginEntity;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.ui.ExitGameDialogFragment;
import com.jaltano.sdk.ui.InitDismissListener;
import com.jaltano.sdk.ui.WebErrorDialogFragment;
import com.jaltano.sdk.utils.BnSdkStateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.MyCommon;

/**
 * It is one shared instance whose channel is fixed when that instance is built.
 */
public class BnChannelSDK {
    public static final String INIT_URL = "https://m.sdkserver.example/sdk/init";
    public static final String ORDER_URL = "https://m.sdkserver.example/sdk/order";
    /** Backend answer code for success. */
    public static final int CODE_OK = 1;
    /**
     * 0x42 is request code 66; onRequestPermissionsResult ignores answers carrying any other code.
     */
    public static final int PERMISSION_REQUEST_CODE = 0x42;
    /**
     * Every exit ad download writes to this one file name in the app's files directory.
     */
    private static final String EXIT_AD_FILE = "bn_exit_ad";

    private static final BnChannelSDK instance = new BnChannelSDK();
    /**
     * Instantializer runs once, when the static instance is created on first use of the class.
     */
    private final ChannelAPI channel = Instantializer.instantialize();
    /**
     * This holds the callback of the latest permission request; a newer request replaces it.
     */
    private ICallback permissionCallback;

    public static BnChannelSDK getInstance() {
        return instance;
    }

    /** Hands a channel result to the game's callback unchanged. */
    private static ChannelCallback forward(final ICallback callback) {
        return new ChannelCallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                callback.onFinished(code, data);
            }
        };
    }

    /** The request parameters every backend call carries, signed. */
    public static HashMap<String, Object> signed(Map<String, Object> values) {
        // Example: values {game_version=1.0.0} give params app_id, game_id, channel and
        // game_version. sign is the MD5 of "app_id=…&channel=…&game_id=…&game_version=1.0.0"
        // followed by the signing key, and then every value is percent-encoded.
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", ChannelManager.getInstance().getAppId());
        params.put("game_id", ChannelManager.getInstance().getGameId());
        params.put("channel", ChannelManager.getInstance().getChannel());
        // Caller values are put after the three common ones, so a caller key such as "channel"
        // overrides them.
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
        }
        // The sign is computed over the unencoded values. Since it is lowercase hex, the encoding
        // pass leaves it as it is.
        params.put("sign", ChannelManager.getSign(params));
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // setValue during entrySet iteration is allowed on a HashMap and changes no keys.
            entry.setValue(ChannelManager.percentEncode(String.valueOf(entry.getValue())));
        }
        return params;
    }

    public void init(final Activity a, final int orientation, boolean debug, String gameVersion, final ICallback callback) {
        // The Activity has to be set before signed runs, because getAppId, getGameId and getSign
        // read the manifest through it.
        ChannelManager.getInstance().setActivity(a);
        HashMap<String, Object> values = new HashMap<>();
        values.put("game_version", gameVersion);
        new BnHttpHelper.Builder().build().doPost(INIT_URL, signed(values), new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                // Any code other than CODE_OK (1) counts as a refusal, and msg is treated as the
                // page to show.
                if (code != CODE_OK) {
                    Log.d("Bn init refused : " + msg);
                    showInitError(a, msg, callback);
                    return;
                }
                // Data that is not a JSONObject reaches fromJson as null.
                InitEntity initData = InitEntity.fromJson(data instanceof JSONObject ? (JSONObject) data : null);
                BnSdkData.getInstance().setInitData(initData);
                // The ad is only fetched when there is a non-empty image URL. The download runs on
                // its own thread, so channel init does not wait for it.
                if (initData.exit_ad != null && !TextUtils.isEmpty(initData.exit_ad.img)) {
                    downloadExitAd(a, initData.exit_ad.img);
                }
                // isLandscape is true only when orientation equals YH_Platform.LANDSCAPE. The base
                // ChannelAPI.init only keeps the Activity and calls no callback, so the game hears
                // of init success only from a channel that reports it.
                channel.init(a, orientation, orientation == YH_Platform.LANDSCAPE, ChannelManager.getInstance().getAppId(), forward(callback));
            }

            @Override
            public void onError(Object data, int code, String message) {
                super.onError(data, code, message);
                // A network failure reports INIT_FAIL with null data.
                callback.onFinished(Constants.Init.INIT_FAIL, null);
            }
        });
    }

    /** Shows the page the backend refused init with; closing it reports INIT_FAIL. */
    private void showInitError(Activity a, String page, final ICallback callback) {
        // A refusal with an empty message reports INIT_FAIL at once, without showing a dialog.
        if (TextUtils.isEmpty(page)) {
            callback.onFinished(Constants.Init.INIT_FAIL, null);
            return;
        }
        WebErrorDialogFragment dialog = WebErrorDialogFragment.newInstance();
        dialog.setData(page);
        dialog.setDismissListener(new InitDismissListener() {
            @Override
            public void dismiss() {
                // INIT_FAIL is reported when the dialog is dismissed, not when it is shown.
                callback.onFinished(Constants.Init.INIT_FAIL, null);
            }
        });
        dialog.show(a.getFragmentManager(), "init_error");
    }

    /** Saves the exit ad picture; its path is set once the whole file is there. */
    private void downloadExitAd(Activity a, final String img) {
        final File file = new File(a.getFilesDir(), EXIT_AD_FILE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(img).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[4096];
                    // read returns -1 at the end of the stream, which stops the copy.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    // The path is only recorded after the whole copy has finished without an
                    // exception.
                    BnSdkData.getInstance().setExitGamePicPath(file.getAbsolutePath());
                } catch (Exception e) {
                    // A failed download is only logged; nothing is reported to the game.
                    Log.d("Exit ad download failed : " + e);
                }
            }
        }).start();
    }

    public void login(Activity a, final ICallback callback) {
        BnSdkStateManager.getInstance().loginContext = a;
        channel.login(a, new ChannelCallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                // On LOGIN_SUCCESS with data, the channel's "uid" becomes the stored username, or
                // "" when data has no uid. The game's callback then always gets the code and data
                // unchanged.
                if (code == Constants.User.LOGIN_SUCCESS && data != null) {
                    ChannelLoginEntity entity = new ChannelLoginEntity();
                    entity.username = data.optString("uid");
                    BnSdkData.getInstance().setChannelLoginEntity(entity);
                }
                callback.onFinished(code, data);
            }
        });
    }

    public void logout(Activity a, ICallback callback) {
        channel.logout(a, forward(callback));
    }

    public void onLoginRsp(String userId, ICallback callback) {
        // With the base ChannelAPI, an empty id reports LOGIN_RSP_FAIL (8); any other id is stored
        // as the uid and reports LOGIN_RSP_SUCCESS (7).
        channel.onLoginRsp(userId, forward(callback));
    }

    /**
     * Has the backend create the order, then lets the channel pay it with the order's
     * yh_order_id and yh_notify_url; a failed order reports GET_ORDER_FAIL.
     */
    public void buy(final Activity a, final HashMap<String, Object> params, final ICallback callback) {
        // user_id goes only into this copy, while the game's own params map later gains
        // yh_order_id and yh_notify_url.
        HashMap<String, Object> values = new HashMap<>(params);
        // The uid is "" unless onLoginRsp has stored one.
        values.put("user_id", ChannelUserInfo.getInstance().getUid());
        new BnHttpHelper.Builder().build().doPost(ORDER_URL, signed(values), new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                JSONObject order = data instanceof JSONObject ? (JSONObject) data : null;
                // An order needs CODE_OK, JSON data and a non-empty order id. Anything else goes
                // through onError, so it is logged by super and reported as GET_ORDER_FAIL.
                if (code != CODE_OK || order == null || TextUtils.isEmpty(order.optString(Constants.Server.ORDER_ID))) {
                    onError(data, code, msg);
                    return;
                }
                params.put("yh_order_id", order.optString(Constants.Server.ORDER_ID));
                params.put("yh_notify_url", order.optString(Constants.Server.YH_NOTIFY_URL));
                channel.buy(a, params, forward(callback));
            }

            @Override
            public void onError(Object data, int code, String message) {
                super.onError(data, code, message);
                callback.onFinished(Constants.Buy.GET_ORDER_FAIL, MyCommon.jsonMsg(message));
            }
        });
    }

    /** A channel without its own exit screen (NO_QUIT_VIEW) gets the SDK's exit dialog. */
    public void exit(final Activity a, final ICallback callback) {
        channel.exit(a, new ChannelCallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                // Any code other than NO_QUIT_VIEW passes straight to the game. The base
                // ChannelAPI.exit reports nothing, so with it neither a result nor the dialog
                // appears.
                if (code != Constants.User.NO_QUIT_VIEW) {
                    callback.onFinished(code, data);
                    return;
                }
                ExitGameDialogFragment dialog = ExitGameDialogFragment.newInstance();
                // The exit ad data is loaded into the dialog before it is shown.
                dialog.loadExitAdData();
                dialog.setListener(new ExitGameDialogFragment.onActionListener() {
                    @Override
                    public void exitGame() {
                        // Only the exitGame action reports QUIT_GAME; this code reports nothing
                        // for any other way the dialog closes.
                        callback.onFinished(Constants.User.QUIT_GAME, null);
                    }
                });
                dialog.show(a.getFragmentManager(), "exit_game");
            }
        });
    }

    public String getChannelID() {
        // The channel id is null until ChannelManager.setChannel has been called.
        return ChannelManager.getInstance().getChannel();
    }

    public String getAppID() {
        return ChannelManager.getInstance().getAppId();
    }

    public String getGameID() {
        return ChannelManager.getInstance().getGameId();
    }

    /**
     * This and the reports and lifecycle calls below go to the channel unchanged; in the base
     * ChannelAPI each of them does nothing.
     */
    public void onUploadCreateRole(Activity a, HashMap<String, Object> params) {
        channel.onUploadCreateRole(a, params);
    }

    public void onBuyItem(Activity a, HashMap<String, Object> userInfo, HashMap<String, Object> orderInfo) {
        channel.onBuyItem(a, userInfo, orderInfo);
    }

    public void onLoginRoleInfo(Activity a, HashMap<String, Object> params) {
        channel.onLoginRoleInfo(a, params);
    }

    public void onUpdateRoleInfo(Activity a, HashMap<String, Object> params) {
        channel.onUpdateRoleInfo(a, params);
    }

    public void onReportTaskEvent(Activity a, String event, HashMap<String, Object> params) {
        channel.onReportTaskEvent(a, event, params);
    }

    public void onCreate(Activity a) {
        channel.onCreate(a);
    }

    public void onStart(Activity a) {
        channel.onStart(a);
    }

    public void onRestart(Activity a) {
        channel.onRestart(a);
    }

    public void onPause(Activity a) {
        channel.onPause(a);
    }

    public void onResume(Activity a) {
        channel.onResume(a);
    }

    public void onStop(Activity a) {
        channel.onStop(a);
    }

    public void onDestroy(Activity a) {
        channel.onDestroy(a);
    }

    public void onNewIntent(Activity a, Intent intent) {
        channel.onNewIntent(a, intent);
    }

    public void onWindowFocusChanged(Activity a, boolean hasFocus) {
        channel.onWindowFocusChanged(a, hasFocus);
    }

    public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
        channel.onActivityResult(a, requestCode, resultCode, data);
    }

    public void onRequestRunPermission(Activity a, List<String> deniedList, ICallback callback) {
        // The callback is stored before the request goes out, because the answer arrives later
        // through onRequestPermissionsResult.
        permissionCallback = callback;
        ActivityCompat.requestPermissions(a, deniedList.toArray(new String[0]), PERMISSION_REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity a, int requestCode, String[] permissions, int[] grantResults) {
        // The answer is ignored when it carries another request code or when no request was ever
        // made.
        if (requestCode != PERMISSION_REQUEST_CODE || permissionCallback == null) {
            return;
        }
        // One result that is not granted reports PERMISSION_FAIL: for example, [GRANTED, DENIED]
        // gives FAIL. An empty grantResults skips the loop and reports PERMISSION_SUCCESS.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionCallback.onFinished(Constants.Init.PERMISSION_FAIL, null);
                return;
            }
        }
        // The callback is not cleared afterwards, so a later answer with the same request code
        // reaches it again.
        permissionCallback.onFinished(Constants.Init.PERMISSION_SUCCESS, null);
    }
}
