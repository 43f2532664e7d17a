/*
 * The calls a game makes on the platform: account and payment jobs with the Activity lifecycle,
 * and in the nested interfaces the role reports, the configured ids and runtime permissions.
 */
package prj.iyinghun.platform.sdk.iapi;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;

/**
 * Each Activity-taking method gets the game's current Activity. Results come back only through the
 * ICallback passed in, as a code and JSON data.
 */
public interface IAppStatus {
	void init(Activity a, int orientation, boolean debug, String gameVersion, ICallback callback);

	void login(Activity a, ICallback callback);

	void logout(Activity a, ICallback callback);

	void exit(Activity a, ICallback callback);

	void showGameSpirit(Activity a);

	/**
	 * The string p is passed on as it stands, and the outcome of handling it comes back on
	 * callback.
	 */
	void onLoginRsp(String p, ICallback callback);

	/**
	 * The order travels as a loose key-to-value map, so the keys and value types the
	 * implementation reads are a contract with the caller that the compiler does not check.
	 */
	void buy(Activity a, HashMap<String, Object> params, ICallback callback);

	/**
	 * The lifecycle methods mirror the Activity callbacks of the same names, so implementations
	 * rely on the game forwarding each one from the matching Activity method.
	 */
	void onCreate(Activity a);

	void onStart(Activity a);

	void onRestart(Activity a);

	void onPause(Activity a);

	void onResume(Activity a);

	void onStop(Activity a);

	void onDestroy(Activity a);

	void onNewIntent(Activity a, Intent intent);

	void onWindowFocusChanged(Activity a, boolean hasFocus);

	void onActivityResult(Activity a, int requestCode, int resultCode, Intent data);

	/**
	 * None of these reports takes a callback, so the game gets no result for a role or purchase
	 * report.
	 */
	interface Update {
		void onUploadCreateRole(Activity a, HashMap<String, Object> params);

		void onBuyItem(Activity a, HashMap<String, Object> userInfo, HashMap<String, Object> orderInfo);

		void onLoginRoleInfo(Activity a, HashMap<String, Object> params);

		void onUpdateRoleInfo(Activity a, HashMap<String, Object> params);

		void onReportTaskEvent(Activity a, String event, HashMap<String, Object> params);
	}

	interface GameInfo {
		String getChannelID();

		String getAppID();

		String getGameID();
	}

	/**
	 * deniedList carries the permissions still missing. onRequestPermissionsResult has the same
	 * arguments as the Activity method, so the game can forward that result unchanged.
	 */
	interface Permission {
		void onRequestRunPermission(Activity a, List<String> deniedList, ICallback callback);

		void onRequestPermissionsResult(Activity a, int requestCode, String[] permissions, int[] grantResults);
	}
}
