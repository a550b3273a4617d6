/*
 * Receives JPush broadcasts and acts according to the intent action. A registration id is stored
 * in the application under PUSH_CID and announced with a local register broadcast. A custom
 * message is handed to PushHandler and followed by a local notice broadcast. An opened
 * notification starts Main with the push extras. Received notifications, rich-push callbacks and
 * connection changes are only logged, and extrasToString formats the extras for the log line
 * written on every broadcast.
 */
package com.selnovia.jiupifapt.ui.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.ui.Main;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + extrasToString(bundle));

        // Each comparison calls equals on the constant, so a null action matches no branch and
        // falls through to the unhandled log.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String cid = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            MyApplication.getInstance().put("PUSH_CID",cid);
            // Sent after the id is stored, so a receiver of this broadcast can already read
            // PUSH_CID from the application.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.selnovia.anygo.push.register"));
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            handleCustomMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

            Intent i = new Intent(context, Main.class);
            i.putExtras(bundle);
            // NEW_TASK is needed because a receiver's context is not an activity. CLEAR_TOP
            // finishes any activities above an existing Main in its task instead of stacking a
            // second Main.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())){
          // Defaults to false when the extra is missing.
          boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
          Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        }else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Reads each key with the getter that matches its type: the notification id as an int, the
     * connection flag as a boolean, the JSON extra expanded into one line per field, and
     * everything else as a string. Example: an extra of {"a":"1","b":"2"} gives two lines, both
     * tagged with the EXTRA_EXTRA key.
     */
    private static String extrasToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
              sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            }
            else if(key.equals(JPushInterface.EXTRA_EXTRA)){
                // An empty extra gets its own log line and is skipped instead of being parsed.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON drops only this key's lines; the remaining extras are still
                    // formatted.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    //send msg to MainActivity
    private void handleCustomMessage(Context context, Bundle bundle) {
        // A blank message skips PushHandler, but the notice broadcast is sent in every case.
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String extras= bundle.getString(JPushInterface.EXTRA_EXTRA);
        if(!PushHandler.isBlank(message))
            PushHandler.handlePushMessage(message,context);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.selnovia.anygo.push.notice").setPackage(context.getPackageName()));
    }
}
