/*
 * The example game's Activity: it drives the SDK the way a game does and prints each callback.
 */
package com.galnetor.yinghun.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jaltano.bn.ui.RealNameFragment;
import com.jaltano.sdk.ui.FragmentIntent;

import com.zaltedor.opensdk.IYXSDKListener;
import com.zaltedor.opensdk.InitResult;
import com.zaltedor.opensdk.LoginResult;
import com.zaltedor.opensdk.PayResult;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.bean.UserExtraData;
import com.zaltedor.opensdk.plugin.YXUser;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * It implements FragmentIntent so the hosted real-name form can call backFragment when it is done.
 */
public class GameActivity extends Activity implements FragmentIntent {

    /**
     * Each platform call gets one of these callbacks, which prints the job's label with the result
     * code and the JSON data.
     */
    static ICallback printer(final String job) {
        return new ICallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                System.out.println("[game] " + job + " -> " + code + " " + data);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YH_Platform.getInstance().onCreate(this);
        // Init runs in landscape, with debug on and game version "1.0.0".
        YH_Platform.getInstance().init(this, YH_Platform.LANDSCAPE, true, "1.0.0", printer("init"));
        // The listener is set before YXSDK.init, so any results that init produces find it in
        // place.
        YXSDK.getInstance().setSDKListener(new IYXSDKListener() {
            public void onResult(int code, String msg) { System.out.println("[game] yx result -> " + code + " " + msg); }
            public void onInitResult(InitResult result) { System.out.println("[game] yx init -> " + result); }
            public void onLoginResult(LoginResult result) { System.out.println("[game] yx login -> " + result); }
            public void onSwitchAccount() { System.out.println("[game] yx switch account"); }
            public void onLogout() { System.out.println("[game] yx logout"); }
            public void onPayResult(PayResult result) { System.out.println("[game] yx pay -> " + result); }
        });
        YXSDK.getInstance().init(this);
    }

    /** The YX jobs: login, entering the game with a role, an event, the activities page. */
    public void playWithYx() {
        // The YX jobs run one after another in this order: login, role report, event, then the
        // activities page.
        YXUser.getInstance().login();
        UserExtraData role = new UserExtraData();
        role.setCallType(0);
        // Every role field is a String, even the level "12".
        role.setRoleID("r-1");
        role.setRoleName("hero");
        role.setRoleLevel("12");
        role.setServerID("s-1");
        role.setServerName("server one");
        YXUser.getInstance().submitExtraData(role);
        YXUser.getInstance().postUserDefinedEvent(120, "open_bag");
        // "spring" is the same key that ExampleRun puts into the backend's activities.
        YXUser.getInstance().operatingActivities("spring", "r-1", "s-1", "cn");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission answer goes to both SDKs, YX first and then the platform.
        YXSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        YH_Platform.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void login() {
        YH_Platform.getInstance().login(this, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                printer("login").onFinished(code, data);
                // Only code 0 counts as a successful login here, and only then does the game
                // confirm the account with id "player-1001".
                if (code == 0) {
                    // The game's server checks the login and answers with the game account id.
                    YH_Platform.getInstance().onLoginRsp("player-1001", printer("onLoginRsp"));
                }
            }
        });
    }

    /** Hosts the SDK's real-name form, as the game's account screen does after login. */
    public void showRealName() {
        // The form is added over the whole content view under the tag "real_name", which
        // backFragment uses to find it again.
        RealNameFragment form = RealNameFragment.newInstance();
        form.setFragmentIntent(this);
        getFragmentManager().beginTransaction().add(android.R.id.content, form, "real_name").commit();
    }

    @Override
    public void backFragment() {
        System.out.println("[game] real-name form done, back to the game");
        // This removes the fragment that showRealName added under the "real_name" tag.
        getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("real_name")).commit();
    }

    public void pay() {
        HashMap<String, Object> order = new HashMap<>();
        // The order id comes from the current time in milliseconds, so each call gets a new id
        // unless two calls fall in the same millisecond.
        order.put("cp_order_id", "cp-" + System.currentTimeMillis());
        order.put("notify_url", "https://game.example/pay/notify");
        order.put("amount", "600");
        order.put("rate", "10");
        order.put("product_id", "gold60");
        order.put("product_name", "60 gold");
        order.put("role_id", "r-1");
        order.put("server_id", "s-1");
        // Every value in the order map is a String, matching the Unity order built in ExampleRun.
        YH_Platform.getInstance().buy(this, order, printer("buy"));
    }

    public void exit() {
        YH_Platform.getInstance().exit(this, printer("exit"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On start and resume, super runs first and then the SDKs are told; on pause, stop and
        // destroy, the SDKs are told before super.
        YH_Platform.getInstance().onStart(this);
        YXSDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        YH_Platform.getInstance().onResume(this);
        YXSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        YH_Platform.getInstance().onPause(this);
        YXSDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        YH_Platform.getInstance().onStop(this);
        YXSDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        YH_Platform.getInstance().onDestroy(this);
        YXSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents and activity results go only to YH_Platform, not to YXSDK.
        YH_Platform.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YH_Platform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
