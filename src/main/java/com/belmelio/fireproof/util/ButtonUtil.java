/*
 * Drops repeated clicks using one static flag shared by every caller. The first call runs its
 * listener, then all calls are blocked until a Timer thread clears the flag after the given delay
 * or reset is called.
 */
package com.belmelio.fireproof.util;

import java.util.Timer;
import java.util.TimerTask;

public class ButtonUtil {

    private static boolean isWorking = false;

    private static final long DEFAULT = 1000L;

    public interface OnSingleClickListener {
        void singleClick();
    }

    /**
     * 默认 1s 内只响应 1 次点击事件
     */
    public static void singleClick(OnSingleClickListener singleClickListener) {
        singleClick(singleClickListener, DEFAULT);
    }

    public static void singleClick(OnSingleClickListener singleClickListener, long newXMillisecond) {
        if (!isWorking) {
            isWorking = true;
            final Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    isWorking = false;
                    timer.cancel();
                }
            };
            // The listener runs synchronously after the timer is scheduled. With the 1000 ms
            // default, taps at 0 ms and 1100 ms run, but a tap at 400 ms is ignored.
            timer.schedule(timerTask, newXMillisecond);
            singleClickListener.singleClick();
        }
    }

    public static void reset() {
        isWorking = false;
    }
}
