/*
 * Acts as a single shared front for user-account features. init loads a user plugin from
 * PluginFactory, and most later calls are posted to the SDK activity's UI thread and handed to
 * that plugin. When no plugin is loaded, init, login, logout and exit fall back to simulated
 * behaviour (a default init result, a login built from the device id, a direct logout, the game's
 * own exit), so the game flow can still complete. Along the way it reports numeric progress codes
 * through SubmitExtraDataUtil, updates GameState.gameLastState, and keeps the last role data and
 * the real-name callback, which the nested HTTP task and the listener classes read back.
 */
package com.zaltedor.opensdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaltedor.opensdk.InitResult;
import com.zaltedor.opensdk.LoginResult;
import com.zaltedor.opensdk.PluginFactory;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.bean.UserExtraData;
import com.zaltedor.opensdk.interfaces.ExitIAPListener;
import com.zaltedor.opensdk.interfaces.IYXUser;
import com.zaltedor.opensdk.interfaces.RealNameAuthCallBack;
import com.zaltedor.opensdk.utils.CommonUtil;
import com.zaltedor.opensdk.utils.DeviceUtil;
import com.zaltedor.opensdk.utils.GameState;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.UniR;
import com.zaltedor.opensdk.utils.antiaddiction.AntiAddictionUtil;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.zaltedor.opensdk.utils.net.HttpAsyncTask;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;
import com.zaltedor.opensdk.widget.YActivitiesDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class YXUser {
	/**
	 * Stays null until init gets a plugin; nearly every method checks it to choose between plugin
	 * delegation and a simulated or empty path.
	 */
	private IYXUser userPlugin;
	/**
	 * Read by the nested HTTP task and the dialog listeners, which call it directly, so it is
	 * expected to be set through setRealNameAuthCallBack before they fire.
	 */
	private RealNameAuthCallBack realNameAuthCallBack;
	private int viewState = -1;
	private static YXUser instance = null;
	/**
	 * Captured once, when the class is first loaded, not when init or login runs.
	 */
	public static long startTime = System.currentTimeMillis();
	public static int ASYNACTION_TYPE0 = 0;
	public static final String USERFIRSTSTARTTIME = "userFirstStartTime";
	private static final String TAG = YXUser.class.getSimpleName();

	/**
	 * Holds the last non-null role data passed to submitExtraData, or whatever setExtraData
	 * stored.
	 */
	private UserExtraData extraData;
	private long toLevelTime;	
	private String level_id;	
	private boolean canClickLogin = true;

	private YXUser() {

	}

	public IYXUser getUserPlugin() {
		return userPlugin;
	}

	public void setUserPlugin(IYXUser userPlugin) {
		this.userPlugin = userPlugin;
	}

	public void init() {
		// When PluginFactory returns null, a default InitResult is reported to YXSDK and a short
		// toast is shown (duration 0 is Toast.LENGTH_SHORT), so the game's init callback still
		// arrives.
		userPlugin = (IYXUser) PluginFactory.getInstance().initPlugin(1);
		LogUtil.iT(TAG, "userPlugin:" + userPlugin);
		if (userPlugin == null) {
			// no user plugin: report a simulated successful init
			InitResult initResult = new InitResult();
			YXSDK.getInstance().onInitResult(initResult);
			Toast.makeText(YXSDK.getInstance().getContext(), "模拟功能实现,初始化成功", Toast.LENGTH_SHORT)
					.show();
		}
	}

	public static YXUser getInstance() {
		if (instance == null) {
			instance = new YXUser();
		}
		return instance;
	}

	public void login() {
		LogUtil.iT(TAG, "login called; userPlugin==" + userPlugin);
		// A call that CommonUtil.isDoubleClick flags is only logged; no login is started.
		if (CommonUtil.isDoubleClick()) {
			LogUtil.iT(TAG, "isDoubleClick=true");
		} else {
			YXSDK.getInstance().getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (userPlugin == null) {
						// no user plugin: simulate a login using the device id
						SPUtil.setString(YXSDK.getInstance().getContext(), "USER_ID", DeviceUtil.getIMEI(YXSDK.getInstance().getContext()));
						// The simulated result uses the IMEI as both of its id arguments, with the
						// channel and SDK app id turned into strings by concatenation.
						LoginResult loginResult = new LoginResult(
								DeviceUtil.getIMEI(YXSDK.getInstance().getContext()),
								YXSDK.getInstance().getCurrChannel() + "",
								DeviceUtil.getIMEI(YXSDK.getInstance().getContext()),
								YXSDK.getInstance().getSDKAppID() + "");
						YXSDK.getInstance().onLoginResult(loginResult);
						Toast.makeText(YXSDK.getInstance().getContext(),
								"模拟功能实现,登陆成功", Toast.LENGTH_SHORT).show();
					} else {
						// Code 205 is submitted and the state is set to "login" before the plugin
						// login starts, so both are recorded even if the plugin never answers.
						SubmitExtraDataUtil.submitOrSaveData(205);
						GameState.gameLastState = "login";
						userPlugin.login();
					}
				}
			});

		}
	}

	public void login(final String customData) {
		LogUtil.iT(TAG, "login called ");
		// Unlike login(), this has no double-click guard and no simulated path: without a plugin
		// the call does nothing.
		if (userPlugin != null) {
			YXSDK.getInstance().getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					userPlugin.login(customData);
				}
			});

		}
	}

	public boolean isSupportLogout() {
		if (userPlugin == null)
			return false;
		else
			return userPlugin.isSupportLogout();
	}

	public void logout() {
		LogUtil.iT(TAG, "logout called ");
		if (userPlugin == null) {
			// Without a plugin, YXSDK is told of the logout at once and on the caller's thread.
			YXSDK.getInstance().onLogout();
		} else {
			userPlugin.logout();
		}
	}

	public void submitExtraData(final UserExtraData extraData) {
		LogUtil.iT(TAG, "submitExtraData called");
		if (userPlugin == null) {
			LogUtil.iT(TAG, "userPlugin is null");
		} else {
			YXSDK.getInstance().getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The plugin is called first, even when extraData is null; local caching and
					// reporting happen only for non-null data.
					userPlugin.submitExtraData(extraData);
					if (extraData != null) {
						// The qualified name is needed because the parameter shadows the field of
						// the same name.
						YXUser.this.extraData = extraData;
						LogUtil.iT(TAG, "CallType=" + extraData.getCallType() + "----RoleID=" + extraData.getRoleID() + "=RoleLevel" + extraData.getRoleLevel());
						// Each call type sends a fixed pair of codes. Type 0 also switches the
						// state to "play" and initialises AntiAddictionUtil; type 1 submits the extra
						// data before its code, while types 2 and 3 submit the code first.
						if (extraData.getCallType() == 0) {
							SubmitExtraDataUtil.submitExtraData(extraData, 2);
							GameState.gameLastState = "play";
							AntiAddictionUtil.getInstance().init(YXSDK.getInstance().getContext());
							
						} else if (extraData.getCallType() == 3) {
							SubmitExtraDataUtil.submitOrSaveData(101);
							SubmitExtraDataUtil.submitExtraData(extraData, 1);
						} else if (extraData.getCallType() == 2) {
							SubmitExtraDataUtil.submitOrSaveData(1001);
							SubmitExtraDataUtil.submitExtraData(extraData, 10);
						} else if (extraData.getCallType() == 1) {
							SubmitExtraDataUtil.submitExtraData(extraData, 11);
							SubmitExtraDataUtil.submitOrSaveData(1101);
						}
						
						// The role data is passed on to YXAppEvents after the type-specific
						// reporting, for every call type.
						YXAppEvents.getInstance().setEvent(extraData);
					} else {
						LogUtil.iT(TAG, "extraData is null");
					}
				}
			});

		}
	}

	public void submitOlExtraEvent(final int type, final String errMsg) {
		LogUtil.iT(TAG, "submitOlExtraEvent called");
		if (userPlugin == null) {
			LogUtil.iT(TAG, "userPlugin is null");
		} else {
			LogUtil.iT(TAG, "type=" + type);
			YXSDK.getInstance().getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Types of 100 or more are sent unchanged; types 10 to 99 are prefixed with
					// the app id, e.g. app id 12 and type 15 give 12*100+15 = 1215. Types below
					// 10, or an app id equal to Integer.MIN_VALUE, send nothing.
					if(type >= 100){
						SubmitExtraDataUtil.submitOrSaveData(null, type, null, null, errMsg, null);
					}else if (type > 9 && type < 100 && YXSDK.getInstance().getSDKAppID() != Integer.MIN_VALUE) {
						SubmitExtraDataUtil.submitOrSaveData(null, YXSDK.getInstance().getSDKAppID() * 100 + type, null, null, errMsg, null);
					}
				}
			});
			
		}
	}
	public void postUserDefinedEvent(final int type, final String eventName) {
		LogUtil.iT(TAG, "postUserDefinedEvent called type = " + type + "; eventName = " + eventName);
		if (userPlugin == null) {
			LogUtil.iT(TAG, "userPlugin is null");
		} else {
			// Returns only when there is neither a positive type nor a name. For example, type 5
			// with name "x" sends no numeric code (5 is below 10) but still posts the named event.
			if (type <= 0 && TextUtils.isEmpty(eventName)) {
				return;
			}
			YXSDK.getInstance().getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (type >= 100) {
						SubmitExtraDataUtil.submitOrSaveData(null, type, null, null, null, null);
					} else if (type > 9 && type < 100 && YXSDK.getInstance().getSDKAppID() != Integer.MIN_VALUE) {
						SubmitExtraDataUtil.submitOrSaveData(null, YXSDK.getInstance().getSDKAppID() * 100 + type, null, null, null, null);
					}
					// The named event is posted independently of the numeric code, so one call can
					// produce both.
					if (!TextUtils.isEmpty(eventName)) {
						YXAppEvents.getInstance().setEvent(eventName);
					}
				}
			});
		}
	}

	public void exit(final ExitIAPListener exitIAPListener) {
		LogUtil.iT(TAG, "exit called ");
		YXSDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Without a plugin, a toast is shown and the listener's showExit is called,
				// leaving the exit UI to the game.
				if (userPlugin == null) {
					showTip();
					exitIAPListener.showExit();
				} else {
					userPlugin.exit(exitIAPListener);
				}
			}
		});

	}

	private void showTip() {
		Toast.makeText(YXSDK.getInstance().getContext(), "模拟功能实现,默认使用cp退出", Toast.LENGTH_SHORT)
				.show();
	}

	@Deprecated
	public void setGameType(int type) {
		LogUtil.iT(TAG, "setGameType:这是废弃接口，请参考最新文档重新接入" + type);
		SPUtil.setInt(YXSDK.getInstance().getContext(), "game_type", type);
	}

	public void setGameType(int type, Context context) {
		LogUtil.iT(TAG, "setGameType:" + type);
		SPUtil.setInt(context, "game_type", type);
	}

	public boolean isLoinToCp() {
		// The Boolean from the SDK params can be null; mapping null to false avoids an unboxing
		// exception.
		return YXSDK.getInstance().getSDKParams().getBoolean("LoginToCp") == null ? false
				: YXSDK.getInstance().getSDKParams().getBoolean("LoginToCp");
	}

	public void toOLStore() {
		LogUtil.iT(TAG, "toOLStore called ");
		viewState = 4;
		if (userPlugin == null) {
			// Without a plugin only a toast is shown, through toastMsg, which posts to the UI
			// thread.
			toastMsg("进入网游商城");
		} else {
			YXAppEvents.getInstance().toOLStore();
		}
	}

	private void toastMsg(final String msg) {
		YXSDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(YXSDK.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void asyncAction(final String str, final int type) {
		LogUtil.iT(TAG, "asyncAction called ");
		if (userPlugin != null) {
			// Unlike most other calls, this one is not posted to the UI thread; it runs on the
			// caller's thread.
			userPlugin.asyncAction(str, type);
		}
	}

	public UserExtraData getExtraData() {
		return extraData;
	}

	public void setExtraData(UserExtraData extraData) {
		this.extraData = extraData;
	}

	public boolean isSupportAccountCenter() {
		LogUtil.iT(TAG, "isSupportAccountCenter called ");
		if (userPlugin == null)
			return false;
		else
			return userPlugin.isSupportAccountCenter();
	}

	public boolean showAccountCenter() {
		LogUtil.iT(TAG, "showAccount called ");
		if (userPlugin == null) {
			return false;
		} else {
			userPlugin.showAccountCenter();
			// Returns true only because the request was handed to a plugin, not because the
			// account center actually opened.
			return true;
		}
	}

	public static String getUserId() {
		// USER_ID is written by the simulated login and by the HTTP task's success path; before
		// either runs, this returns "unknow".
		return SPUtil.getString(YXSDK.getInstance().getContext(), "USER_ID", "unknow");
	}

	public boolean supportRealNameAuth() {
		LogUtil.iT(TAG, "supportRealNameAuth called");
		if (userPlugin == null)
			return false;
		return userPlugin.supportRealNameAuth();
	}

	public RealNameAuthCallBack getRealNameAuthCallBack() {
		return realNameAuthCallBack;
	}

	public void setRealNameAuthCallBack(RealNameAuthCallBack realNameAuthCallBack) {
		this.realNameAuthCallBack = realNameAuthCallBack;
	}

	public void realNameAuth(final Activity activity) {
		LogUtil.iT(TAG, "realNameAuth called ");
		if (userPlugin != null) {
			YXSDK.getInstance().getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					userPlugin.realNameAuth(activity);
				}
			});

		}

	}

	public void showAccountCenterByRoute(final Activity context, final String route) {
		LogUtil.iT(TAG, "showAccountCenterByRoute");
		if (userPlugin != null) {
			YXSDK.getInstance().getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					userPlugin.showAccountCenterByRoute(context, route);
				}
			});

		}
	}

	// shows the activity dialog if the id is cached, otherwise loads the activity list first
	public void operatingActivities(final String id, final String roleId, final String serverId, final String fromArea)
	{
		YXSDK.getInstance().getContext().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The preference key is the activity id itself; an empty or missing value means
				// the id is not cached yet.
				if (TextUtils.isEmpty(SPUtil.getString(YXSDK.getInstance().getContext(), id, "")))
				{
					LogUtil.iT(YXUser.class.getSimpleName(), "没有这个活动id：" + id);
					YXSDK.getInstance().initActivitiesList(true, id, roleId, serverId, fromArea);
				} else
				{
					YActivitiesDialog operatingDialog = new YActivitiesDialog(YXSDK.getInstance().getContext(), id, roleId, serverId, fromArea);
					operatingDialog.show();
				}
			}
		});
	}

	/**
	 * Inner, not static, so onPostExecute can read the enclosing instance's real-name callback;
	 * every outcome ends in exactly one success or failure call on it.
	 */
	protected class SendUserDataToCkServerHttpAsyncTask extends HttpAsyncTask<JSONObject> {

		private Context context;

		public SendUserDataToCkServerHttpAsyncTask(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A null result is treated as a network failure: a string resource is shown as a toast
			// and the callback gets a failure message.
			if (null == result) {
				Toast.makeText(context, context.getResources().getString(UniR.getStringId("cksdk_pay_req_too_frequently")), Toast.LENGTH_SHORT).show();
				getRealNameAuthCallBack().sendUserDataFail("网络异常");
			} else {
				try {
					int resultCode = result.getInt("resultCode");
					// Any non-zero resultCode is a failure; the server's errMsg is both shown and
					// passed to the callback.
					if (resultCode != 0) {
						String errMsg = result.getString("errMsg");
						Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
						getRealNameAuthCallBack().sendUserDataFail(errMsg);
					} else {
						// On success the "uid" from the nested result object becomes USER_ID
						// before the callback is told of success.
						JSONObject datasToResult = result.optJSONObject("result");
						String userName = datasToResult.optString("uid");
						SPUtil.setString(context, "USER_ID", userName);
						getRealNameAuthCallBack().sendUserDataSuccess();
						LogUtil.iT("CKUser", "cp send user data success");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					getRealNameAuthCallBack().sendUserDataFail("数据解析异常");
				}
			}
		}
	}
}
