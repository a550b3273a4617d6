// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): page statistics are a service, nothing is counted or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /**
     * Does nothing here, while Umeng's MobclickAgent records the page or session start for its
     * statistics.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
