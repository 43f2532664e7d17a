/*
 * Runs the periodic upload of stored events. Each run starts a background thread, then schedules
 * the next run on the handler. The thread works only when the network is available. It first
 * deletes old events if the last successful upload was more than YXEventDaoDbImpl.dates days
 * before today's zero time. It then sends the oldest events in batches of at most count. A batch
 * is deleted only after the server answers with a non-negative resultCode, and batches repeat
 * while each one is full. A server-supplied interval, saved in SPUtil, sets the delay in minutes
 * before the next run.
 */
package com.zaltedor.opensdk.database;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.zaltedor.opensdk.Constants;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.utils.DeviceUtil;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.TimeUtils;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.zaltedor.opensdk.utils.net.HttpPostUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadEventRunable implements Runnable {
    private static final String TAG = UploadEventRunable.class.getSimpleName();
    /**
     * Batch size. A batch that comes back exactly this size is taken to mean more rows may remain.
     */
    private int count = 10;
    /**
     * Written by selectEventByCount and read by uploadEvent right after it, so the two must be
     * called in that order; uploadEvent is synchronized, so two upload threads of this runnable
     * never share it.
     */
    private JSONArray result;
    Handler handler = null;
    Context mContext = null;

    public UploadEventRunable(Handler handler, Context context) {
        this.handler = handler;
        this.mContext = context;
    }

    private void delOldEvent() {
        // The count is taken first so the delete query runs only when at least one event is older
        // than the cutoff.
        int oldEventCount = YXEventDaoDbImpl.getInstance(mContext).finEventCountByTime();
        if (oldEventCount < 1) {
            LogUtil.iT(TAG, "未查询到N天前的相关数据");
        } else {
            LogUtil.iT(TAG, "查询到天前数据长度 ："+oldEventCount+"并进行删除");
            YXEventDaoDbImpl.getInstance(mContext).delOldEvent();
        }
    }

    private String selectEventByCount() {
        String data = null;
        result = YXEventDaoDbImpl.getInstance(mContext).findEventsByCount(count);
        // Null means the database could not be opened, and an empty array means the table is
        // empty. Both give a null return, which stops uploadEvent.
        if (result == null || result.length() == 0) {
            Log.i("test", "未查询到相关数据");
        } else {
            Log.i("test", "查询到的数据条数为==" + result.length());
            data = result.toString();

        }
        return data;
    }

    private synchronized void uploadEvent() {

        final String eventData = selectEventByCount();
        if (eventData == null) return;
        // The batch size is captured before the upload. After success, exactly this many oldest
        // rows are deleted.
        final int number = result.length();
        if (TextUtils.isEmpty(YXSDK.getInstance().getSdkSwichUrl())) {
            return;
        }
        final String url = Constants.getEvent_Url() + "/api/log/affair";
        LogUtil.iT("", "begin upload event data data=");
        JSONObject jsonRes = HttpPostUtil.doHttpPostReturnJsonObjects(mContext, url, eventData);
        // On a null response or a negative resultCode, nothing is deleted, so the same events are
        // sent again on a later run.
        if (jsonRes == null || jsonRes.optInt("resultCode") < 0) {
            return;
        }
        try {
            JSONObject jsonObject = jsonRes.getJSONObject("result");
            // A missing "time" gives 0, and run() then falls back to the SDK's default interval.
            int interval = jsonObject.optInt("time");
            SPUtil.setInt(mContext, "event_interval", interval);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //上传成功后并删除数据库
        SPUtil.setLong(mContext, "uploadTime", System.currentTimeMillis());
        // The rows are deleted oldest-first by id, the same order findEventsByCount used to select
        // them.
        YXEventDaoDbImpl.getInstance(mContext).delEventByCount(number);
        // Example with 25 stored events: batches of 10 and 10 recurse, then the batch of 5 stops
        // the recursion.
        if(number == count){
            Log.i("test","继续查找删除数据");
            uploadEvent();

        }

    }

    @Override
    public void run() {
        // Network and database work run on a separate thread, so run() returns at once after
        // rescheduling.
        new Thread() {
            @Override
            public void run() {
                if (DeviceUtil.isNetWorkAvailable(mContext)) {
                    long lastTime = SPUtil.getLong(mContext, "uploadTime", 0);
                    // lastTime defaults to 0, so on the first run the offset is huge and old
                    // events are purged.
                    long offset = TimeUtils.getZeroTime() - lastTime;
                    // With dates = 7 the threshold is 604,800,000 ms. Only the sign is kept: 1
                    // means purge, -1 means skip.
                    offset = offset > YXEventDaoDbImpl.dates * 24 * 60 * 60 * 1000 ? 1 : -1;
                    if (offset > 0) {
                        delOldEvent();
                    }
                    uploadEvent();
                }
            }
        }.start();


        // -1 marks "never set". Any value of 0 or less falls back to the SDK default below.
        int interval = SPUtil.getInt(mContext, "event_interval", -1);

        if (interval <= 0) {
            interval = YXSDK.getInstance().getEventUploadInterval();

        }
        // The interval is in minutes, so 5 gives 300,000 ms. The next run is always scheduled,
        // even when there was no network or the upload failed.
        handler.postDelayed(this, interval * 60 * 1000);
    }
}
