/*
 * Singleton that filters repeated taps using one shared timestamp.
 */
package com.aldatro.lawyer.utils;

import android.os.SystemClock;

public class GetTime {
    private static final GetTime instance = new GetTime();
    private long lastTime = -1;

    public static GetTime getInstance() {
        return instance;
    }

    /**
     * true when called again within ms of the last call
     */
    public synchronized boolean isFastDoubleClick(long ms) {
        long now = SystemClock.uptimeMillis();
        // With ms 500, calls at 1000, 1300 and 1900 give false, true, false. lastTime moves on
        // every call, even a rejected one, and -1 makes the first call false.
        boolean fast = lastTime >= 0 && now >= lastTime && now - lastTime < ms;
        lastTime = now;
        return fast;
    }
}
