// Stands in for the author's org.cj base library (not served by any registry): the SMS-code countdown.
package org.cj.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Counts down from the given seconds: every second the handler gets what=1 with obj = the
 * remaining milliseconds as a String, and what=2 at the end.
 */
public class CountdownTimer {

    public static final int MSG_TICK = 1;
    public static final int MSG_FINISH = 2;

    private final Handler timer = new Handler(Looper.getMainLooper());
    private Handler handler;
    private long seconds;
    private long remaining;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining -= 1000;
            if (remaining <= 0) {
                send(MSG_FINISH, null);
            } else {
                send(MSG_TICK, String.valueOf(remaining));
                timer.postDelayed(this, 1000);
            }
        }
    };

    public void init(Handler handler, long seconds) {
        this.handler = handler;
        this.seconds = seconds;
    }

    public void start() {
        timer.removeCallbacks(tick);
        remaining = seconds * 1000;
        send(MSG_TICK, String.valueOf(remaining));
        timer.postDelayed(tick, 1000);
    }

    public void stop() {
        timer.removeCallbacks(tick);
    }

    private void send(int what, Object obj) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what, obj);
            handler.sendMessage(msg);
        }
    }
}
