/*
 * Checks runtime permissions and reports the result through one shared static listener.
 * checkPermission either reports success at once or asks the system for the missing permissions.
 * The activity then passes the grant results to verifyPermissions, which reports success or
 * failure through the same listener.
 */
package com.albeza.albeza_shop.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class CheckPermissionUtil {

    public interface onPermissionListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * The listener must be set before checkPermission runs. It is static and shared, so a later
     * setter replaces it for any request still pending.
     */
    public static onPermissionListener listener;

    /**
     * Calls listener.onSuccess at once when everything is granted; otherwise asks for the missing
     * ones, and the activity passes the result to verifyPermissions.
     */
    public static void checkPermission(Activity activity, String[] permissions, View anchor, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            // Only permissions not yet granted are requested, and the same requestCode comes back
            // in the activity's permission result.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    public static boolean verifyPermissions(int[] grantResults) {
        // An empty or null result array counts as denied. The system can deliver an empty array
        // when the request is interrupted.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            // Any single denial fails the whole set. Example: {GRANTED, DENIED} gives false and
            // calls onFailure.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (listener != null) {
            if (granted) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }
        return granted;
    }
}
