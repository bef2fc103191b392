/*
 * Maps ad slot numbers to their online query URLs and splits a URL query string into a map of
 * decoded keys and values.
 */
package com.albeza.albeza_shop.utils;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

import utils.ConstantsDiff;

public class Util {

    /**
     * Slot ids 1 to 7, the only values changeOtherADVURL accepts.
     */
    public static final int ADV_LAUNCHER = 1;
    public static final int ADV_LOGIN_OR_REGIST = 2;
    public static final int ADV_B2C_SUCCESS = 3;
    public static final int ADV_B2C_FAIL = 4;
    public static final int ADV_MER_EXCLUSIVE = 5;
    public static final int ADV_QUICK_SUCCESS = 6;
    public static final int ADV_HOME_BANNER = 7;

    /** Online ad-query url of an ad slot. */
    public static String changeOtherADVURL(int slot) {
        switch (slot) {
            case ADV_LAUNCHER:
                return ConstantsDiff.advert_LancherSp_online_url;
            case ADV_LOGIN_OR_REGIST:
                return ConstantsDiff.advert_loginOrRegist_online_url;
            case ADV_B2C_SUCCESS:
                return ConstantsDiff.advert_b2c_Success_online_url;
            case ADV_B2C_FAIL:
                return ConstantsDiff.advert_b2c_fail_online_url;
            case ADV_MER_EXCLUSIVE:
                return ConstantsDiff.advert_mer_exclusive_online_url;
            case ADV_QUICK_SUCCESS:
                return ConstantsDiff.advert_quick_Success_online_url;
            case ADV_HOME_BANNER:
                return ConstantsDiff.adQuery_homeBanner1_online_url;
            default:
                // Any other slot throws.
                throw new IllegalArgumentException("unknown ad slot " + slot);
        }
    }

    /** "a=1&b=x%20y" -> {a=1, b=x y} */
    public static Map<String, String> spliteURL(String query) {
        // LinkedHashMap keeps keys in query order; a repeated key keeps its first position but
        // takes the last value.
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null) {
            // A null query gives an empty map.
            return map;
        }
        for (String pair : query.split("&")) {
            // Empty pairs, e.g. from "a=1&&b=2" or a trailing "&", are skipped.
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            // The pair is split at the first "=", so "c=x=y" gives c -> "x=y"; a pair without "="
            // maps to empty text.
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(Uri.decode(key), Uri.decode(value));
        }
        return map;
    }
}
