/*
 * Turns the "alert" extra of each received broadcast into a system notification titled with the
 * app's label. onReceive hands off to showNotification, which fetches the NotificationManager on
 * first use into a field that later calls reuse. It builds the notification with the default
 * notification sound and picks the tap target: the AYMessage screen when DateFormatUtils reports
 * the app in the foreground, and the app's launch intent otherwise.
 */
package com.selnovia.jiupifapt.ui.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.selnovia.jiupifapt.ui.home.message.AYMessage;

import org.cj.util.DateFormatUtils;

public class IMPushReceiver extends BroadcastReceiver {

  /**
   * Every notification is posted with this same id and uses it as its PendingIntent request code,
   * so a new alert replaces the previous one instead of stacking.
   */
  protected static int notificationId = 0x155;
  protected static int requestCode = 0x16D;
  protected NotificationManager notificationManager = null;

  /* (non-Javadoc)
   * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    Log.i("info", "gcmpush onreceive");
    showNotification(context, intent.getStringExtra("alert"),true);
  }

  public void showNotification(Context context,String content,boolean playSound){
    Log.e("info", content);
    // Fetched once per receiver instance and reused on later calls.
    if (notificationManager == null)
      notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    // Exceptions thrown while reading the label, building or posting are printed rather than
    // passed to the caller.
    try {
      // 获得应用的名称.
      PackageManager packageManager = context.getPackageManager();
      ApplicationInfo applicationInfo = context.getApplicationInfo();
      String name = (String) packageManager.getApplicationLabel(applicationInfo);
      String pkgName=context.getApplicationInfo().packageName;
      Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
              .setSmallIcon(context.getApplicationInfo().icon).setSound(alarmSound)
              .setWhen(System.currentTimeMillis()).setAutoCancel(true);
      Intent nextIntent;
      //是否在前台展示，否则进入登录页面在做判断
      if(DateFormatUtils.isAppOnForeground(context)){
        nextIntent = new Intent(context,AYMessage.class);
      }else{
        nextIntent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
      }
      // FLAG_UPDATE_CURRENT with the fixed request code reuses the existing PendingIntent and
      // replaces its contents, so the tap target always matches the latest notification.
      PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      mBuilder.setContentTitle(name);
      mBuilder.setTicker(content);
      mBuilder.setContentText(content);
      mBuilder.setContentIntent(contentIntent);

      Notification notification = mBuilder.build();
      notificationManager.notify(notificationId, notification);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
