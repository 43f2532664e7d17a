/*
 * A lazily created singleton that checks on a new background thread whether the SDK switch host
 * resolves through DNS, and for game_type 1 also the online-game host. Each outcome is reported to
 * the one MyHostOvservalble that getMyHostOvservalble hands out: on success the configured URL is
 * passed on, on failure a fixed fallback URL.
 */
package com.zaltedor.opensdk.utils;

import android.content.Context;

import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.utils.files.SPUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class MyHostObserverUtil {
  protected static final String TAG = "MyHostObserverUtil";
  private static MyHostObserverUtil instance;
  private MyHostOvservalble<String> myHostOvservalble = new MyHostOvservalble<>();

  private MyHostObserverUtil() {
  }

  /**
   * Created on the first call and kept for the life of the process.
   */
  public static MyHostObserverUtil getInstance() {
    if (instance == null) {
      instance = new MyHostObserverUtil();
    }
    return instance;
  }

  public void checkHostEffective(final Context context) {
    new Thread(new Runnable() {

      @Override
      public void run() {
        String hostHub = "union.example";
        if (YXSDK.getInstance().getSdkSwichUrl().length() > 7) {
          hostHub = YXSDK.getInstance().getSdkSwichUrl().substring(7);
        }
        long start = System.currentTimeMillis();
        // 验证host有效性
        try {
          InetAddress.getByName(hostHub);
          LogUtil.iT(TAG, "完成解析域名，耗时：" + (System.currentTimeMillis() - start) + "毫秒");
          LogUtil.iT(TAG, hostHub + " 域名能通，有效");
          myHostOvservalble.onUpdateCheckSuccess(YXSDK.getInstance().getSdkSwichUrl());
        } catch (UnknownHostException e) {
          e.printStackTrace();
          LogUtil.iT(TAG, "完成解析域名，耗时：" + (System.currentTimeMillis() - start) + "毫秒");
          LogUtil.iT(TAG, hostHub + " 域名不通");
          myHostOvservalble.onUpdateCheckFail("http://union.example");
        }

        // 网游------------------------------------------------------------------------------------------------------------------
        if (SPUtil.getInt(context, "game_type", 0) == 1) {
          String hostGame = "ol.example:46461";
          if (YXSDK.getInstance().getOLHost().length() > 7) {
            hostGame = YXSDK.getInstance().getOLHost().substring(7);
          }
          try {
            // The host's name alone is looked up, without the port the OL host carries.
            InetAddress.getByName(hostGame.split(":")[0]);
            LogUtil.iT(TAG, hostGame + " 网游完成解析,域名能通，有效");
            myHostOvservalble.onUpdateCheckOLSuccess(YXSDK.getInstance().getOLHost());
          } catch (UnknownHostException e) {
            e.printStackTrace();
            LogUtil.iT(TAG, hostGame + " 域名不通");
            myHostOvservalble.onUpdateCheckOLFail("http://ol.example:46461");
          }
        }

      }
    }).start();
  }

  public MyHostOvservalble<String> getMyHostOvservalble() {
    return myHostOvservalble;
  }
}
