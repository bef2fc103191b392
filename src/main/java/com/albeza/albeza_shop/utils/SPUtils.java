/*
 * Persists lists and one draft object in the app's preferences as Gson JSON text. saveList writes
 * each element together with its class name, so getList can rebuild the concrete type. removeList
 * clears what saveList wrote, and the size key ties the three together.
 */
package com.albeza.albeza_shop.utils;

import android.text.TextUtils;

import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists are stored one element per key as JSON (key + index, plus the element class), with the
 * size under key + "_size"; the onboarding draft IntoInfo is stored as JSON under "intoInfo".
 */
public class SPUtils {

    private static final String INTO_INFO = "intoInfo";
    private static final Gson GSON = new Gson();

    /**
     * The default is blank, so a missing key reads as empty text.
     */
    public static String getString(String key) {
        return PreferenceUtils.getStringParam(key, "");
    }

    public static void removeHistory(String key) {
        PreferenceUtils.removeKey(key);
    }

    public static void saveList(String key, List<?> list) {
        // Old entries are cleared first, so saving 3 items over 5 leaves no stale entries at
        // indexes 3 and 4.
        int old = PreferenceUtils.getIntParam(key + "_size", 0);
        removeList(old, key);
        // A null list just clears the stored one.
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            Object item = list.get(i);
            // Null items are skipped yet still counted in the size, so getList returns that many
            // fewer elements.
            if (item == null) {
                continue;
            }
            PreferenceUtils.saveParam(key + i, GSON.toJson(item));
            PreferenceUtils.saveParam(key + i + "_class", item.getClass().getName());
        }
        PreferenceUtils.saveParam(key + "_size", list.size());
    }

    public static List getList(String key) {
        List<Object> list = new ArrayList<>();
        int size = PreferenceUtils.getIntParam(key + "_size", 0);
        for (int i = 0; i < size; i++) {
            String json = PreferenceUtils.getStringParam(key + i, "");
            String className = PreferenceUtils.getStringParam(key + i + "_class", "");
            // Indexes without JSON or without a class name, such as skipped nulls, are passed
            // over.
            if (TextUtils.isEmpty(json) || TextUtils.isEmpty(className)) {
                continue;
            }
            try {
                // Each element is rebuilt as its saved runtime class; a class that can no longer
                // be found, or JSON that no longer fits it, is logged and dropped.
                list.add(GSON.fromJson(json, Class.forName(className)));
            } catch (Exception e) {
                LogUtils.d("SPUtils", "getList " + key + i + " failed: " + e);
            }
        }
        return list;
    }

    /**
     * size must be the stored count for every entry to be removed.
     */
    public static void removeList(int size, String key) {
        for (int i = 0; i < size; i++) {
            PreferenceUtils.removeKey(key + i);
            PreferenceUtils.removeKey(key + i + "_class");
        }
        PreferenceUtils.removeKey(key + "_size");
    }

    /** The saved onboarding draft, or null when there is none. */
    public static IntoInfo getIntoInfo() {
        String json = PreferenceUtils.getStringParam(INTO_INFO, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Unparsable JSON is treated like no draft.
            return GSON.fromJson(json, IntoInfo.class);
        } catch (Exception e) {
            LogUtils.d("SPUtils", "getIntoInfo failed: " + e);
            return null;
        }
    }

    public static void saveIntoInfo(IntoInfo info) {
        // null deletes the stored draft.
        if (info == null) {
            PreferenceUtils.removeKey(INTO_INFO);
        } else {
            PreferenceUtils.saveParam(INTO_INFO, GSON.toJson(info));
        }
    }
}
