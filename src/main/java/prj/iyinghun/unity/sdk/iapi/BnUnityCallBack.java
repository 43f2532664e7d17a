/*
 * Declares the callbacks that deliver the results of the SDK actions: each method name is an
 * action name plus a CallBack suffix, and most pass an int status with a JSONObject payload.
 */
package prj.iyinghun.unity.sdk.iapi;

import org.json.JSONObject;

public interface BnUnityCallBack {

    /**
     * Each value equals a callback method name declared below and must be kept equal when either
     * is renamed; BUY holds the name of payCallBack.
     */
    class Name {
        public static final String INIT = "initCallBack";
        public static final String LOGIN = "loginCallBack";
        public static final String LOGOUT = "logoutCallBack";
        public static final String EXIT = "exitCallBack";
        public static final String BUY = "payCallBack";
        public static final String SDK_CONFIG = "getSDKConfigInfoCallBack";
        public static final String SHOW_GAME_SPIRIT_BUTTON = "isShowGameSpiritButtonCallBack";
        public static final String LOGIN_RSP = "loginRspCallBack";
        public static final String SHOW_SVIP_BUTTON = "isShowSvipButtonCallBack";
    }

    void initCallBack(int status, JSONObject jsonObject);

    void loginCallBack(int status, JSONObject jsonObject);

    void logoutCallBack(int status, JSONObject jsonObject);

    void exitCallBack(int status, JSONObject jsonObject);

    void payCallBack(int status, JSONObject jsonObject);

    /**
     * Config arrives as three strings instead of a status and JSONObject.
     */
    void getSDKConfigInfoCallBack(String app_id, String sdk_code, String config);

    void isShowGameSpiritButtonCallBack(boolean status);

    void loginRspCallBack(int status, JSONObject jsonObject);

    void isShowSvipButtonCallBack(boolean status);

}
