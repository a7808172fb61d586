/*
 * Singleton that checks runtime permissions against the application context.
 */
package com.aldatro.lawyer.utils;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.aldatro.lawyer.base.MyApplication;

public class PermissionUtils {
    private static final PermissionUtils instance = new PermissionUtils();

    public static PermissionUtils getInstance() {
        return instance;
    }

    /**
     * true when any of the permissions is not granted
     */
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            // Returns at the first denied permission; with no arguments the loop is skipped and
            // the answer is false.
            if (ContextCompat.checkSelfPermission(MyApplication.getInstances(), permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
