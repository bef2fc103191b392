package com.albeza.albeza_shop.utils;

import android.text.TextUtils;

/** Picks the channel the server names first, or its spare when the first one is empty. */
public class ChannelUtil {

    public static String getCheckOcrChannel(String ocr, String spare) {
        return pick(ocr, spare);
    }

    public static String getCheckAutoMbChannel(String autoMbChannel, String spare) {
        return pick(autoMbChannel, spare);
    }

    private static String pick(String primary, String spare) {
        if (!TextUtils.isEmpty(primary) && !"null".equals(primary)) {
            return primary;
        }
        return spare == null || "null".equals(spare) ? "" : spare;
    }
}
