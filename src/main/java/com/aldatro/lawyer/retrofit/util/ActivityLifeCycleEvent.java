/*
 * Lists activity lifecycle stages; CommonApi binds each upload to DESTROY.
 */
package com.aldatro.lawyer.retrofit.util;

public enum ActivityLifeCycleEvent {
    /**
     * 生命周期
     */
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
