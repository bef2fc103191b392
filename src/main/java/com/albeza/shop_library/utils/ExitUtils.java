/*
 * Process-wide list of open activities, used to finish every registered activity of a given class.
 * The list holds strong references, so each activity stays in it until removeActivity or
 * finishActivity takes it out.
 */
package com.albeza.shop_library.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ExitUtils {

    private static ExitUtils instance;

    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ExitUtils getInstance() {
        if (instance == null) {
            instance = new ExitUtils();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // An activity already in the list is not added twice.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishActivity(Class<?> cls) {
        // Loops over a copy so entries can be removed during the loop. The class must match
        // exactly, so subclasses are left open.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                activities.remove(activity);
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }
}
