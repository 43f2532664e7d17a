/*
 * Handles the READ_PHONE_STATE step of SDK initialization. initPersion registers the callback
 * adapter with YXSDK, then continues init at once, requests the permission, or shows an
 * explanation dialog; the answer to a request comes back through that adapter under request code
 * readPhoneState. Every path that lets init go on ends in YXSDK.onInitRequestPermissonResult. When
 * the SDK param ForceOpenPersion is 1, a refusal instead leads to a non-cancelable dialog that
 * lets the user through only once the permission is granted, and a SharedPreferences flag records
 * whether the permission was ever asked for.
 */
package com.zaltedor.opensdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zaltedor.opensdk.ActivityCallbackAdapter;
import com.zaltedor.opensdk.InitResult;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.utils.files.SPUtil;

public class PermissionUtil {
    static final String TAG = PermissionUtil.class.getSimpleName();
    /**
     * SD可读写
     */
    public static final int WRITE = 2;
    /**
     * 手机识别码
     */
    public static final int readPhoneState = 3;
    /**
     * SDK初始化
     */
    public static final int initType = 1;
    /**
     * 首次请求标记SharedPreferences recode key
     */
    public static String FirstRequestReadPhoneStateKey = "isFirstRequestReadPhoneState";


    /**
     * initPersion registers this shared adapter with YXSDK before making any request, so it is in
     * place when the answer arrives.
     */
    static ActivityCallbackAdapter ActivityCallbackAdapter = new ActivityCallbackAdapter() {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            LogUtil.iT(TAG, "requestCode:" + requestCode);
             for (int i = 0; i < grantResults.length; i++)
                 LogUtil.iT(TAG, "permissions:" + i + "==" + permissions[i] + "grantResult" + i + "==" + grantResults[i]);

            // Only request code 3 is handled. An empty grantResults, which Android gives when a
            // request is interrupted, makes no call at all, so init is left waiting.
            switch (requestCode) {
                case readPhoneState:
                    LogUtil.iT(TAG, "PermissionUtil.readPhoneState \uff1b grantResults.length=" + grantResults.length);
                    if (grantResults.length > 0) {
                        // Check if  permission been granted
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            // READ_PHONE_STATE permission has been granted
                            LogUtil.iT(TAG, "设备信息 已经获取对应权限");
                            YXSDK.getInstance().onInitRequestPermissonResult(new InitResult());
                        } else {
                            // READ_PHONE_STATE permission is not granted
                            LogUtil.iT(TAG, "设备信息 未获取到授权，弹出权限说明框");
                            // A refusal blocks init behind the dialog only when ForceOpenPersion
                            // is 1; otherwise init continues without the permission.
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

    /**
     * SDK初始化
     */
    public static void initPersion(final Activity activity) {
        YXSDK.getInstance().setActivityCallback(ActivityCallbackAdapter);
        int permissionCheckReadPhoneState = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        LogUtil.iT(TAG, "permission_READ_PHONE_STATE=" + permissionCheckReadPhoneState);
        if (permissionCheckReadPhoneState == PackageManager.PERMISSION_DENIED) {
            LogUtil.iT(TAG, "READ_PHONE_STATE 未同意");
            // The flag defaults to true, so the first run always asks directly.
            // shouldShowRequestPermissionRationale returns false both before any request and after
            // "don't ask again", and the flag tells these two cases apart.
            if (SPUtil.getBoolean(activity, FirstRequestReadPhoneStateKey, true)) {
                LogUtil.iT(TAG, "第一次，直接申请READ_PHONE_STATE");
                requestReadPhoneState(activity);
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
                    // 用户已经拒绝，而且没有点击不再提示的
                    LogUtil.iT(TAG, "被拒绝，而且没有点击不再提示的");
                    requestReadPhoneState(activity);
                } else {
                    // 被拒绝，且点击了不再提示的
                    LogUtil.iT(TAG, "被拒绝，且点击不再提示的");
                    if (YXSDK.getInstance().getSDKParams().getInt("ForceOpenPersion") == 1) {
                        showPermissionDes(activity);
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

    /**
     * 申请 READ_PHONE_STATE
     */
    private static void requestReadPhoneState(Context activity) {
        // Clearing the flag before asking sends later denials through the rationale check. The
        // request uses YXSDK's context; the passed one is only used for SPUtil.
        SPUtil.setBoolean(activity, FirstRequestReadPhoneStateKey, false);
        ActivityCompat.requestPermissions(YXSDK.getInstance().getContext(), new String[]{Manifest.permission.READ_PHONE_STATE}, readPhoneState);
    }

    /**
     * 弹出权限说明框
     */
    private static void showPermissionDes(final Activity activity) {
        // The dialog is set up on the main thread through YXSDK, as Android views must be created
        // there.
        YXSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iT(TAG, "弹出权限说明框");
                final AlertDialog dlg = new AlertDialog.Builder(activity).create();
                // Neither back nor an outside tap closes the dialog, so the exit button's
                // permission check is the only way it is dismissed.
                dlg.setCancelable(false);
                dlg.setCanceledOnTouchOutside(false);
                //false 代表点击屏幕其他位置不会消失，true 相反
                View dialogView = View.inflate(activity, UniR.getLayoutId(activity, "dialog_permission_des"), null);
                Button btn_setting = (Button) dialogView.findViewById(UniR.getViewID(activity, "toSetting"));
                Button btn_exit = (Button) dialogView.findViewById(UniR.getViewID(activity, "exitGame"));
                dlg.show();
                dlg.setContentView(dialogView);
                //注意先show，再setContentView
                btn_setting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //弹出系统授权APP权限界面
                        LogUtil.iT(TAG, "进入权限设置页");
                        // The dialog stays open while the user is in app settings, so after coming
                        // back they press the other button to recheck.
                        DeviceUtil.getAppDetailSettingIntent(activity);
                    }
                });

                btn_exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //停留在当前界面
                        LogUtil.iT(TAG, "继续游戏");
                        // Despite the log text, this button only rechecks: if granted, it closes
                        // the dialog and continues init; if still denied, it shows a long toast
                        // and leaves the dialog up.
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                                == PackageManager.PERMISSION_GRANTED) {
                            dlg.cancel();
                            YXSDK.getInstance().onInitRequestPermissonResult(new InitResult());
                        } else {
                            Toast.makeText(activity, "因不允许获取手机识别码，无法进入游戏，请点击左下角按钮“设置”前往“应用权限”中允许获取，设置完成后可进入游戏", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });


    }

}
