/*
 * Base of the game-facing channel adapters such as BN_YingHunSDK: every method is a hook that an
 * adapter runs through super before its own work, and does nothing here.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * Every method has an empty body, so a subclass overrides only the hooks it needs, and calling
 * super adds no work.
 */
public class ChannelAPI {
	/**
	 * Never calls callback. Any result for init, login, logout, onLoginRsp, buy or exit reaches
	 * the game only from an overriding method.
	 */
	public void init(Activity a, int orientation, boolean debug, String gameVersion, ICallback callback) {}

	public void login(Activity a, ICallback callback) {}

	public void logout(Activity a, ICallback callback) {}

	public void onLoginRsp(String p, ICallback callback) {}

	public void buy(Activity a, HashMap<String, Object> params, ICallback callback) {}

	public void exit(Activity a, ICallback callback) {}

	/**
	 * Role and purchase reports are empty here too. Without an override they are dropped silently.
	 */
	public void onUploadCreateRole(Activity a, HashMap<String, Object> params) {}

	public void onBuyItem(Activity a, HashMap<String, Object> userInfo, HashMap<String, Object> orderInfo) {}

	public void onLoginRoleInfo(Activity a, HashMap<String, Object> params) {}

	public void onUpdateRoleInfo(Activity a, HashMap<String, Object> params) {}

	/**
	 * Each lifecycle hook below is a no-op, so a subclass that skips one loses nothing from this
	 * base.
	 */
	public void onCreate(Activity a) {}

	public void onStart(Activity a) {}

	public void onRestart(Activity a) {}

	public void onPause(Activity a) {}

	public void onResume(Activity a) {}

	public void onStop(Activity a) {}

	public void onDestroy(Activity a) {}

	public void onNewIntent(Activity a, Intent intent) {}

	public void onWindowFocusChanged(Activity a, boolean hasFocus) {}

	public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {}
}
