// Stand-in for the LinkFace card OCR SDK's LFCardOcr (not served by any registry): the app only
// initialises it; the stand-in keeps the application context and the app key it was given.
package cn.linkface.ocr;

import android.content.Context;

public final class LFCardOcr {

    private static Context appContext;
    private static String appKey;

    private LFCardOcr() {
    }

    public static void init(Context context, String key) {
        appContext = context.getApplicationContext();
        appKey = key;
    }
}
