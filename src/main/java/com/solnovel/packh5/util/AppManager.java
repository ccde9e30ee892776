package com.solnovel.packh5.util;

import android.app.Activity;
import android.os.Process;

import java.util.Stack;

/**
 * Keeps the app's screens so that exit() can close all of them.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Finishes every screen, then ends the process.
     */
    public void exit() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
        Process.killProcess(Process.myPid());
    }
}
