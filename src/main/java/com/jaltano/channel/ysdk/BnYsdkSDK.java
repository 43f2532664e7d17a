/*
 * Bridges the game's ChannelAPI calls to YSDK QQ and WeChat login and recharge, and reports
 * results back through ChannelCallback codes with small JSON payloads. Successful login
 * notifications fill static session fields (platform, tokens, openID, pf, pf_key), which login,
 * onLoginRsp and buy read later, so a login must have succeeded before those calls mean anything.
 * A notification that arrives while no login click is pending only sets isLogin. The next login()
 * call then finishes from the stored fields, either at once or behind a short auto-login dialog
 * that offers an account switch. Activity lifecycle calls are passed straight through to YSDKApi.
 */
package com.jaltano.channel.ysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaltano.channel.sdk.ChannelAPI;
import com.jaltano.channel.sdk.ChannelCallback;
import com.jaltano.channel.sdk.ChannelManager;
import com.jaltano.channel.sdk.ChannelUserInfo;
import com.jaltano.channel.sdk.Log;
import com.jaltano.sdk.utils.UIManager;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.HashMap;

import org.json.JSONObject;

public class BnYsdkSDK extends ChannelAPI{
	private String className = getClass().getSimpleName();
	private Activity initActivity;
	private Activity loginActivity;
	private Activity payActivity;
	/**
	 * Holds the intent given to setWxIntent; onNewIntent(Activity) copies its extras into the
	 * activity's intent.
	 */
	public static Intent intent;
	/**
	 * Set when a login succeeded with no pending click, including from the onCreate listener;
	 * login() reads it to skip the chooser, and logout and the auto-login path clear it.
	 */
	public static boolean isLogin;
	/**
	 * True from login() until the next login notification has been handled; loginCallBack reads it
	 * to choose between reporting success now and storing the session for later.
	 */
	private boolean isClickLogin = false;
	private YSDK_LoginDialog loginDialog;
	/**
	 * Session values from the last successful login notification, kept static and shared with buy,
	 * onLoginRsp and the sid strings. For WeChat, openKey_Pay holds the access token.
	 */
	public static String openKey_Access;
	public static String openKey_Pay;
	public static String openID;
	public static String pf;
	public static String pf_key;
	/**
	 * Set per purchase in buy and read by the pay listener when the result arrives, so a second
	 * buy before the first result would overwrite them.
	 */
	public static String orderID;
	public static String notify_url;
	public static String loginPlatForm;
	/**
	 * Separator between sid fields. It comes from the YH_SPLIT_MARK manifest value, falling back
	 * to a comma when that is empty; ysdk_token always uses commas.
	 */
	private String splitMark = ",";
	private ChannelCallback initCallback;
	private ChannelCallback loginCallback;
	private ChannelCallback logoutCallback;
	private ChannelCallback payCallback;
	private ChannelCallback exitCallback;
	private static int orientation;
	/**
	 * True from the start of a recharge until its pay result has been handled.
	 */
	private static boolean isPlatformBuy = false;

	public static boolean isPlatformBuy() {
		return isPlatformBuy;
	}

	public static void setPlatformBuy(boolean isPlatformBuy) {
		BnYsdkSDK.isPlatformBuy = isPlatformBuy;
	}

	@Override
	public void init(Activity activity, int orientation, boolean isLandscape,
					 String appId, ChannelCallback callback) {
		super.init(activity, orientation, isLandscape, appId, callback);
		this.initActivity = activity;
		this.initCallback = callback;
		BnYsdkSDK.orientation = orientation;
		splitMark = ChannelManager.getInstance().getManifestData(activity, "YH_SPLIT_MARK");
		if(TextUtils.isEmpty(splitMark))splitMark = ",";
		// Both listeners are registered before success is reported, so login notifications from
		// then on go through loginCallBack.
		YSDKApi.setUserListener(userCallBack);
		YSDKApi.setBuglyListener(buglyCallBack);
		// Init success is reported right away, before YSDK_Request is set up on the next call.
		callback.onFinished(64, jsonMsg("初始化成功"));

		YSDK_Request.getInstance().init(initActivity);

	}

	public static int getOrientation() {
		return orientation;
	}

	@Override
	public void login(Activity activity, final ChannelCallback callback) {
		super.login(activity, callback);
		this.loginActivity = activity;
		this.loginCallback = callback;
		// Marks a click as pending so the coming login notification is reported to loginCallback
		// rather than only stored.
		this.isClickLogin = true;
		Log.d("是否有自动登录 : " +isLogin);
		if(isLogin){
			Log.d("当前为自动登录 不显示登录界面");
			try {
				String isAutoLogin = ChannelManager.getInstance().getManifestData(activity, "IS_AUTO_LOGIN");
				// An empty or "false" IS_AUTO_LOGIN finishes the stored login at once without
				// showing a dialog.
				if(TextUtils.isEmpty(isAutoLogin) || isAutoLogin.equals("false")){//空或是false;
					isLogin = false;
					isClickLogin = false;
					int sdkSandBox = ChannelManager.getInstance().getYsdkSandBox(activity);
					// With the default mark, access token "A", platform "qq", sandbox 0 and an
					// empty IMEI, this gives "A,qq,0,". The IMEI is read through initActivity, so
					// init must have run first.
					String sid = BnYsdkSDK.openKey_Access + splitMark + BnYsdkSDK.loginPlatForm + splitMark + sdkSandBox + splitMark + getYSDKIMEI(initActivity);
					// Unlike sid, this string leads with openID and always joins its parts with
					// commas.
					String ysdk_token = BnYsdkSDK.openID + "," + BnYsdkSDK.openKey_Access + "," + BnYsdkSDK.loginPlatForm + "," + sdkSandBox;
					onLoginSuccess(sid, BnYsdkSDK.openID, ysdk_token);
				}else{
					showDialog(activity, new ChannelCallback() {
						@Override
						public void onFinished(int finishCode, JSONObject finishData) {
							// Code 1 comes from the dialog timing out, so the stored session is
							// used.
							if(finishCode ==1){//未点切换帐号
								Log.d("未点击切换账号 , 开始进入游戏");
								isLogin = false;
								isClickLogin = false;
								int sdkSandBox = ChannelManager.getInstance().getYsdkSandBox(activity);
								String sid = BnYsdkSDK.openKey_Access + splitMark + BnYsdkSDK.loginPlatForm + splitMark + sdkSandBox + splitMark + getYSDKIMEI(initActivity);
								String ysdk_token = BnYsdkSDK.openID + "," + BnYsdkSDK.openKey_Access + "," + BnYsdkSDK.loginPlatForm + "," + sdkSandBox;
								onLoginSuccess(sid,BnYsdkSDK.openID , ysdk_token);
							}else{
								Log.d("点击了切换账号");
								if(loginCallback != null){
									// The switch path has already run logout, which cleared
									// isLogin, so this call opens the QQ/WeChat chooser.
									login(activity, loginCallback);
								}
							}

						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				isClickLogin = false;
				loginCallback.onFinished(1, jsonMsg("登录失败"));
			}
		}else{
			loginDialog = new YSDK_LoginDialog.Builder(activity).setQqLoginListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The isShowing check makes a second tap after dismissal do nothing.
					if(loginDialog != null && loginDialog.isShowing()){
						loginDialog.dismiss();
						onQQLogin();
					}
				}
			}).setWxLoginListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(loginDialog != null && loginDialog.isShowing()){
						loginDialog.dismiss();
						onWXLogin();
					}
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if(loginDialog != null && loginDialog.isShowing()){
						loginDialog.dismiss();
					}
					show("登录取消");
					isClickLogin = false;
					// Cancelling the chooser reports code 2, the same code the QQ and WeChat
					// cancel flags report below.
					loginCallback.onFinished(2, jsonMsg("登录取消"));
				}
			}).setCancelable(true).create();
			loginDialog.show();
		}

	}

	public void onQQLogin(){
		YSDKApi.login(ePlatform.QQ);
	}

	public void onWXLogin(){
		YSDKApi.login(ePlatform.WX);
	}

	private void loginCallBack(UserLoginRet ret) {
		int flag = ret.flag;
		int loginRecord = YSDKApi.getLoginRecord(ret);
		Log.d("进入登录回调  , code : " +flag);
		if(flag == 0){
			Log.i(ret.toString());
			// Any record other than the QQ ordinal is treated as WeChat.
			if(loginRecord == ePlatform.QQ.ordinal()){
				loginPlatForm = "qq";
				openKey_Access = ret.getAccessToken();
				openKey_Pay = ret.getPayToken();
			}else{
				loginPlatForm = "wx";
				openKey_Access = ret.getAccessToken();
				openKey_Pay = ret.getAccessToken();
			}
			Log.d("当前登录渠道 : "+loginRecord+"\nQQ : " + ePlatform.QQ.ordinal() + "\nWX : " +ePlatform.WX.ordinal());
			openID = ret.open_id;
			pf = ret.pf;
			pf_key = ret.pf_key;
			int sdkSandBox = ChannelManager.getInstance().getYsdkSandBox(initActivity);
			String sid = BnYsdkSDK.openKey_Access + splitMark + BnYsdkSDK.loginPlatForm + splitMark + sdkSandBox + splitMark + getYSDKIMEI(initActivity);
			String ysdk_token = BnYsdkSDK.openID + "," + BnYsdkSDK.openKey_Access + "," + BnYsdkSDK.loginPlatForm + "," + sdkSandBox;
			// Only a pending click reports success; otherwise the session is kept and isLogin
			// tells the next login() to reuse it.
			if(isClickLogin){
				onLoginSuccess(sid, BnYsdkSDK.openID, ysdk_token);
			}else{
				isLogin = true;
			}
			// A non-empty uid means the game account is already known, so the fresh tokens are
			// sent through onUpToken with an empty login result.
			if(!TextUtils.isEmpty(ChannelUserInfo.getInstance().getUid())){
				YSDK_Request.getInstance().onUpToken("", BnYsdkSDK.openID, BnYsdkSDK.openKey_Pay, BnYsdkSDK.pf, BnYsdkSDK.pf_key, BnYsdkSDK.loginPlatForm);
			}
		}else{
			// Cancel flags 2002 and 1001 report code 2, and the other listed failures report code
			// 1. Unlisted flags send no callback at all.
			switch (flag) {
			case 2000:
				show("手机未安装微信");
				loginCallback.onFinished(1, jsonMsg("手机未安装微信"));
				break;
			case 2001:
				show("微信版本过低 请先更新 微信");
				loginCallback.onFinished(1, jsonMsg("微信版本过低 请先更新 微信"));
				break;
			case 2002:
				show("微信 登录取消");
				loginCallback.onFinished(2, jsonMsg("微信 登录取消"));
				break;
			case 2003:
				show("微信 拒绝授权");
				loginCallback.onFinished(1, jsonMsg("微信 拒绝授权"));
				break;
			case 2004:
				show("微信 登录失败");
				loginCallback.onFinished(1, jsonMsg("微信 登录失败"));
				break;
			case 1004:
				show("手机未安装QQ");
				loginCallback.onFinished(1, jsonMsg("手机未安装QQ"));
				break;
			case 1005:
				show("手机QQ 版本过低 请先更新 手机QQ");
				loginCallback.onFinished(1, jsonMsg("手机QQ 版本过低 请先更新 手机QQ"));
				break;
			case 1001:
				show("QQ 登录取消");
				loginCallback.onFinished(2, jsonMsg("QQ 登录取消"));
				break;
			case 1002:
				show("QQ 登录失败");
				loginCallback.onFinished(1, jsonMsg("QQ 登录失败"));
				break;
			case 1003:
				show("网络异常");
				loginCallback.onFinished(1, jsonMsg("网络异常"));
				break;
			default:
				break;
			}
		}
		// Reset on every outcome, so a later background notification is stored rather than
		// reported.
		isClickLogin = false;
	}

	public void onLoginSuccess(String sid, final String id, String yhToken){
		JSONObject data = new JSONObject();
		try {
			data.put("sid", sid);
			data.put("uid", id);
			data.put("ysdk_token", yhToken);
			data.put("msg", "登录成功");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The sid is stored in ChannelUserInfo before the caller hears of success.
		ChannelUserInfo.getInstance().setSid(sid);
		if(loginActivity != null){
			ChannelManager.getInstance().showToast("登录成功");
		}
		// Relies on loginCallback having been set by an earlier login() call.
		loginCallback.onFinished(0, data);
	}

	@Override
	public void onLoginRsp(String logResult, ChannelCallback callback) {
		super.onLoginRsp(logResult, callback);
		Log.d("Platform onLoginRsp Start");
		// Forwards the server's login response together with the stored pay token and platform
		// data.
		YSDK_Request.getInstance().onUpToken(logResult, openID, openKey_Pay, pf, pf_key, loginPlatForm);
	}

	@Override
	public void logout(Activity activity, final ChannelCallback callback) {
		super.logout(activity, callback);
		this.logoutCallback = callback;
		// Clearing isLogin makes the next login() open the chooser instead of reusing the old
		// session.
		isLogin = false;
		YSDKApi.logout();
		ChannelUserInfo.getInstance().logOut();
		logoutCallback.onFinished(21, jsonMsg("注销成功"));
	}

	@Override
	public void buy(Activity activity, HashMap<String, Object> hashMap, ChannelCallback callback) {
		super.buy(activity, hashMap, callback);
		this.payCallback = callback;
		this.payActivity = activity;
		// "amount" may hold a decimal string and is truncated to an int; "rate" must parse as an
		// int.
		int amount = Double.valueOf(hashMap.get("amount").toString()).intValue();
		int rate = Integer.valueOf(hashMap.get("rate").toString());
		// For example, amount 199 with rate 10 gives 199 / 100.0 * 10 = 19.9, which becomes "19"
		// below.
		Double realAmount = amount / 100.0 * rate;
		BnYsdkSDK.orderID = hashMap.get("yh_order_id").toString();
		BnYsdkSDK.notify_url = hashMap.get("yh_notify_url").toString();
		String payAmount = String.valueOf(realAmount.intValue());

		isPlatformBuy = true;
		YSDKApi.recharge("1", payAmount, false,null,"ysdkExt", new PayListener() {
			@Override
			public void OnPayNotify(PayRet ret) {
				// A ret of 0 is judged by payState; any payState outside 0, 1, 2 and -1 sends no
				// callback, though isPlatformBuy is still cleared.
				if (ret.ret == 0) {
					switch (ret.payState) {
					case 0: {
						ChannelManager.getInstance().showToast("支付成功");
						// Only a successful payment sends the result on through YSDK_Request,
						// using the stored session and this order's ID and notify URL.
						YSDK_Request.getInstance().onSendBuyResult(1, notify_url, openID, openKey_Pay, pf, pf_key, loginPlatForm, orderID);
						payCallback.onFinished(32, jsonMsg("支付成功"));
					}
						break;
					case 1: {
						ChannelManager.getInstance().showToast("用户取消支付");
						payCallback.onFinished(34, jsonData("支付取消", orderID, ret.payState, className + ",buy()"));
					}
						break;
					case 2: {
						ChannelManager.getInstance().showToast("支付异常");
						payCallback.onFinished(33, jsonData("支付异常", orderID, ret.payState, className + ",buy()"));
					}
						break;
					case -1: {
						ChannelManager.getInstance().showToast("支付结束，支付结果以游戏币到账为准");
						payCallback.onFinished(37, jsonData("支付结果未知,以游戏到账为准", orderID, ret.payState, className + ",buy()"));
					}
						break;
					}
				} else {
					// Otherwise the result is judged by flag: 4001 is treated as a cancel (34),
					// and every other flag as a failure (33).
					switch (ret.flag) {
					case 4002: {
						ChannelManager.getInstance().showToast("支付失败，参数错误");
						payCallback.onFinished(33, jsonData("支付失败，参数错误", orderID, ret.flag, className + ",buy()"));
					}
					break;
					case 3100: {
						ChannelManager.getInstance().showToast("登录状态过期，请重新登陆");
						payCallback.onFinished(33, jsonData("登录状态过期，请重新登陆", orderID, ret.flag, className + ",buy()"));
					}
					break;
					case 4001: {
						ChannelManager.getInstance().showToast("用户取消支付");
						payCallback.onFinished(34, jsonData("支付取消", orderID, ret.flag, className + ",buy()"));
					}
					break;
					default:
					{
						ChannelManager.getInstance().showToast("支付异常");
						payCallback.onFinished(33, jsonData("支付异常", orderID, ret.flag, className + ",buy()"));
					}
					break;
					}
				}
				// Cleared for every outcome once the result has been handled.
				isPlatformBuy = false;
			}

		});
	}

	@Override
	public void onLoginRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
		// Role login data goes to onUploadRoleInfo, while onUpdateRoleInfo does nothing.
		onUploadRoleInfo(activity, roleInfo);
	}

	@Override
	public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
	}

	public void onUploadRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
		Log.d("渠道 onUpdateRole");
		String uid = ChannelUserInfo.getInstance().getUid();
		// Every key read here must be present in roleInfo, since calling toString on a missing
		// entry throws NullPointerException.
		String sid = roleInfo.get("sid").toString();
		String sn = roleInfo.get("sn").toString();
		String rid = roleInfo.get("rid").toString();
		String rn = roleInfo.get("rn").toString();
		String rl = roleInfo.get("rl").toString();
		String rctime = roleInfo.get("rctime").toString();
		String vl = roleInfo.get("vl").toString();
		String rcoin = roleInfo.get("rcoin").toString();
		String party = roleInfo.get("party").toString();
	}

	@Override
	public void exit(Activity activity, final ChannelCallback callback) {
		super.exit(activity,  callback);
		this.exitCallback = callback;
		// Exit returns code 28 straight away with a message that the channel has no exit screen.
		this.exitCallback.onFinished(28, jsonMsg("渠道没有退出界面"));
	}

	public void show(final String str) {
		// The Handler binds to the calling thread's Looper, so show must be called from a thread
		// that has one. The toast is skipped until init has set initActivity.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(initActivity != null){
					Toast.makeText(initActivity, str, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onCreate(Activity activity) {
		Log.d("YSDK onCreate");
		ChannelManager.getInstance().setChannel("ysdk");
		YSDKApi.onCreate(activity);
		// This listener only records an auto-login in the static fields and isLogin; it never
		// calls a ChannelCallback.
		YSDKApi.setUserListener(new UserListener() {
			@Override
			public void OnWakeupNotify(WakeupRet ret) {
			}

			@Override
			public void OnRelationNotify(UserRelationRet ret) {
			}

			@Override
			public void OnLoginNotify(UserLoginRet ret) {
				Log.d("进入自动登录回调");
				int flag = ret.flag;
				int loginRecord = YSDKApi.getLoginRecord(ret);
				if(flag == 0){
					isLogin = true;
					Log.i(ret.toString());
					if(loginRecord == ePlatform.QQ.ordinal()){
						loginPlatForm = "qq";
						openKey_Access = ret.getAccessToken();
						openKey_Pay = ret.getPayToken();
					}else{
						loginPlatForm = "wx";
						openKey_Access = ret.getAccessToken();
						openKey_Pay = ret.getAccessToken();
					}
					Log.d("当前登录渠道 : "+loginRecord+"\nQQ : " + ePlatform.QQ.ordinal() + "\nWX : " +ePlatform.WX.ordinal());
					openID = ret.open_id;
					pf = ret.pf;
					pf_key = ret.pf_key;
					Log.d("自动登录成功 : " +isLogin);
				}
			}
		});
		// The launch intent is handled after the listener is set, so a login it carries reaches
		// the listener.
		YSDKApi.handleIntent(activity.getIntent());
	}

	@Override
	public void onRestart(Activity activity) {
		Log.d("YSDK onRestart");
		YSDKApi.onRestart(activity);
	}

	@Override
	public void onResume(Activity activity) {
		Log.d("YSDK onResume");
		YSDKApi.onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		Log.d("YSDK onPause");
		YSDKApi.onPause(activity);
	}

	@Override
	public void onStop(Activity activity) {
		Log.d("YSDK onStop");
		YSDKApi.onStop(activity);
	}

	public void onNewIntent(Activity activity) {
			Log.d("YSDK onNewIntent No Intent");
			try {
				// Does nothing unless setWxIntent supplied an intent that has extras.
				if(BnYsdkSDK.intent != null && BnYsdkSDK.intent.getExtras()!=null){
					Log.d("YSDK onNewIntent , Intent Not null");
					Bundle bundle = BnYsdkSDK.intent.getExtras();
					activity.getIntent().putExtras(bundle);
					YSDKApi.handleIntent(activity.getIntent());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		Log.d("YSDK onNewIntent");
		YSDKApi.handleIntent(intent);
	}

	public static void setWxIntent(Intent intent){
		BnYsdkSDK.intent = intent;
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d("YSDK onActivityResult");
		YSDKApi.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy(Activity activity) {
		Log.d("YSDK onDestroy");
		YSDKApi.onDestroy(activity);
	}

	/**
	 * Builds the failure and cancel payload with the message, order ID, YSDK code and a class tag.
	 */
	private JSONObject jsonData(String result, String orderId, int code,
			String className) {
		JSONObject retData = new JSONObject();
		try {
			retData.put("msg", result);
			retData.put("yh_order_id", orderId);
			retData.put("code", code);
			retData.put("class", className);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retData;
	}

	/**
	 * Returns "" when the device ID is null or empty.
	 */
	public String getYSDKIMEI(Activity activity) {
		TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		if(imei == null || imei.isEmpty()){
			return "";
		}
		return imei;
	}

	public UserListener userCallBack = new UserListener() {

		@Override
		public void OnLoginNotify(UserLoginRet ret) {
			try {
				// Exceptions from loginCallBack are caught and printed here, so they do not reach
				// the YSDK caller; a login the player asked for is then reported as failed.
				loginCallBack(ret);
			} catch (Exception e) {
				e.printStackTrace();
				if (isClickLogin) {
					isClickLogin = false;
					loginCallback.onFinished(1, jsonMsg("登录失败"));
				}
			}
		}

		@Override
		public void OnWakeupNotify(WakeupRet ret) {
		}

		@Override
		public void OnRelationNotify(UserRelationRet ret) {

			// Relation results are only logged.
			String result = "flag:" + ret.flag + "\n";
			result += "msg:" + ret.msg + "\n";
			result += "platform:" + ret.platform + "\n";
			if (ret.persons != null && ret.persons.size() > 0) {
				// Only the first person in the list is logged.
				PersonInfo person = ret.persons.firstElement();
				String strNick = "nick_name: " + person.nickName + "\n";
				String strOpenId = "open_id: " + person.openId + "\n";
				String strUserId = "userId: " + person.userId + "\n";
				String strGender = "gender: " + person.gender + "\n";
				String strpictureSmall = "picture_small: "
						+ person.pictureSmall + "\n";
				String strpictureMiddle = "picture_middle: "
						+ person.pictureMiddle + "\n";
				String strpictureLarge = "picture_large: "
						+ person.pictureLarge + "\n";
				String strprovince = "provice: " + person.province
						+ "\n";
				String strcity = "city: " + person.city + "\n";
				String strcountry = "country: " + person.country
						+ "\n";

				result += "UserInfoResponse json: \n" + strNick
						+ strOpenId + strUserId
						+ strGender
						+ strpictureSmall
						+ strpictureMiddle
						+ strpictureLarge
						+ strprovince
						+ strcity
						+ strcountry;
			}
			else {
				result += "relationRet.persons is bad";
			}
			Log.d("YSDK OnRelationNotify" + result);
		}

	};

	public BuglyListener buglyCallBack = new BuglyListener() {
		@Override
		public String OnCrashExtMessageNotify() {
			// Both hooks return null, so no extra data is attached to crash reports.
			return null;
		}

		@Override
		public byte[] OnCrashExtDataNotify() {
			return null;
		}
	};

	/**
	 * Builds the plain payload carrying only a "msg" key.
	 */
	public JSONObject jsonMsg(String result) {
		JSONObject retData = new JSONObject();
		try {
			retData.put("msg", result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retData;
	}


	// Shows the auto-login dialog; reports 1 if it times out, 0 if the user switches account
	public void showDialog(final Activity mActivity, final ChannelCallback callback) throws Exception {
		// Posting to the UI thread lets callers on any thread use this. The dialog is not
		// cancelable, so only the timeout or the switch button closes it.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final AlertDialog dialog = new AlertDialog.Builder(mActivity).setCancelable(false).create();
				dialog.show();
				final Handler handler = new Handler();
				final Runnable run = new Runnable() {
					@Override
					public void run() {
						// The isShowing check ensures that only one of the timeout and the switch
						// path reports.
						if(dialog != null && dialog.isShowing()){
							dialog.dismiss();
							callback.onFinished(1, null);
						}
					}
				};
				LayoutInflater iFlater = LayoutInflater.from(mActivity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				View iView = iFlater.inflate(UIManager.getLayout(mActivity, "iyh_ysdk_auto_login_view"), null);
				iView.setLayoutParams(params);
				Button swBtn = (Button) iView.findViewById(UIManager.getID(mActivity, "iyh_ysdk_btn_sw"));
				swBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The timeout is removed first so it cannot also report 1 after a switch.
						handler.removeCallbacks(run);
						// logout reports synchronously, so the dialog closes and 0 is sent within
						// this click.
						logout(mActivity, new ChannelCallback() {
							@Override
							public void onFinished(int finishCode, JSONObject finishData) {
								if(dialog != null && dialog.isShowing()){
									dialog.dismiss();
									callback.onFinished(0, null);
								}
							}
						});
					}
				});
				dialog.getWindow().setContentView(iView);
				// After 2500 ms with no switch, the timeout runnable dismisses the dialog and
				// reports 1.
				handler.postDelayed(run,2500);
			}
		});

	}


}
