/*
 * Gives the game one shared entry point for init, login, logout, exit, payment, role reporting,
 * Activity lifecycle events and runtime permissions. Every interface method passes its arguments
 * unchanged to the BnChannelSDK singleton, including the caller's own callback, so result codes
 * reach the game just as BnChannelSDK reports them, with none of the code mapping that
 * BN_YingHunSDK does. The class keeps no state of its own and adds no checks on call order.
 */
package prj.iyinghun.platform.sdk;

import android.app.Activity;
import android.content.Intent;

import com.jaltano.sdk.BnChannelSDK;

import java.util.HashMap;
import java.util.List;

import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;

public class YH_Platform implements
	IAppStatus,
	IAppStatus.Update,
	IAppStatus.GameInfo,
	IAppStatus.Permission
{
	
	/**
	 * Orientation codes for init use the same numbers as Android's sensor, sensor-landscape and
	 * sensor-portrait screen orientations; BN_YingHunSDK treats 6 as landscape and any other value
	 * as portrait.
	 */
	public static final int SENSOR = 4;
	public static final int LANDSCAPE = 6;
	public static final int PORTRAIT = 7;
	
	/**
	 * Created eagerly when the class is initialised, which the JVM does once, so every getInstance
	 * call returns this same object without locking.
	 */
	private static final YH_Platform instance = new YH_Platform();
	public static YH_Platform getInstance() {
		return instance;
	}

	@Override
	public void init(final Activity a, int orientation, boolean debug, final String gameVersion, final ICallback callback) {
		// The orientation is passed on as given; nothing here maps other values to 7 the way
		// BN_YingHunSDK does.
		BnChannelSDK.getInstance().init(a, orientation, debug, gameVersion, callback);
	}
		
	@Override
	public void login(Activity a, ICallback callback) {
		BnChannelSDK.getInstance().login(a, callback);
	}
	
	@Override
	public void logout(Activity a, ICallback callback) {
		BnChannelSDK.getInstance().logout(a, callback);
	}
	
	@Override
	public void exit(Activity a, ICallback callback) {
		BnChannelSDK.getInstance().exit(a, callback);
	}

	/**
	 * Returns false unconditionally, and isShowGameSpiritButton does the same, so callers that
	 * check these flags always see the buttons as hidden.
	 */
	public boolean isShowSvipButton() {
		return false;
	}

	public void showSvipWindow(Activity a) {}
	
	public boolean isShowGameSpiritButton() {
		return false;
	}

	@Override
	public void showGameSpirit(Activity a) {}
	
	@Override
	public void onLoginRsp(String p, ICallback callback) {
		BnChannelSDK.getInstance().onLoginRsp(p, callback);
	}
	
	@Override
	public void buy(Activity a, HashMap<String, Object> params, ICallback callback) {
		// The params map is passed on as it is, without the yh_order_id and yh_notify_url
		// substitution or the key copying that BN_YingHunSDK performs before buying.
		BnChannelSDK.getInstance().buy(a, params, callback);
	}

	@Override
	public String getChannelID() {
		// The ID getters keep no cached copy, so each call reads BnChannelSDK again.
		return BnChannelSDK.getInstance().getChannelID();
	}

	@Override
	public String getAppID() {
		return BnChannelSDK.getInstance().getAppID();
	}

	@Override
	public String getGameID() {
		return BnChannelSDK.getInstance().getGameID();
	}

	@Override
	public void onUploadCreateRole(Activity a, HashMap<String, Object> params) {
		BnChannelSDK.getInstance().onUploadCreateRole(a, params);
	}

	@Override
	public void onBuyItem(Activity a, HashMap<String, Object> userInfo, HashMap<String, Object> orderInfo) {
		BnChannelSDK.getInstance().onBuyItem(a, userInfo, orderInfo);
	}

	@Override
	public void onLoginRoleInfo(Activity a, HashMap<String, Object> params) {
		BnChannelSDK.getInstance().onLoginRoleInfo(a, params);
	}
	
	@Override
	public void onUpdateRoleInfo(Activity a, HashMap<String, Object> params) {
		BnChannelSDK.getInstance().onUpdateRoleInfo(a, params);
	}
	
	@Override
	public void onReportTaskEvent(Activity a, final String event, HashMap<String, Object> params) {
		BnChannelSDK.getInstance().onReportTaskEvent(a, event, params);
	}
	
	/**
	 * Each lifecycle hook is meant to be called from the matching Activity callback and forwards
	 * only that Activity.
	 */
	@Override
	public void onCreate(Activity a) {
		BnChannelSDK.getInstance().onCreate(a);
	}
	
	@Override
	public void onStart(Activity a) {
		BnChannelSDK.getInstance().onStart(a);
	}
	
	@Override
	public void onRestart(Activity a) {
		BnChannelSDK.getInstance().onRestart(a);
	}
	
	@Override
	public void onPause(Activity a) {
		BnChannelSDK.getInstance().onPause(a);
	}
	
	@Override
	public void onResume(Activity a) {
		BnChannelSDK.getInstance().onResume(a);
	}

	@Override
	public void onStop(Activity a) {
		BnChannelSDK.getInstance().onStop(a);
	}
	
	@Override
	public void onDestroy(Activity a) {
		BnChannelSDK.getInstance().onDestroy(a);
	}
	
	@Override
	public void onNewIntent(Activity a, Intent intent) {
		BnChannelSDK.getInstance().onNewIntent(a, intent);
	}

	@Override
	public void onWindowFocusChanged(Activity a, boolean hasFocus) {
		BnChannelSDK.getInstance().onWindowFocusChanged(a, hasFocus);
	}

	@Override
	public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
		BnChannelSDK.getInstance().onActivityResult(a, requestCode, resultCode, data);
	}

	@Override
	public void onRequestRunPermission(Activity a, List<String> deniedList, ICallback callback) {
		BnChannelSDK.getInstance().onRequestRunPermission(a, deniedList, callback);
	}
	
	/**
	 * The arrays arrive as Android delivers them to Activity.onRequestPermissionsResult, where
	 * permissions[i] pairs with grantResults[i]; both are forwarded unchanged.
	 */
	@Override
	public void onRequestPermissionsResult(Activity a, int requestCode,
			String[] permissions, int[] grantResults) {
		BnChannelSDK.getInstance().onRequestPermissionsResult(a, requestCode, permissions, grantResults);
	}
}
