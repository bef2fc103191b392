// Stand-in for the JPush UPS JPushUPSManager (not served by any registry): registers with the local JPush
// stand-in and answers on the main thread with its registration id as the token (code 0), or code -1
// with no token when collection consent was refused.
package cn.jpush.android.ups;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

public final class JPushUPSManager {

    private JPushUPSManager() {
    }

    public static void registerToken(Context context, String appKey, String appId, String appSecret,
                                     final UPSRegisterCallBack callBack) {
        JPushInterface.init(context);
        String token = JPushInterface.getRegistrationID(context);
        final TokenResult result = new TokenResult(token, token.isEmpty() ? -1 : 0);
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onResult(result);
            }
        });
    }
}
