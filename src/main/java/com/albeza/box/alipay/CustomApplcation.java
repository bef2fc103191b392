/*
 * Keeps a static handle to the running application, set in onCreate, and builds one PayMangerUtil
 * on first request so every caller shares the same device helper.
 */
package com.albeza.box.alipay;

import android.app.Application;

/**
 * Application base that owns the card-device helper; getInstance is the running application.
 */
public class CustomApplcation extends Application {
    private static CustomApplcation instance;
    private PayMangerUtil payMangerUtil;

    /**
     * Returns null until onCreate has run.
     */
    public static CustomApplcation getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public PayMangerUtil getPayMangerUtil() {
        // Built on the first call, then reused for the life of the process.
        if (payMangerUtil == null) {
            payMangerUtil = new PayMangerUtil();
        }
        return payMangerUtil;
    }
}
