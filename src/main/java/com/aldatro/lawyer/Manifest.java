/*
 * Holds the app's push-message permission name as a string constant.
 */
package com.aldatro.lawyer;

public  final class  Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.aldatro.lawyer.permission.JPUSH_MESSAGE";
    }
}
