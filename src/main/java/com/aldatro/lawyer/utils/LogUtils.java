/*
 * Singleton that writes debug logs under the tag "flag".
 */
package com.aldatro.lawyer.utils;

import android.util.Log;

public class LogUtils {
    private static final LogUtils instance = new LogUtils();

    public static LogUtils getInstance() {
        return instance;
    }

    public void logD(String msg) {
        // String.valueOf turns a null msg into "null".
        Log.d("flag", String.valueOf(msg));
    }
}
