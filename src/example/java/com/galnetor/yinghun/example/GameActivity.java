/*
 * The example game's Activity: it drives the SDK the way a game does and prints each callback.
 */
package com.galnetor.yinghun.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jaltano.bn.ui.RealNameFragment;
import com.jaltano.sdk.ui.FragmentIntent;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.iapi.ICallback;

public class GameActivity extends Activity implements FragmentIntent {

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
        YH_Platform.getInstance().init(this, YH_Platform.LANDSCAPE, true, "1.0.0", printer("init"));
    }

    public void login() {
        YH_Platform.getInstance().login(this, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                printer("login").onFinished(code, data);
                if (code == 0) {
                    // The game's server checks the login and answers with the game account id.
                    YH_Platform.getInstance().onLoginRsp("player-1001", printer("onLoginRsp"));
                }
            }
        });
    }

    /** Hosts the SDK's real-name form, as the game's account screen does after login. */
    public void showRealName() {
        RealNameFragment form = RealNameFragment.newInstance();
        form.setFragmentIntent(this);
        getFragmentManager().beginTransaction().add(android.R.id.content, form, "real_name").commit();
    }

    @Override
    public void backFragment() {
        System.out.println("[game] real-name form done, back to the game");
        getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("real_name")).commit();
    }

    public void pay() {
        HashMap<String, Object> order = new HashMap<>();
        order.put("cp_order_id", "cp-" + System.currentTimeMillis());
        order.put("notify_url", "https://game.example/pay/notify");
        order.put("amount", "600");
        order.put("rate", "10");
        order.put("product_id", "gold60");
        order.put("product_name", "60 gold");
        order.put("role_id", "r-1");
        order.put("server_id", "s-1");
        YH_Platform.getInstance().buy(this, order, printer("buy"));
    }

    public void exit() {
        YH_Platform.getInstance().exit(this, printer("exit"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        YH_Platform.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YH_Platform.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        YH_Platform.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        YH_Platform.getInstance().onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        YH_Platform.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YH_Platform.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YH_Platform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
