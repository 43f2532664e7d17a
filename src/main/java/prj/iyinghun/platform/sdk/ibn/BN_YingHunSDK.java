/*
 * Connects the game-facing ChannelAPI to BnChannelSDK. Each call first runs the ChannelAPI base
 * method, then forwards to BnChannelSDK with a wrapping callback that turns its result into the
 * Constants code the game expects, with a fixed message. The login, payment and exit callbacks are
 * kept in fields so that later results can reach them. onLoginRsp depends on login having run
 * first, because it posts to the Activity saved there and reports a failed check through the login
 * callback. A purchase keeps its order id in a field until its result arrives and then clears it.
 */
package prj.iyinghun.platform.sdk.ibn;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jaltano.sdk.BnChannelSDK;
import com.jaltano.sdk.entity.BnSdkData;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelAPI;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.manager.YH_Common;

public class BN_YingHunSDK extends ChannelAPI {
	/**
	 * The simple class name goes into the class field of cancel and fail payment data, giving for
	 * example "BN_YingHunSDK,buy()".
	 */
	private String className = getClass().getSimpleName();
	private ICallback initCallback;
	/**
	 * Package-private and used after login too: the login listener forwards SWITCH_ACCOUNT and
	 * LOGOUT results here whenever BnChannelSDK delivers them, and onLoginRsp reports a failed
	 * check here as LOGOUT.
	 */
	ICallback loginCallback;
	private ICallback payCallback;
	private ICallback exitCallback;
	/** 当前订单号**/
	private String orderID;
	/**
	 * orderID and notifyUrl describe the current purchase; each buy call overwrites them, and
	 * orderID is reset to an empty string once a result arrives, so a second buy started before
	 * the first result replaces the first one's values and payCallback.
	 */
	private String notifyUrl;
	private Activity loginActivity; //启动登陆的Activity

	@Override
	public void init(final Activity a, int orientation, boolean debug, String gameVersion, ICallback callback) {
		// The base init runs before the SDK init; initCallback is stored because the result comes
		// back later through the listener below.
		super.init(a, orientation, debug, gameVersion, callback);
		this.initCallback = callback;
		Log.d("Platform init ,  gameVersion : " + gameVersion);
		ChannelManager.getInstance().setPlatform("bingniao");
		// Landscape stays landscape; anything else is passed on as portrait.
		int orien = (YH_Platform.LANDSCAPE == orientation) ? YH_Platform.LANDSCAPE : YH_Platform.PORTRAIT;
		BnChannelSDK.getInstance().init(a, orien, debug, gameVersion, new ICallback() {
			@Override
			public void onFinished(int code, JSONObject data) {
				// Init status is set in YH_Common before the game is told, so code that reacts to
				// the callback already sees it set, while the failure branch leaves it unchanged.
				// A non-empty game_url from the init data is sent wrapped by MyCommon.jsonMsg;
				// otherwise data is null.
				if (code == Constants.Init.INIT_OK) {
					Log.d("Platform Init Success");
					YH_Common.getInstance().setInitStatus(true);
					if(!TextUtils.isEmpty(BnSdkData.getInstance().getInitData().game_url)) {
						initCallback.onFinished(Constants.Init.INIT_OK, MyCommon.jsonMsg(BnSdkData.getInstance().getInitData().game_url));
					}else{
						initCallback.onFinished(Constants.Init.INIT_OK, null);
					}
				} else {
					Log.d("Platform Init Fail");
					initCallback.onFinished(Constants.Init.INIT_FAIL, null);
				}
			}
		});
	}
	
	@Override
	public void login(final Activity a, ICallback callback) {
		super.login(a, callback);
		// Both values are stored for later: the Activity for onLoginRsp's UI-thread post, and the
		// callback for account events that arrive after login.
		this.loginCallback = callback;
		loginActivity = a;
		BnChannelSDK.getInstance().login(a, new ICallback() {
			@Override
			public void onFinished(int code, JSONObject data) {
				// LOGIN_SUCCESS (0) and SWITCH_ACCOUNT (5) both go through onLoginSuccess and keep
				// their own code; cancel and logout get fixed messages; any other code, for
				// example 4, is reported as LOGIN_FAIL.
				if(code == Constants.User.LOGIN_SUCCESS) {
					// 登录成功，用该方法处理登录成功后的数据，需要发送给CP
					onLoginSuccess(Constants.User.LOGIN_SUCCESS, data);
				} else if(code == Constants.User.LOGIN_CANCEL) {
					Log.d("Platform Login Cancel");
					loginCallback.onFinished(Constants.User.LOGIN_CANCEL, MyCommon.jsonMsg("登录取消"));
				} else if (code == Constants.User.SWITCH_ACCOUNT ) {
					Log.d("Platform Switch Account");
					onLoginSuccess(Constants.User.SWITCH_ACCOUNT, data);
				} else if (code == Constants.User.LOGOUT) {
					Log.d("Platform Logout SUCCESS");
					loginCallback.onFinished(Constants.User.LOGOUT, MyCommon.jsonMsg("注销成功"));
				} else {
					Log.d("Platform Login Fail");
					loginCallback.onFinished(Constants.User.LOGIN_FAIL, MyCommon.jsonMsg("登录失败"));
				}
			}
		});
	}

	@Override
	public void logout(final Activity a, final ICallback callback) {
		super.logout(a, callback);
		BnChannelSDK.getInstance().logout(a, new ICallback() {
			@Override
			public void onFinished(int code, JSONObject data) {
				// Only LOGOUT_SUCCESS clears the stored user through UserInfo before the callback;
				// any other code leaves the user in place and reports LOGOUT_FAIL.
				if(code == Constants.User.LOGOUT_SUCCESS) {
					Log.d("Platform Logout Success");
					UserInfo.getInstance().Logout();
					callback.onFinished(Constants.User.LOGOUT_SUCCESS, MyCommon.jsonMsg("注销成功"));
				} else {
					Log.d("Platform Logout Fail");
					callback.onFinished(Constants.User.LOGOUT_FAIL, MyCommon.jsonMsg("注销失败"));
				}
			}

		});
	}
	
	@Override
	public void onLoginRsp(final String p, final ICallback callback) {
		super.onLoginRsp(p, callback);
		// loginActivity is set only in login, so this throws a NullPointerException if login has
		// not been called; the SDK call runs on that Activity's UI thread.
		loginActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BnChannelSDK.getInstance().onLoginRsp(p, new ICallback() {
					@Override
					public void onFinished(int code, JSONObject data) {
						// Success goes to the caller's callback, but failure clears the user and
						// goes to loginCallback as LOGOUT, so the caller of onLoginRsp gets no
						// callback when the check fails.
						if(code == Constants.User.LOGIN_RSP_SUCCESS) {
							Log.d("Platform onLoginRsp Success");
							callback.onFinished(Constants.User.LOGIN_RSP_SUCCESS, MyCommon.jsonMsg("验证成功"));
						}else {
							Log.d("Platform onLoginRsp Fail");
							UserInfo.getInstance().Logout();
							loginCallback.onFinished(Constants.User.LOGOUT, MyCommon.jsonMsg("渠道回传账号验证参数有误~"));
						}
					}
				});
			}
		});
	}

	@Override
	public void buy(final Activity a, HashMap<String, Object> params, final ICallback callback) {
		super.buy(a, params, callback);
		payCallback = callback;
		Log.d("Platform buy : " + params.toString());
		// params must hold cp_order_id and notify_url, because calling toString on a missing entry
		// throws a NullPointerException.
		orderID = params.get("cp_order_id").toString();
		notifyUrl = params.get("notify_url").toString();
		// yh_ values, when given, take the place of the CP's order id and notify url
		if (params.containsKey("yh_order_id")) {
			orderID = params.get("yh_order_id").toString();
		}
		if (params.containsKey("yh_notify_url")) {
			notifyUrl = params.get("yh_notify_url").toString();
		}

		// Example: cp_order_id A1 with yh_order_id Y9 gives orderID Y9, which is sent on as
		// cp_order_id. The other values are copied by key, and a missing key becomes a null value,
		// which HashMap allows.
		HashMap<String, Object>p = new HashMap<String, Object>();
		p.put("cp_order_id", orderID);
		p.put("role_id", params.get("role_id"));
		p.put("role_name", params.get("role_name"));
		p.put("role_level", params.get("role_level"));
		p.put("vip_level", params.get("vip_level"));
		p.put("server_id", params.get("server_id"));
		p.put("server_name", params.get("server_name"));
		p.put("amount", params.get("amount"));
		p.put("product_count", params.get("product_count"));
		p.put("product_name", params.get("product_name"));
		p.put("product_type", params.get("product_type"));
		p.put("product_id", params.get("product_id"));
		p.put("desc", params.get("desc"));
		p.put("rate", params.get("rate"));
		p.put("notify_url", notifyUrl);

		BnChannelSDK.getInstance().buy(a, p, new ICallback() {
			@Override
			public void onFinished(int code, JSONObject data) {
				// error holds data's msg field, or is empty when data is null or has no msg; only
				// the cancel and fail branches use it, and success always sends a fixed message.
				String error = "";
				if (data != null && data.has(Constants.Buy.MSG)) {
					error = data.optString(Constants.Buy.MSG, "");
				}
				if(code == Constants.Buy.BUY_SUCCESS) {
					Log.d("Platform Buy Success");
					payCallback.onFinished(Constants.Buy.BUY_SUCCESS, MyCommon.jsonMsg("支付成功"));
				} else if(code == Constants.Buy.BUY_CANCEL) {
					Log.d("Platform Buy Cancel");
					// A cancel sends {msg: error, yh_order_id: orderID, code: 34, class:
					// "BN_YingHunSDK,buy()"}; orderID is read here, before it is cleared below.
					payCallback.onFinished(Constants.Buy.BUY_CANCEL, jsonData(error, orderID, Constants.Buy.BUY_CANCEL, className + ",buy()"));
				} else {
					Log.d("Platform Buy Fail");
					payCallback.onFinished(Constants.Buy.BUY_FAIL, jsonData(error, orderID, Constants.Buy.BUY_FAIL, className + ",buy()"));
				}
				// Runs after every branch, so orderID stays empty from one result until the next
				// buy.
				orderID = "";
			}
		});
	}

	@Override
	public void exit(final Activity a, ICallback callback) {
		super.exit(a, callback);
		exitCallback = callback;
		BnChannelSDK.getInstance().exit(a, new ICallback() {
			@Override
			public void onFinished(int code, JSONObject data) {
				// Only QUIT_GAME is forwarded; for any other exit result exitCallback is never
				// called.
				if(code == Constants.User.QUIT_GAME) {
					Log.d("Platform Exit Game");
					exitCallback.onFinished(Constants.User.QUIT_GAME, null);
				}
			}
		});
	}

	/**
	 * Builds the login result for the game: sid comes from the SDK's sid field (empty if absent),
	 * uid is always empty and msg is fixed, while extra is only logged. data must not be null. The
	 * session id is stored in UserInfo before the callback, so it is already set inside
	 * onFinished. Example: {"sid":"t1","extra":"x"} becomes {"sid":"t1","uid":"","msg":...}.
	 */
	private void onLoginSuccess(int code, JSONObject data) {
		JSONObject result = new JSONObject();
		String token = data.optString("sid");
		String extra = data.optString("extra");
		Log.i("Platform Login , extra : " + extra);
		try {
			result.put("sid", token);
			result.put("uid", "");
			result.put("msg", "登录成功");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("Platform Login Success");
		UserInfo.getInstance().setSessionID(token);
		loginCallback.onFinished(code, result);
	}

	@Override
	public void onUploadCreateRole(Activity a, HashMap<String, Object> params) {
		// Each role and order report runs the base hook, logs its maps and forwards them
		// unchanged; the maps must not be null, because toString is called on them.
		super.onUploadCreateRole(a, params);
		Log.d("Platform onUploadCreateRole : " + params.toString());
		BnChannelSDK.getInstance().onUploadCreateRole(a, params);
	}

	@Override
	public void onBuyItem(Activity a, HashMap<String, Object> userInfo, HashMap<String, Object> orderInfo) {
		super.onBuyItem(a, userInfo, orderInfo);
		Log.d("Platform onBuyItem , userInfo : " + userInfo.toString());
		Log.d("Platform onBuyItem , orderInfo : " + orderInfo.toString());
		BnChannelSDK.getInstance().onBuyItem(a, userInfo, orderInfo);
	}

	@Override
	public void onLoginRoleInfo(Activity a, HashMap<String, Object> params) {
		super.onLoginRoleInfo(a, params);
		Log.d("Platform onLoginRoleInfo : " + params.toString());
		BnChannelSDK.getInstance().onLoginRoleInfo(a, params);
	}

	@Override
	public void onUpdateRoleInfo(Activity a, HashMap<String, Object> params) {
		super.onUpdateRoleInfo(a, params);
		Log.d("Platform onUpdateRoleInfo : " + params.toString());
		BnChannelSDK.getInstance().onUpdateRoleInfo(a, params);
	}

	@Override
	public void onCreate(Activity a){
		// Every lifecycle hook runs the base hook first, then forwards the same Activity to
		// BnChannelSDK, always in that order.
		super.onCreate(a);
		Log.d("Platform onCreate Start");
		BnChannelSDK.getInstance().onCreate(a);
	}

	@Override
	public void onStart(Activity a){
		super.onStart(a);
		Log.d("Platform onStart Start");
		BnChannelSDK.getInstance().onStart(a);
	}

	@Override
	public void onRestart(Activity a){
		super.onRestart(a);
		Log.d("Platform onRestart Start");
		BnChannelSDK.getInstance().onRestart(a);
	}

	@Override
	public void onPause(Activity a){
		super.onPause(a);
		Log.d("Platform onPause Start");
		BnChannelSDK.getInstance().onPause(a);
	}

	@Override
	public void onResume(Activity a){
		super.onResume(a);
		Log.d("Platform onResume Start");
		BnChannelSDK.getInstance().onResume(a);
	}

	@Override
	public void onStop(Activity a){
		super.onStop(a);
		Log.d("Platform onStop Start");
		BnChannelSDK.getInstance().onStop(a);
	}

	@Override
	public void onDestroy(Activity a){
		super.onDestroy(a);
		Log.d("Platform onDestroy Start");
		BnChannelSDK.getInstance().onDestroy(a);
	}

	@Override
	public void onNewIntent(Activity a, Intent intent){
		super.onNewIntent(a, intent);
		Log.d("Platform onNewIntent Start");
		BnChannelSDK.getInstance().onNewIntent(a, intent);
	}

	@Override
	public void onWindowFocusChanged(Activity a, boolean hasFocus){
		super.onWindowFocusChanged(a, hasFocus);
		Log.d("Platform onWindowFocusChanged Start");
		BnChannelSDK.getInstance().onWindowFocusChanged(a,hasFocus);
	}

	@Override
	public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data){
		super.onActivityResult(a, requestCode, resultCode, data);
		Log.d("Platform onActivityResult Start");
		BnChannelSDK.getInstance().onActivityResult(a, requestCode, resultCode, data);
	}

	/**
	 * 错误信息数据
	 * @param msg 消息
	 * @param orderId 订单
	 * @param code 错误码
	 * @param callback 当前类名
	 * @return json
	 */
	private JSONObject jsonData(String msg, String orderId, int code, String callback){
		JSONObject failData = new JSONObject();
		// If put throws JSONException, it is printed and the object is returned with whatever
		// fields were added before it.
		try {
			failData.put("msg", msg);
			failData.put("yh_order_id", orderId);
			failData.put("code", code);
			failData.put("class", callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return failData;
	}
}
