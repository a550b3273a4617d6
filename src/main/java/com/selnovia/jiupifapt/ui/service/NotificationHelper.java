/*
 * Posts a system notification for a parsed push MessageBean through one shared instance that
 * getInstance creates on first use. Each call increments notifyCount and uses it as both the
 * notification id and the PendingIntent request code, so successive notifications stack instead of
 * replacing one another. A tap opens Main when the app package is in the foreground and Loading
 * otherwise, with the MessageBean attached as an extra. The NotificationCompat.Builder lives in a
 * field and is reconfigured on each call.
 */
package com.selnovia.jiupifapt.ui.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.ComplainInfo;
import com.selnovia.jiupifapt.bean.MessageBean;
import com.selnovia.jiupifapt.bean.Order;
import com.selnovia.jiupifapt.ui.Loading;
import com.selnovia.jiupifapt.ui.Main;
import com.selnovia.jiupifapt.ui.home.message.AYMessage;
import com.selnovia.jiupifapt.ui.me.Identity;
import com.selnovia.jiupifapt.ui.web.ComplainDetail;
import com.selnovia.jiupifapt.ui.web.IBrowser;
import com.selnovia.jiupifapt.ui.web.OrderDetail;

import org.cj.util.DateFormatUtils;

public class NotificationHelper {
	Context context;
	NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;
	static NotificationHelper instance;
	/**
	 * Incremented before each use, so the first notification gets id 2.
	 */
	int notifyCount = 1;


	private NotificationHelper() {
	}

	private NotificationHelper(Context context) {
		init(context);
	}

	/**
	 * Only the context passed on the first call is kept; later callers' contexts are ignored.
	 */
	public static NotificationHelper getInstance(Context context) {
		if (instance == null)
			instance = new NotificationHelper(context);
		return instance;
	}

	void init(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(context);
	}

	public void showNotification(MessageBean msg) {
		notifyCount++;
		Intent resultIntent = null;
		Order info = new Order();
		if (msg != null) {
			// Picks a target by type: 1 AYMessage; 2 IBrowser with the msg_detail title and a page
			// carrying msg_id; 3 OrderDetail with an Order holding the message id and status; 4
			// ComplainDetail with the status as a string; 5 Identity. Any other type leaves it
			// null.
			switch (msg.getType()) {
				case 1:
					resultIntent = new Intent(context,AYMessage.class);
					break;
				case 2:
					resultIntent = new Intent(context, IBrowser.class).putExtra("TITLE",context.getResources().getString(R.string.msg_detail)).putExtra("URL","yh_msg_open_content_1_0.html?msg_id="+msg.getId()+"&");
					break;
				case 3:
					MyApplication.getInstance().getLogger().debug("msg -- " +  msg);
					info.setId(msg.getId());
					info.setStatus(msg.getStatus());
					resultIntent = new Intent(context,OrderDetail.class).putExtra(Order.class.getSimpleName(),info);
					break;
				case 4:
					ComplainInfo complainInfo = new ComplainInfo();
					complainInfo.setId(msg.getId());
					complainInfo.setStatus(String.valueOf(msg.getStatus()));
					resultIntent = new Intent(context,ComplainDetail.class).putExtra(ComplainInfo.class.getName(),complainInfo);
					break;
				case 5:
					resultIntent = new Intent(context, Identity.class);
					break;
			}
		}
		Intent intent;
		// The foreground check, made with a fixed package name string, decides whether the tap
		// goes straight to Main or through Loading.
		if (DateFormatUtils.isPackageOnForeground(context, "com.selnovia.jiupifapt")) {// 程序在前台
			intent = new Intent(context, Main.class);
		} else {// 程序在后台
			intent = new Intent(context, Loading.class);
		}
		intent.putExtra(MessageBean.class.getSimpleName(), msg);
		// A fresh request code on every call keeps FLAG_UPDATE_CURRENT from overwriting the extras
		// of earlier pending notifications.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, notifyCount, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		int iconId = R.mipmap.ic_launcher;

		// An empty title falls back to app_name. The ticker joins the app name and the raw title
		// with a hyphen and passes the result through Html.fromHtml, and DEFAULT_ALL turns on the
		// default sound, vibration and lights.
		notificationBuilder.setContentTitle(msg.getTitle().equals("") ? context.getResources().getString(R.string.app_name) : msg.getTitle())
				.setContentText(msg.getContent())
				.setContentIntent(resultPendingIntent)
				.setAutoCancel(true)
				.setTicker(Html.fromHtml(context.getResources().getString(R.string.app_name) + "-" + msg.getTitle()))
				.setWhen(System.currentTimeMillis())
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setOngoing(false)
				.setDefaults(Notification.DEFAULT_ALL)
				.setSmallIcon(iconId);

		// The null tag together with notifyCount identifies the notification, so each call adds a
		// new entry.
		notificationManager.notify(null, notifyCount, notificationBuilder.build());
	}

}
