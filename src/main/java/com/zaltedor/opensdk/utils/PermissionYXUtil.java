/*
 * Checks the READ_PHONE_STATE permission during SDK initialisation and decides whether to request
 * it, explain it in a dialog, or carry on without it. initPersion installs this class's adapter
 * through YXSDK.setActivityCallback and then inspects the current grant state; the system's answer
 * to a request comes back to that adapter's onRequestPermissionsResult under request code
 * readPhoneState. Both paths end in YXSDK.onInitRequestPermissonResult, except when the
 * explanation dialog is shown, where only its OK button reports. A stored first-request flag,
 * together with the rationale check, separates "never asked" from "denied with don't ask again".
 */
package com.zaltedor.opensdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zaltedor.opensdk.ActivityCallbackAdapter;
import com.zaltedor.opensdk.InitResult;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.utils.files.SPUtil;

public class PermissionYXUtil {
    static final String TAG = PermissionYXUtil.class.getSimpleName();

    public static final int initType = 1;

    public static final int WRITE = 2;
    public static final int readPhoneState = 3;
    /**
     * Preference key for the first-request flag; a missing value reads as true, and
     * requestReadPhoneState writes false before asking.
     */
    public static String FirstRequestReadPhoneStateKey = "isFirstRequestReadPhoneState";

    static ActivityCallbackAdapter ActivityCallbackAdapter = new ActivityCallbackAdapter() {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            LogUtil.iT(TAG, "requestCode:" + requestCode);
            for (int i = 0; i < grantResults.length; i++) {
                LogUtil.iT(TAG, "permissions:" + i + "==" + permissions[i] + "grantResult" + i + "==" + grantResults[i]);
            }
            // Only request code readPhoneState is handled; an empty grantResults array, as for an
            // interrupted request, reports nothing.
            switch (requestCode) {
                case readPhoneState:
                    LogUtil.iT(TAG, "PermissionUtil.readPhoneState ； grantResults.length=" + grantResults.length);
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            LogUtil.iT(TAG, "设备信息 已经获取对应权限");
                            YXSDK.getInstance().onInitRequestPermissonResult(new InitResult());
                        } else {
                            LogUtil.iT(TAG, "设备信息 未获取到授权，弹出权限说明框");
                            // A denial blocks on the explanation dialog only when the SDK
                            // parameter ForceOpenPersion is 1; any other value lets initialisation
                            // continue without the permission.
                            if (YXSDK.getInstance().getSDKParams().getInt("ForceOpenPersion") == 1) {
                                showPermissionDes(YXSDK.getInstance().getContext());
                            } else {
                                YXSDK.getInstance().onInitRequestPermissonResult(new InitResult());
                            }
                        }
                    }
                    break;
            }
        }
    };

    public static void initPersion(Activity context) {

        YXSDK.getInstance().setActivityCallback(ActivityCallbackAdapter);
        int permission_READ_PHONE_STATE = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        LogUtil.iT(TAG, "permission_READ_PHONE_STATE=" + permission_READ_PHONE_STATE);
        if (permission_READ_PHONE_STATE == PackageManager.PERMISSION_DENIED) {
            LogUtil.iT(TAG, "READ_PHONE_STATE 未同意");

            // The rationale check alone cannot tell "never asked" from "don't ask again", since
            // both return false, so this flag marks whether a request has ever been made.
            boolean isFirstRequestRead = SPUtil.getBoolean(context, FirstRequestReadPhoneStateKey, true);
            if (isFirstRequestRead) {
                LogUtil.iT(TAG, "第一次，直接申请READ_PHONE_STATE");
                requestReadPhoneState(context);
            } else {
                // After at least one request, true means the user denied without choosing "don't
                // ask again", so asking again can still show the system prompt.
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.READ_PHONE_STATE);
                if (shouldShowRequestPermissionRationale) {
                    LogUtil.iT(TAG, "被拒绝，而且没有点击不再提示的");
                    requestReadPhoneState(context);
                } else {
                    LogUtil.iT(TAG, "被拒绝，且点击不再提示的");
                    if (YXSDK.getInstance().getSDKParams().getInt("ForceOpenPersion") == 1) {
                        showPermissionDes(context);
                    } else {
                        YXSDK.getInstance().onInitRequestPermissonResult(new InitResult());
                    }
                }
            }
        } else {
            LogUtil.iT(TAG, "READ_PHONE_STATE 已同意");
            YXSDK.getInstance().onInitRequestPermissonResult(new InitResult());
        }

    }

    private static void requestReadPhoneState(Context context) {
        // Writing the flag before the request sends every later call through the rationale branch,
        // whatever the user answers.
        SPUtil.setBoolean(context, FirstRequestReadPhoneStateKey, false);
        // The request code must stay equal to the case in the adapter's switch, or the result is
        // never handled.
        ActivityCompat.requestPermissions(YXSDK.getInstance().getContext(), new String[]{Manifest.permission.READ_PHONE_STATE}, readPhoneState);
    }

    private static void showPermissionDes(final Activity mContext) {
        // The dialog is built inside runOnMainThread because Android dialogs must be created and
        // shown on the UI thread.
        YXSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // MResource must be initialised with this activity before the getString lookups
                // below.
                MResource.InitResource(mContext);
                builder.setTitle(MResource.getString("zaltedor_permission_title"))
                        .setMessage(MResource.getString("zaltedor_permission_info"))
                        .setPositiveButton(MResource.getString("zaltedor_OK"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK is the only button that lets initialisation proceed from the
                                // dialog; it calls DeviceUtil.mobileGetInfo first and then reports
                                // the init result.
                                DeviceUtil.mobileGetInfo(mContext);
                                YXSDK.getInstance().onInitRequestPermissonResult(new InitResult());
                            }
                        })
                        .setNegativeButton(MResource.getString("zaltedor_exit_cancel"), new DialogInterface.OnClickListener() {
                            // Cancel only closes the dialog and reports no init result.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        });
    }
}
