/*
 * Converts between dp, sp and pixels using display density and adds 0.5 before truncating to
 * round; at density 2.0, 15.3 dp gives 31 px.
 */
package com.albeza.shop_library.utils;

import android.content.Context;

public class ABPixelUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Same as dp2px(Context, float) with the arguments swapped.
     */
    public static int dp2px(float dp, Context context) {
        return dp2px(context, dp);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float sp, Context context) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
