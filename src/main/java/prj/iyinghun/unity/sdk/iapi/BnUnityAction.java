/*
 * Declares SDK operations as void methods, so even query-like ones such as getSDKConfigInfo return
 * nothing directly to the caller.
 */
package prj.iyinghun.unity.sdk.iapi;

public interface BnUnityAction {
    void init(int cp_app_id, boolean is_portrait, String app_key, String cp_app_key);

    void logout();

    void exit();

    void login();

    void loginRsp(String usrId);

    void pay(String clientOrderInfo);

    void isShowGameSpiritButton();

    void showGameSpirit();

    void getSDKConfigInfo();

    void showSvipWindow();

    void isShowSvipButton();
}
