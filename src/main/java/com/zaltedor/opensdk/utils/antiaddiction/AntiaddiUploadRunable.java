/*
 * Sends one anti-addiction report per run and reschedules itself from the server's answer. Each
 * report carries app and channel IDs, device ID, user ID, role and server when known, a
 * per-process session ID, the stored auth status, the current time and the time elapsed since
 * YXUser.startTime. The POST runs off the main thread, and onPostExecute posts the next run on the
 * shared handler after the returned number of seconds. A zero or missing delay ends the cycle
 * through AntiAddictionUtil.stopTask.
 */
package com.zaltedor.opensdk.utils.antiaddiction;

import android.content.Context;
import android.os.Handler;

import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.bean.RoleDataRequestBean;
import com.zaltedor.opensdk.plugin.YXUser;
import com.zaltedor.opensdk.utils.DeviceUtil;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.zaltedor.opensdk.utils.net.ChildThreadAsyncTask;
import com.zaltedor.opensdk.utils.net.HttpPostUtil;

import java.util.UUID;

import org.json.JSONObject;

public class AntiaddiUploadRunable implements Runnable {

	protected static final String TAG = AntiaddiUploadRunable.class.getSimpleName();
	/**
	 * Consecutive failed submissions; a success resets it to zero.
	 */
	private int resendTime = 0;
	Handler handler = null;
	Context mContext = null;
	/**
	 * Generated once per class load and shared by all instances; removing the four dashes of a
	 * UUID leaves 32 hex characters.
	 */
	public static String sessionId = UUID.randomUUID().toString().replace("-", "");

	public AntiaddiUploadRunable(Handler handler, Context context) {
		this.handler = handler;
		mContext = context;
	}

	@Override
	public void run() {
		submitExtraData();
	}

	public void submitExtraData() {
		String apiUrl = YXSDK.getInstance().getOLHost() + "/z/12";

		final RoleDataRequestBean requestData = new RoleDataRequestBean();
		requestData.setApiUrl(apiUrl);

		requestData.addParam("a1", YXSDK.getInstance().getCKAppID());
		requestData.addParam("a2", YXSDK.getInstance().getSubCKAppId());
		requestData.addParam("a3", YXSDK.getInstance().getCurrChannel());
		requestData.addParam("a4", YXSDK.getInstance().getSubChannelID());
		requestData.addParam("a5", DeviceUtil.getIMEI(YXSDK.getInstance().getContext()));
		requestData.addParam("a7", SPUtil.getString(YXSDK.getInstance().getContext(), "USER_ID", "unknow"));

		// Role and server IDs are sent only when YXUser holds role data.
		if (YXUser.getInstance().getExtraData() != null) {
			requestData.addParam("a8", YXUser.getInstance().getExtraData().getRoleID());
			requestData.addParam("a6", YXUser.getInstance().getExtraData().getServerID());
		}
		requestData.addParam("a9", sessionId);

		requestData.addParam("a10", SPUtil.getString(YXSDK.getInstance().getContext(), AntiAddictionUtil.user_auth_status, "0"));    // 实名认证标识
		requestData.addParam("a11", System.currentTimeMillis());
		// Current time minus YXUser.startTime, sent as the cumulative play time.
		long time_diff = System.currentTimeMillis() - YXUser.startTime;
		requestData.addParam("a12", time_diff);    // 游戏中累计时长

		new ChildThreadAsyncTask<Void, Void, JSONObject>(YXSDK.getInstance().getContext()) {

			@Override
			protected JSONObject doInBackground(Void... params) {
				return HttpPostUtil.doHttpPostReturnJsonObject(mContext, requestData);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				// optInt returns 0 for a missing key, so a JSON reply without resultCode also
				// counts as a success.
				if (result != null && result.optInt("resultCode") == 0) {

					LogUtil.iT(TAG, "防沉迷数提交成功+" + result.toString());

					// 接口返回时长
					resendTime = 0;
					// The delay is in seconds: data 300 gives a repost after 300000 ms, and data 0
					// or absent stops the task.
					int timeData = result.optInt("data");
					if (timeData > 0 && handler != null) {
						handler.postDelayed(AntiaddiUploadRunable.this, timeData * 1000);
					} else {
						AntiAddictionUtil.getInstance().stopTask();
					}
				} else {
					LogUtil.iT(TAG, "防沉迷数提交失败");
					// Trace: failures one and two resubmit at once without the handler; the third
					// waits 60 s. The counter is not reset by the delayed run, so every later
					// failure also waits 60 s until a success.
					resendTime++;
					if (resendTime <= 2) {
						submitExtraData();
					} else {
						handler.postDelayed(AntiaddiUploadRunable.this, 60 * 1000);
					}
				}

			}
		}.execute();

	}
}
