/*
 * Writes the platform's log lines under Constants.TAG.
 */
package prj.iyinghun.platform.sdk.common;

public class Log {
	public static void d(String msg) {
		android.util.Log.d(Constants.TAG, msg);
	}

	public static void i(String msg) {
		android.util.Log.i(Constants.TAG, msg);
	}
}
