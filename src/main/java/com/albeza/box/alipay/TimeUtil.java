/*
 * Formats the current time with a caller-given SimpleDateFormat pattern in the China locale.
 */
package com.albeza.box.alipay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }
}
