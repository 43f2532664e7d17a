/*
 * Reports what the game and the SDK do. submitOrSaveData stores an event (its code, the app, the
 * device, the user, and what the caller adds) for UploadEventRunable to upload; submitExtraData
 * posts the role data to the online-game host.
 */
package com.zaltedor.opensdk.utils.net;

import android.content.Context;

import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.bean.UserExtraData;
import com.zaltedor.opensdk.bean.YXEventBean;
import com.zaltedor.opensdk.database.YXEventDaoDbImpl;
import com.zaltedor.opensdk.utils.DeviceUtil;
import com.zaltedor.opensdk.utils.GameState;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.files.SPUtil;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds JSON reports from the SDK's shared state: the YXSDK ids and channel, the device id, the
 * saved USER_ID and GameState's last state. submitOrSaveData only writes an event row through
 * YXEventDaoDbImpl and sends nothing. submitExtraData posts at once on a background task and only
 * logs the answer. Both return early when no context is found.
 */
public class SubmitExtraDataUtil {
    public static final String ROLE_DATA_PATH = "/z/11";

    /**
     * Falls back to the application when YXSDK holds no context, and returns null only when both
     * are missing.
     */
    private static Context context() {
        Context context = YXSDK.getInstance().getContext();
        return context != null ? context : YXSDK.getInstance().getApplication();
    }

    public static void submitOrSaveData(int code) {
        submitOrSaveData(null, code, null, null, null, null);
    }

    /**
     * orderId, price, msg and eventName are optional because putOpt skips null values, so
     * submitOrSaveData(5) stores only the fixed fields, with code 5.
     */
    public static void submitOrSaveData(UserExtraData extraData, int code, String orderId, String price,
                                        String msg, String eventName) {
        Context context = context();
        if (context == null) {
            return;
        }
        // One timestamp serves as both the event's time field and the row's occur_time, so the two
        // always match.
        long now = System.currentTimeMillis();
        JSONObject event = new JSONObject();
        try {
            event.put("code", code);
            event.put("app_id", YXSDK.getInstance().getSDKAppID());
            event.put("sub_app_id", YXSDK.getInstance().getSubSDKAppId());
            event.put("channel", YXSDK.getInstance().getCurrChannel());
            event.put("device", DeviceUtil.getIMEI(context));
            event.put("user_id", SPUtil.getString(context, "USER_ID", "unknow"));
            // put with a null value removes the key, so until some state is recorded the event
            // carries no state field.
            event.put("state", GameState.gameLastState);
            event.put("time", now);
            event.putOpt("order_id", orderId);
            event.putOpt("price", price);
            event.putOpt("msg", msg);
            event.putOpt("name", eventName);
            if (extraData != null) {
                event.putOpt("role_id", extraData.getRoleID());
                event.putOpt("role_level", extraData.getRoleLevel());
                event.putOpt("server_id", extraData.getServerID());
            }
        } catch (JSONException e) {
            // A JSON error is only logged, and the event is still stored with the fields added
            // before it.
            e.printStackTrace();
        }
        YXEventBean bean = new YXEventBean();
        // Each event gets a fresh random UUID as its sid, while sid_index repeats the code.
        bean.sid = UUID.randomUUID().toString();
        bean.sid_index = code;
        bean.occur_time = now;
        bean.event_data = event.toString();
        YXEventDaoDbImpl.getInstance(context).addSDKEvent(bean);
    }

    /** Posts the role data of a report type to the online-game host, when one is configured. */
    public static void submitExtraData(UserExtraData extraData, int type) {
        final Context context = context();
        String host = YXSDK.getInstance().getOLHost();
        // With no online-game host configured (an empty string), the role data is neither sent nor
        // stored.
        if (context == null || host.isEmpty()) {
            return;
        }
        final JSONObject body = new JSONObject();
        try {
            body.put("type", type);
            body.put("app_id", YXSDK.getInstance().getSDKAppID());
            body.put("channel", YXSDK.getInstance().getCurrChannel());
            body.put("device", DeviceUtil.getIMEI(context));
            body.put("user_id", SPUtil.getString(context, "USER_ID", "unknow"));
            if (extraData != null) {
                body.putOpt("role_id", extraData.getRoleID());
                body.putOpt("role_name", extraData.getRoleName());
                body.putOpt("role_level", extraData.getRoleLevel());
                body.putOpt("server_id", extraData.getServerID());
                body.putOpt("server_name", extraData.getServerName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A host h gives the url h/z/11.
        final String url = host + ROLE_DATA_PATH;
        new ChildThreadAsyncTask<Void, Void, JSONObject>(context) {
            @Override
            protected JSONObject doInBackground(Void... params) {
                return HttpPostUtil.doHttpPostReturnJsonObjects(context, url, body.toString());
            }

            // Overrides without calling super; ChildThreadAsyncTask shows no dialog, so there is
            // nothing to dismiss.
            @Override
            protected void onPostExecute(JSONObject result) {
                LogUtil.iT("SubmitExtraDataUtil", "role data " + result);
            }
        }.execute();
    }
}
