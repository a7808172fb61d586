/*
 * Singleton that shows short toasts.
 */
package com.aldatro.lawyer.utils;

import android.widget.Toast;

import com.aldatro.lawyer.base.MyApplication;

public class ToastUtils {
    private static final ToastUtils instance = new ToastUtils();

    public static ToastUtils getInstance() {
        return instance;
    }

    public void toastShow(String msg) {
        // The application context means callers need no Context, but MyApplication.onCreate must
        // already have run.
        Toast.makeText(MyApplication.getInstances(), msg, Toast.LENGTH_SHORT).show();
    }
}
