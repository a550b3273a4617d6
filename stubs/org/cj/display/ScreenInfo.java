// Stands in for the author's org.cj base library (not served by any registry): screen metrics.
package org.cj.display;

import org.cj.MyApplication;

public class ScreenInfo {

    private static ScreenInfo instance;

    public static synchronized ScreenInfo getInstance() {
        if (instance == null)
            instance = new ScreenInfo();
        return instance;
    }

    public int getScreenWidth() {
        return MyApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }
}
