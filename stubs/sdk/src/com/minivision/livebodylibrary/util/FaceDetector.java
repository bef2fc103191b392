// Stand-in for the MiniVision liveness SDK's FaceDetector (not served by any registry): there is no
// face model here; init only keeps the application context the liveness stand-in works in.
package com.minivision.livebodylibrary.util;

import android.content.Context;

public final class FaceDetector {

    private static Context appContext;

    private FaceDetector() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
