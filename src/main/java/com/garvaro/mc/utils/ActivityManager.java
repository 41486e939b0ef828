package com.garvaro.mc.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity created last (BaseActivity sets it), so GApp has a window for its
 * dialogs. Held weakly so a finished screen can be collected.
 */
public class ActivityManager {

    private static ActivityManager instance = new ActivityManager();
    private WeakReference<Activity> currentActivity;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return instance;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }
}
