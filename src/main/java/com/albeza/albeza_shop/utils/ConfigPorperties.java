/*
 * Supplies the fixed app type and app number and the installed version name. The version is read
 * from the package manager on each call through the application instance. If that lookup fails or
 * the name is empty, "1.0.0" is returned.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.albeza.albeza_shop.app.MyApplication;

public class ConfigPorperties {

    private static final String APP_TYPE = "ASBPLUS";
    private static final String APP_NO = "ASBPLUS";
    private static final String DEFAULT_VERSION = "1.0.0";

    private static ConfigPorperties instance;

    public static synchronized ConfigPorperties getInstance() {
        if (instance == null) {
            instance = new ConfigPorperties();
        }
        return instance;
    }

    public String getAppType() {
        return APP_TYPE;
    }

    public String getAppNo() {
        return APP_NO;
    }

    public String getVersionName() {
        try {
            Context context = MyApplication.getInstance();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null && !info.versionName.isEmpty()) {
                return info.versionName;
            }
        } catch (Exception ignored) {
        }
        // Reached when the package lookup throws or the version name is missing or empty.
        return DEFAULT_VERSION;
    }
}
