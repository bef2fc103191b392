/*
 * Gets and saves PubADVInfo lists through the preferences; reading gives a new empty list when the
 * value is missing, malformed or JSON null, and saving null stores an empty array, so callers
 * never see null.
 */
package com.albeza.albeza_shop.utils;

import android.text.TextUtils;

import com.albeza.albeza_shop.model.PubADVInfo;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** Lists of PubADVInfo kept as JSON in the preferences. */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static List<PubADVInfo> getDataList(String key) {
        String json = PreferenceUtils.getStringParam(key, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                // The anonymous TypeToken keeps the element type, so Gson builds PubADVInfo
                // objects rather than maps.
                List<PubADVInfo> list = GSON.fromJson(json, new TypeToken<ArrayList<PubADVInfo>>() {
                }.getType());
                if (list != null) {
                    return list;
                }
            } catch (Exception ignored) {
            }
        }
        return new ArrayList<>();
    }

    public static void setDataList(String key, List<PubADVInfo> list) {
        PreferenceUtils.saveParam(key, GSON.toJson(list == null ? new ArrayList<PubADVInfo>() : list));
    }
}
