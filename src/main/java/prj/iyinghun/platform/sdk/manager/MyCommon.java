/*
 * Builds the plain {"msg": ...} payload that the platform hands to the game.
 */
package prj.iyinghun.platform.sdk.manager;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCommon {
	public static JSONObject jsonMsg(String msg) {
		JSONObject data = new JSONObject();
		try {
			data.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
}
