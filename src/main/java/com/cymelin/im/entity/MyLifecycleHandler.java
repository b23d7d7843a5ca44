/*
 * Counts activity resumes and pauses to tell whether any screen of the app is visible. Register it
 * for lifecycle callbacks before the first activity resumes: a missed resume leaves paused ahead
 * and reports false while a screen shows.
 */
package com.cymelin.im.entity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 统计 resume/pause 次数，判断应用是否在前台
 */
public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private int resumed;
    private int paused;

    public boolean isApplicationInForeground() {
        // Each resume is matched by a later pause, so the counts differ only while a screen is up.
        // For example, 3 resumes and 2 pauses give true, and 3 and 3 give false.
        return resumed > paused;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ++resumed;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++paused;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
