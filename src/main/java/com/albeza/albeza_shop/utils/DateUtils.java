package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static final String FORMAT_YMD = "yyyy-MM-dd";
    public static final String FORMAT_YMDHM = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";

    public static String getCurDateStr(String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }

    /** Parses "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; unparsable text gives now. */
    public static Date str2Date(String str) {
        if (str != null) {
            String s = str.trim();
            for (String format : new String[]{FORMAT_YMDHMS, FORMAT_YMDHM, FORMAT_YMD}) {
                if (s.length() != format.length()) {
                    continue;
                }
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
                    sdf.setLenient(false);
                    return sdf.parse(s);
                } catch (ParseException ignored) {
                }
            }
        }
        return new Date();
    }

    /** Makes tv open a date picker (type TimeUtils.DATE_TIME down to the minute) that writes the choice into tv. */
    public static void newDateTimePicker(Context context, TextView tv, int type) {
        TimeUtils.newDateTimePicker(context, tv, type);
    }
}
