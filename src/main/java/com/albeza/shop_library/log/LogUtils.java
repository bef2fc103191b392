/*
 * Writes debug logs, falling back to the shared tag when the tag is null and logging a null
 * message as the text "null".
 */
package com.albeza.shop_library.log;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "albeza_shop";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag == null ? TAG : tag, String.valueOf(msg));
    }
}
