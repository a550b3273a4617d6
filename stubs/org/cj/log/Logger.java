// Stands in for the author's org.cj base library (not served by any registry): logging over android.util.Log.
package org.cj.log;

import android.util.Log;

public class Logger {

    private static final String TAG = "org.cj";
    private static Logger instance;

    public static synchronized Logger getInstance() {
        if (instance == null)
            instance = new Logger();
        return instance;
    }

    public void log(Object msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public void debug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public void info(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public void error(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
