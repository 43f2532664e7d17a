/*
 * Runs a repeating anti-addiction upload while the app is in the foreground, unless the stored
 * user_auth_status is "1". init stores the context, installs the lifecycle adapter and starts the
 * task. The adapter resumes the same handler and runnable in onStart and pauses them in onStop
 * once no process of the app is in the foreground. stopTask discards both, so the next start
 * builds fresh ones. The static isActive flag is shared with the adapter to mark the foreground
 * state.
 */
package com.zaltedor.opensdk.utils.antiaddiction;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import com.zaltedor.opensdk.ActivityCallbackAdapter;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.plugin.YXUser;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.files.SPUtil;

import java.util.List;

public class AntiAddictionUtil {
    protected static final String TAG = AntiAddictionUtil.class.getSimpleName();
    private Handler handler;
    private AntiaddiUploadRunable antiaddiUploadRunable;
    private static AntiAddictionUtil instance;
    /**
     * Lets onStart resume the task only on the first start after a pause, not on every activity
     * start.
     */
    public static boolean isActive = false;
    private Context context;
    public static final String user_auth_status = "user_auth_status";

    public static AntiAddictionUtil getInstance() {
        if (instance == null) {
            instance = new AntiAddictionUtil();
        }
        return instance;
    }

    ActivityCallbackAdapter activityCallbackAdapter = new ActivityCallbackAdapter() {


        @Override
        public void onStart() {
            if (!isActive) {
                isActive = true;
                // With no role data on YXUser, nothing is scheduled on start.
                if (YXUser.getInstance().getExtraData() != null) {
                    if (handler != null && antiaddiUploadRunable != null) {
                        // Reposting the existing runnable keeps its failure counter and handler
                        // instead of building new ones; a copy still pending from init is
                        // removed first, so only one chain runs.
                        handler.removeCallbacks(antiaddiUploadRunable);
                        handler.postDelayed(antiaddiUploadRunable, 0);
                    } else {
                        initTask();
                    }
                }
            }
        }

        @Override
        public void onStop() {
            // onStop runs for each activity, so moving between the app's own activities leaves the
            // foreground check true and the timer running.
            if (!isAppOnForeground(context)) {//app 进入后台
                isActive = false;
                stopHandler();
            } else {
                LogUtil.iT(TAG, "应用还在前台");
            }
        }
    };

    private void initTask() {
        LogUtil.iT(TAG, "user_auth_status = " + SPUtil.getString(context, user_auth_status, "0"));
        // Returns early when init has not supplied a context or the stored status is "1"; a
        // missing value reads as "0" and starts the task.
        if (context == null || "1".equals(SPUtil.getString(context, user_auth_status, "0"))) {
            return;
        }
        LogUtil.iT(TAG, "begin upload time task");
        if (handler != null && antiaddiUploadRunable != null) {
            LogUtil.iT(TAG, "handler 正在运行，先停止任务,再启动任务");
            // Removing the pending copy before posting keeps at most one scheduled run.
            handler.removeCallbacks(antiaddiUploadRunable);
        } else {
            // The handler uses the context's main looper, so every run and every repost executes
            // on the UI thread.
            handler = new Handler(context.getMainLooper());
            antiaddiUploadRunable = new AntiaddiUploadRunable(handler, context);
        }
        handler.post(antiaddiUploadRunable);
    }

    private void stopHandler() {
        LogUtil.iT(TAG, "stopHandler");
        if (handler != null && antiaddiUploadRunable != null) {
            handler.removeCallbacks(antiaddiUploadRunable);
        }
    }

    public void init(Context context) {
        this.context = context;
        YXSDK.getInstance().setActivityCallback(activityCallbackAdapter);
        initTask();
    }

    /**
     * True only for a process whose name equals the package name exactly and whose importance is
     * IMPORTANCE_FOREGROUND; a null process list gives false.
     */
    public boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clearing both references makes the next onStart or initTask build a new runnable with its
     * counter back at zero.
     */
    public void stopTask() {
        stopHandler();
        handler = null;
        antiaddiUploadRunable = null;
    }

}
