/*
 * Gives static access to the "shop" SharedPreferences file through a context saved by init, which
 * must run first or every other call throws IllegalStateException. Booleans, ints, longs and
 * floats are stored as those types, and any other value is stored as its toString. Reads go
 * through getAll, so a value saved as one type can be read back as another.
 */
package com.albeza.shop_library.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    public static final String PREFS_NAME = "shop";

    private static Context sContext;

    public static void init(Context context) {
        // Keeps the application context when there is one, so no Activity is held.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static SharedPreferences prefs() {
        if (sContext == null) {
            throw new IllegalStateException("PreferenceUtils.init(Context) has not been called");
        }
        return sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveParam(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        // Null removes the key instead of storing a value.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        // apply writes to disk in the background, while reads in this process see the change at
        // once.
        editor.apply();
    }

    public static String getStringParam(String key) {
        return getStringParam(key, "");
    }

    public static String getStringParam(String key, String defValue) {
        Object value = prefs().getAll().get(key);
        // Any stored type comes back as text, so an int 5 gives "5"; a missing key gives the
        // default.
        return value == null ? defValue : value.toString();
    }

    public static int getIntParam(String key) {
        return getIntParam(key, 0);
    }

    public static int getIntParam(String key, int defValue) {
        Object value = prefs().getAll().get(key);
        if (value instanceof Number) {
            // Longs and floats are narrowed to int, so 3.9f gives 3.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // Strings are trimmed and parsed, so " 42 " gives 42 and "abc" gives the default.
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    public static void removeKey(String key) {
        prefs().edit().remove(key).apply();
    }
}
