/*
 * Stores payment results in a local order database and passes the sending of notifications to
 * YSDK_Request_3x. A new purchase is saved with retry index -1 and sent at once. getOrderInfo
 * walks the stored rows, resends the ones that qualify and, at the end of a pass, raises the
 * stored retry counter. It then schedules another pass two minutes later on the main thread. init
 * must run first, since the database service and the delegate are created there.
 */
package com.jaltano.channel.ysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.jaltano.channel.sdk.Log;
import com.jaltano.channel.ysdk.database.DBOpenHelper;
import com.jaltano.channel.ysdk.database.PersonService;
import com.jaltano.channel.ysdk.version3.YSDK_Request_3x;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YSDK_Request implements Request{
    /**
     * 请求版本 3.x
      */

    private Request versionRequest;

    /**
     * Single shared instance; onSendBuyResult also routes through it, so all state stays on this
     * object.
     */
    private static final YSDK_Request instance = new YSDK_Request();
    public static YSDK_Request getInstance() {
        return instance;
    }

    public static final int SUCCESS = 1;
    public static final int RETRY = 2;

    //存储订单信息
    private PersonService service;
    private Activity mActivity;

    private List< Map< String,Object > > list = new ArrayList<Map< String,Object>>();
    private String uid = "";


    @Override
    public void init(Activity activity) {
        this.mActivity = activity;

        DBOpenHelper helper = new DBOpenHelper(mActivity);
        // Opening a writable database makes the helper create or upgrade the schema before
        // PersonService uses it.
        helper.getWritableDatabase();
        service = new PersonService(mActivity);

        // Resets the "number" field to "0" at every init, so retry counting starts over with each
        // session.
        service.update("number","0",null,null);

        versionRequest = new YSDK_Request_3x();
        versionRequest.init(activity);
    }

    @Override
    public void onUpToken( String loginResult,String openId,String openKey,String pf,String pf_key,String loginPlatForm){
        Log.d("YSDK onUpToken Start");
        // Before init the delegate is null and the token is dropped without sending.
        if (versionRequest != null ){
            versionRequest.onUpToken(loginResult,openId,openKey,pf,pf_key,loginPlatForm);
        }

    }

    /**
     * Reloads all "order_info" rows on every call, then resends the row at index or recurses to
     * the next one. A missing key or a non-numeric value ends the pass in the catch block.
     */
    public void getOrderInfo( int index){
        try {
            this.list = service.checkInfo("order_info",null,null);
            if (list.size() > index) {
                String status = list.get(index).get("status").toString();
                String userId = list.get(index).get("user_id").toString();
                String orderID = list.get(index).get("order_id").toString();
                String notifyUrl = list.get(index).get("notify_url").toString();
                String number = list.get(index).get("number").toString();

                Log.d("当前订单重试的次数为 : 第 " + ( Integer.valueOf(number) + 1 ) + "次");
                // Resends only rows whose user_id equals uid, whose status is nonzero and whose
                // number is at most 5. The counter runs from 0 to 5, so a row is sent at most six
                // times; the log shows number plus 1.
                if ( userId.equals(this.uid) && Integer.valueOf(status) !=0 && Integer.valueOf(number) <= 5 ){
                    String openId = BnYsdkSDK.openID;
                    String openKey = BnYsdkSDK.openKey_Pay;
                    String pf = BnYsdkSDK.pf;
                    String pf_key = BnYsdkSDK.pf_key;
                    String loginPlatForm = BnYsdkSDK.loginPlatForm;
                    Log.d("onSendNotifyUrl Start Send");
                    // The row index is passed on, so the delegate's result can continue the pass
                    // through retry(index).
                    onSendNotifyUrl(index,notifyUrl,openId,openKey,pf,pf_key,loginPlatForm,orderID);


                }else {
                    Log.d("onSendNotifyUrl Fail , The Order Does Not Match The UserID");
                    Log.d("UserID : "+ userId +" , OrderID : " + orderID + " , Status : " + status + " , NotifyUrl : " + notifyUrl);
                    getOrderInfo( index + 1 );
                }

            }else if (list.size() > 0){
                // Once index is past the end, the last row's counter drives upOrderInfo, which
                // starts the next timed pass.
                String number = list.get(list.size() - 1).get("number").toString();

                upOrderInfo(Integer.valueOf(number));
                Log.d("onSendNotifyUrl End , Current OrderInfo Retry End");
            }else {
                Log.d("onSendNotifyUrl End , Current OrderInfo Size 0");
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.d("onSendNotifyUrl Fail , Data Exception");
        }
    }

    @Override
    public void onSendBuyResult( int sum,String notifyUrl,String openId,String openKey,String pf,String pf_key,String loginPlatForm,String cpOrderNumber){
        //购买结果存储数据库
        save(-1,cpOrderNumber,notifyUrl);

        //发送结果
        getInstance().onSendNotifyUrl(-1,notifyUrl,openId,openKey,pf,pf_key,loginPlatForm,cpOrderNumber);
    }

    @Override
    public void onSendNotifyUrl(int index,String notifyUrl,String openId,String openKey,String pf,String pf_key,String loginPlatForm,String cpOrderNumber){
        if (versionRequest != null ){
            versionRequest.onSendNotifyUrl(index,notifyUrl,openId,openKey,pf,pf_key,loginPlatForm,cpOrderNumber);
        }
    }


    /**
     * A non-negative index moves the pass to the next row. A negative one is a new purchase, so
     * the scan stops and that row waits for the next timed pass.
     */
    public void retry(int index){
       if (index >= 0 ){
           getOrderInfo( index + 1 );
       }else {
           Log.d("SendNotifyUrl\u3000Request Retry End , Current IS Buy Succsee Order");
       }
    }

    public void save(int index,String cpOrderNumber,String notifyUrl){
        if (index < 0) {
            Log.d("Order Send Fail , Sava DataBase");
            long nowSeconds = System.currentTimeMillis() / 1000;
            // Stores status 1, the current uid, a retry count of 0 and the time in seconds since
            // the epoch.
            service.save(1, uid, cpOrderNumber, notifyUrl, 0, nowSeconds);
        }else {
            Log.d("Order Send Fail No Sava DataBase , Current IS Retry");
        }
    }

    /**
     * Deletes by order number alone; index is not used.
     */
    public void del( int index,String cpOrderNumber){

           try {
               service.delete(cpOrderNumber);
               Log.d("SendNotifyUrl\u3000Request Success , Delete Success");
           }catch (Exception e){
               e.printStackTrace();
               Log.d("SendNotifyUrl\u3000Request Success , Delete Exception");
           }

    }

    public void upOrderInfo(int number){
        // Stores number + 1 as text; for example, 2 becomes "3". With null for the remaining
        // arguments, as in init.
        service.update("number","" + ( number + 1 ),null,null);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("SendNotifyUrl\u3000Request : Two Minutes , Start Retry");
                getOrderInfo(0);
            }
        },120000);
    }

}
