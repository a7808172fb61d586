/*
 * Reads device facts from Build and this app's version data from the package manager.
 */
package com.aldatro.lawyer.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.aldatro.lawyer.base.MyApplication;

public class SystemUtils {
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getVersionName(Context context) {
        return VersionUtils.getInstance().getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        try {
            // The versionCode of this package, or 0 when the lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The installed version name, sent as version_number
     */
    public static String getLocalVersion() {
        // Uses the application context, so it only works after MyApplication.onCreate has run.
        return getVersionName(MyApplication.getInstances());
    }
}
