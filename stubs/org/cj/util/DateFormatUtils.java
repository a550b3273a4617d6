// Stands in for the author's org.cj base library (not served by any registry): date formatting and foreground checks.
package org.cj.util;

import android.app.ActivityManager;
import android.content.Context;

import org.cj.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateFormatUtils {

    /**
     * Rewrites value from inFormat to outFormat; a value that does not parse is returned as given.
     */
    public static String formatDate(String value, String inFormat, String outFormat) {
        if (value == null || value.length() == 0)
            return value;
        try {
            Date date = new SimpleDateFormat(inFormat, Locale.CHINA).parse(value);
            return new SimpleDateFormat(outFormat, Locale.CHINA).format(date);
        } catch (ParseException e) {
            return value;
        }
    }

    public static String getCurrentTime(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    /**
     * true while one of this app's screens is visible.
     */
    public static boolean isAppOnForeground(Context context) {
        return MyApplication.getInstance() != null && MyApplication.getInstance().isForeground();
    }

    public static boolean isPackageOnForeground(Context context, String packageName) {
        if (packageName.equals(context.getPackageName()))
            return isAppOnForeground(context);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (packageName.equals(process.processName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                return true;
        }
        return false;
    }

    /**
     * true when an activity of the given class is open in this app.
     */
    public static boolean isActivityRunning(Context context, String className) {
        return MyApplication.getInstance() != null && MyApplication.getInstance().isActivityRunning(className);
    }
}
