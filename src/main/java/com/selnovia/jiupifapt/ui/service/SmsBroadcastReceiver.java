/*
 * Pulls a six-digit code out of incoming SMS messages and passes it to a listener. onReceive turns
 * each PDU in the broadcast's pdus extra into an SmsMessage. For each message with a sender
 * address, extractCode searches the body for the first run of exactly six digits. A match goes to
 * the static listener, and the broadcast is aborted so that later receivers of an ordered
 * broadcast do not get it.
 */
package com.selnovia.jiupifapt.ui.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信验证码解析
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {

    /**
     * Static, so a listener set through setListener on any instance is shared by every instance of
     * the receiver.
     */
    private static SmsCodeListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();        //获得intent的一些附件信息
        Object[] pdus = (Object[]) bundle.get("pdus");        //pdus 是一个sms数据单元  即一条短信

        for (Object object : pdus) {        //循环获取多条短信内容，用data暂存
            SmsMessage data = SmsMessage.createFromPdu((byte[]) object);

            String message = data.getMessageBody();        //短信的内容
            Log.d("logo", "message     received");

            String from  = data.getOriginatingAddress();    //短信发送方的电话号码
            Log.d("logo", "from     " +from );

            if (!TextUtils.isEmpty(from)) {
                String code = extractCode(message);
                if (!TextUtils.isEmpty(code)) {
                    // Called once for each matching PDU, so a broadcast whose several PDUs each
                    // contain a code calls it more than once.
                    listener.onCodeReceived(code);
                    abortBroadcast();
                }
            }
        }
    }

    /**
     * 6位数字=验证码
     */
    private String codePattern = "(?<!\\d)\\d{6}(?!\\d)";

    /**
     * 获取验证码
     */
    private String extractCode(String messageBody) {
        String code = null;
        if (!TextUtils.isEmpty(messageBody)) {
            // The lookarounds reject digits next to the match: "code 1234567" matches nothing,
            // while "code 123456." gives 123456. The pattern is compiled again on every call.
            Pattern p = Pattern.compile(codePattern);
            Matcher m = p.matcher(messageBody);
            // find keeps only the first match; null comes back when the body is empty or has no
            // six-digit run.
            if (m.find()) {
                code = m.group();
            }
        }
        return code;
    }


    public void setListener(SmsCodeListener l) {
        listener = l;
    }


    public interface SmsCodeListener {
        /**
         * 当收到6位验证码时回调
         */
        void onCodeReceived(String code);
    }
}
