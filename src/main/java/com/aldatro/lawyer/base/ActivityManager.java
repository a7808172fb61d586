/*
 * Holds one shared list of activities so that removeAllActivity can finish every one still alive
 * and then empty the list. addActivity drops entries that are already finishing or destroyed
 * before it appends. Both methods lock on the single instance.
 */
package com.aldatro.lawyer.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the open screens so that they can all be closed at once.
 */
public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // Pruning here keeps the list from holding on to screens that have closed since they were
        // added.
        for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
            Activity a = it.next();
            if (a.isFinishing() || a.isDestroyed()) it.remove();
        }
        activities.add(activity);
    }

    public synchronized void removeAllActivity() {
        for (Activity a : activities) {
            if (!a.isFinishing() && !a.isDestroyed()) a.finish();
        }
        activities.clear();
    }
}
