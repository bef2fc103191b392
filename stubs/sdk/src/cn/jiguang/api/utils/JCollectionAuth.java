// Stand-in for the JCore (JiGuang) SDK's JCollectionAuth (not served by any registry): keeps the user's
// consent to data collection; the JPush stand-in starts only with consent given.
package cn.jiguang.api.utils;

import android.content.Context;

public final class JCollectionAuth {

    private static volatile boolean auth = true;

    private JCollectionAuth() {
    }

    public static void setAuth(Context context, boolean enable) {
        auth = enable;
    }

    public static boolean getAuth(Context context) {
        return auth;
    }
}
