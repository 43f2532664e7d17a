/*
 * Loads the game's operating activities from the online-game host and keeps each activity's page
 * under its id; with showDialog, the activity asked for (param "e") is then shown.
 */
package com.zaltedor.opensdk.utils.net;

import android.content.Context;
import android.text.TextUtils;

import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.zaltedor.opensdk.widget.YActivitiesDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts the given JSON to the online-game host's activities path off the main thread. Then, on the
 * main thread, it saves each returned activity's url in the SDK preferences, keyed by the
 * activity's id. doInBackground reads the requested id from param e and keeps it in a field for
 * onPostExecute. When showDialog is set and that id has a saved url, YActivitiesDialog opens with
 * the role, server and area from the longer constructor.
 */
public class GetActivitiesAT extends BaseAsyncTask<JSONObject, Void, JSONObject> {
    public static final String ACTIVITIES_PATH = "/z/activities";
    /**
     * This flag is separate from the base's private loading-dialog flag, which super(context)
     * leaves false; it only decides whether YActivitiesDialog opens.
     */
    private final boolean showDialog;
    private String roleId;
    private String serverId;
    private String fromArea;
    private String id;

    public GetActivitiesAT(Context context, boolean showDialog) {
        super(context);
        this.showDialog = showDialog;
    }

    public GetActivitiesAT(Context context, boolean showDialog, String roleId, String serverId, String fromArea) {
        this(context, showDialog);
        this.roleId = roleId;
        this.serverId = serverId;
        this.fromArea = fromArea;
    }

    @Override
    protected JSONObject doInBackground(JSONObject... params) {
        id = params[0].optString("e");
        return HttpPostUtil.doHttpPostReturnJsonObjects(mContext, YXSDK.getInstance().getOLHost() + ACTIVITIES_PATH, params[0].toString());
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // Only resultCode 0 counts as success, and optInt also reads a missing code as 0.
        if (result == null || result.optInt("resultCode") != 0) {
            LogUtil.iT("GetActivitiesAT", "no activities: " + result);
            return;
        }
        JSONArray activities = result.optJSONArray("result");
        for (int i = 0; activities != null && i < activities.length(); i++) {
            JSONObject activity = activities.optJSONObject(i);
            SPUtil.setString(mContext, activity.optString("id"), activity.optString("url"));
        }
        if (showDialog && !TextUtils.isEmpty(SPUtil.getString(mContext, id, ""))) {
            new YActivitiesDialog(mContext, id, roleId, serverId, fromArea).show();
        }
    }
}
