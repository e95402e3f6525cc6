package com.jallario.kidstuff.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the screens of a multi-step flow so that the flow can close them all at once.
 */
public class ActivityScreenManager {

    private static ActivityScreenManager instance;
    private final Stack<Activity> activities = new Stack<>();

    public static synchronized ActivityScreenManager getActivityScreenManager() {
        if (instance == null) {
            instance = new ActivityScreenManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activities.push(activity);
    }

    /** Finishes every pushed screen. */
    public void clearStacks() {
        while (!activities.isEmpty()) {
            Activity activity = activities.pop();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
