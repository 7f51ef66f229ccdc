/*
 * Keeps a process-wide stack of activities registered through addActivity, exposing the top one
 * and finishing them one at a time or all together. The stack is static, so every caller of
 * getAppManager shares it, and entries are removed only when finished through this class.
 */
package com.zalnonix.huiyuanlawyer.utils;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Activity栈管理
 */
public class AppManager {

    private static Stack<Activity> activityStack = new Stack<>();
    private static AppManager instance;

    private AppManager() {
    }

    /**
     * Created lazily on the first call.
     */
    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 栈顶的Activity，栈为空时为null
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            // An activity that is already closing is not finished again, but it is still dropped
            // from the stack.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private void finishAllActivity() {
        // Each pass finishes and removes the top entry, so the loop ends once the stack is empty.
        while (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
    }

    /**
     * 退出应用
     */
    public void AppExit(Context context) {
        finishAllActivity();
    }
}
