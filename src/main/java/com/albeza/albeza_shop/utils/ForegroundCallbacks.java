/*
 * Keeps one process-wide instance that counts started activities: init must run before get, and
 * the count moving from 0 to 1 or from 1 to 0 marks foreground and background. On the move to
 * background it toasts the app name, unless setShowBackgroundHint(false) was called since the last
 * return to foreground, which turns the hint back on.
 */
package com.albeza.albeza_shop.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.log.LogUtils;

/**
 * Tracks whether any activity of the app is started. When the app leaves the foreground it warns
 * the user, unless the app itself asked to skip the warning once (e.g. before opening the dialer).
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    private static ForegroundCallbacks instance;

    private final Application application;
    private int startedCount;
    private boolean showBackgroundHint = true;

    private ForegroundCallbacks(Application application) {
        this.application = application;
    }

    /**
     * Later calls return the first instance and ignore their application, so the callbacks are
     * registered once.
     */
    public static ForegroundCallbacks init(Application application) {
        if (instance == null) {
            instance = new ForegroundCallbacks(application);
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static ForegroundCallbacks get() {
        if (instance == null) {
            throw new IllegalStateException("ForegroundCallbacks.init(Application) has not been called");
        }
        return instance;
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    public boolean isBackground() {
        return startedCount == 0;
    }

    public void setShowBackgroundHint(boolean show) {
        this.showBackgroundHint = show;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment tests the old count, so only the first started activity counts as a
        // return to foreground.
        if (startedCount++ == 0) {
            LogUtils.d("ForegroundCallbacks", "app went foreground");
            showBackgroundHint = true;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps a stop with no matching start from driving the count below zero.
        if (startedCount > 0 && --startedCount == 0) {
            LogUtils.d("ForegroundCallbacks", "app went background");
            // No toast when the last activity stops only for a configuration change or because it
            // is finishing.
            if (showBackgroundHint && !activity.isChangingConfigurations() && !activity.isFinishing()) {
                Toast.makeText(application, application.getString(R.string.lib_app_name) + "已切换到后台运行",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
