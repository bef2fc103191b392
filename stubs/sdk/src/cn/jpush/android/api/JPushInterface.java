// Stand-in for the JPush SDK's JPushInterface (not served by any registry): no push server is reached;
// init makes a registration id (random, kept for the life of the process) and the badge number is kept in memory.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

import cn.jiguang.api.utils.JCollectionAuth;

public final class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static volatile boolean debugMode;
    private static volatile String registrationId = "";
    private static volatile int badgeNumber;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static synchronized void init(Context context) {
        if (!JCollectionAuth.getAuth(context) || !registrationId.isEmpty()) {
            return;
        }
        registrationId = UUID.randomUUID().toString().replace("-", "");
        if (debugMode) {
            Log.d(TAG, "registration id " + registrationId);
        }
    }

    /**
     * Empty until init has run, as with a device not yet registered.
     */
    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void setBadgeNumber(Context context, int number) {
        badgeNumber = Math.max(0, number);
        if (debugMode) {
            Log.d(TAG, "badge " + badgeNumber);
        }
    }
}
