/*
 * Defines the steps for reporting payment results: init sets up with an activity, onSendBuyResult
 * records a finished purchase, and onSendNotifyUrl sends its notification with a retry index.
 */
package com.jaltano.channel.ysdk;

import android.app.Activity;

public interface Request {
    void init(Activity activity );

    /**
     * 上传支付凭证信息
     */
    void onUpToken( String loginResult,String openId,String openKey,String pf,String pf_key,String loginPlatForm);

    /**
     * 购买结果：存储订单进行重试
     */
    void onSendBuyResult( int sum,String notifyUrl,String openId,String openKey,String pf,String pf_key,String loginPlatForm,String cpOrderNumber);

    /**
     * 发送凭证
     */
    void onSendNotifyUrl( int index,String notifyUrl,String openId,String openKey,String pf,String pf_key,String loginPlatForm,String cpOrderNumber);
}
