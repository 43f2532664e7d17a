/*
 * Receives every result the platform reports to the game: a Constants code and its JSON data.
 */
package prj.iyinghun.platform.sdk.iapi;

import org.json.JSONObject;

public interface ICallback {
	void onFinished(int code, JSONObject data);
}
