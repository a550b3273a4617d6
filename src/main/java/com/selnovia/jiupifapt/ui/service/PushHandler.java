/*
 * Parses a custom push message's JSON into a MessageBean and sends it on. A notification is always
 * posted through NotificationHelper, then a local broadcast follows: PUSH_UPDATE when Main is
 * running, and the push notice action otherwise. type, title and content are required, while
 * status, date and id are optional. If a required field is missing or the JSON is bad, the
 * JSONException is logged and nothing is posted.
 */
package com.selnovia.jiupifapt.ui.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.selnovia.jiupifapt.bean.MessageBean;
import com.selnovia.jiupifapt.ui.Main;

import org.cj.MyApplication;
import org.cj.util.DateFormatUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PushHandler {
	public static void handlePushMessage(String message, Context context) {
		MyApplication.getInstance().getLogger().debug("推送内容：" + message);
		try {
			JSONObject json = new JSONObject(message);
			int type = json.getInt("type");
			// Defaults to 0 when absent; for example, a payload with only type, title and content
			// gets status 0 and no date or id.
			int status = 0;
			if (json.has("status")) {
				status = json.getInt("status");
			}
			MessageBean msg = new MessageBean();
			msg.setType(type);
			msg.setStatus(status);
			msg.setTitle(json.getString("title"));
			msg.setContent(json.getString("content"));
			if (json.has("date"))
				msg.setDate(json.getString("date"));
			if (json.has("id"))
				msg.setId(json.getString("id"));
			// New pushes are marked unread with the string "0".
			msg.setIsRead("0");
			sendPushBroadcast(context, "", msg);
		} catch (JSONException e) {
			MyApplication.getInstance().getLogger().error(e);
		}
	}


	static void sendPushBroadcast(Context context, String action,
								  MessageBean message) {
		NotificationHelper.getInstance(context).showNotification(message);
		// When Main is running, the message reaches it through PUSH_UPDATE, and the early return
		// stops the notice broadcast from also being sent.
		if (DateFormatUtils.isActivityRunning(context, Main.class.getName())) {
			Intent intent = new Intent("PUSH_UPDATE").putExtra(MessageBean.class.getName(), message);
			intent.setPackage(context.getPackageName());
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			return;
		}
		Intent intent = new Intent("com.selnovia.anygo.push.notice").putExtra(MessageBean.class.getName(), message);
		intent.setPackage(context.getPackageName());
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static boolean isBlank(String str) {
		// Null, empty and whitespace-only strings count as blank; for example, "  " is blank.
		return str == null || str.length() == 0 || str.trim().length() == 0;

	}

}
