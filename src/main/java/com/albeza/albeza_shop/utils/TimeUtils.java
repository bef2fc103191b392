/*
 * Formats the current date and time as unpadded text, trims date-time strings, and wires TextViews
 * so that a tap opens a picker and writes the chosen value back. newDateTimePicker uses a
 * TimePickerView and formats with SimpleDateFormat. The two selectTime overloads inflate a
 * DatePicker and TimePicker into a CustomDialog and build the text through a CustomTime object.
 * Each wiring call replaces the TextView's click listener and creates its picker state once, so
 * later taps reuse it. The type argument changes behavior only when it equals DATE_TIME.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bigkoo.pickerview.TimePickerView;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.CustomTime;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {


    // 当前时间 yyyy-m-d
    public static String getNowDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        //获取月份，0表示1月份
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Nothing is zero-padded, so 5 March comes out with "-3-5"
        // after the year.
        return year + "-" + month + "-" + day;

    }

    // 当前时间 yyyy-m-d h:m:s
    public static String getNowTime() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        //获取月份，0表示1月份
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minuite = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // The fields are not zero-padded, so 9 h 5 min 7 s ends with 9:5:7 after the date.
        return year + "-" + month + "-" + day + " " + hour + ":" + minuite + ":" + second;

    }

    /**
     * Returns the text before the first space, or the whole string when there is none. For a
     * string whose first space is at index 10, the result is its first 10 characters. A null date
     * throws.
     */
    public static String getDate(String date) {
        int end = date.length();
        if (date.contains(" ")) {
            end = date.indexOf(" ");
        }
        return date.substring(0, end);
    }

    /**
     * Skips up to and including the first '-' and stops at the first space, so the leading year
     * segment is dropped. With no '-', indexOf gives -1 and start becomes 0, keeping the whole
     * date part.
     */
    public static String getDateNoYear(String date) {
        int start = date.indexOf("-");
        start += 1;
        int end = date.length();
        if (date.contains(" ")) {
            end = date.indexOf(" ");
        }
        // If the first space comes before the first '-', start exceeds end and substring throws.
        return date.substring(start, end);
    }

    /**
     * 弹框年月日
     *
     * @param mContext
     */
    public static void newDateTimePicker(Context mContext, final TextView tv, int type) {
        TimePickerView pvTime;
        String formatStr = "yyyy-MM-dd";
        // Only DATE_TIME selects the full date-and-time wheels and a minute-precision format. Any
        // other type gives the date wheels and yyyy-MM-dd.
        if (type == DATE_TIME) {
            pvTime = new TimePickerView(mContext, TimePickerView.Type.ALL);
            formatStr = "yyyy-MM-dd HH:mm";
        } else {
            pvTime = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
        }

        // Text already in the TextView seeds the picker through DateUtils.str2Date; an empty view
        // starts at the current moment.
        String date = tv.getText().toString();
        if (!TextUtils.isEmpty(date)) {
            pvTime.setTime(DateUtils.str2Date(date));
        } else {
            pvTime.setTime(new Date());
        }

        pvTime.setTitle("选择时间");
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        // Copied into a final local so the listener class can capture it; the picked value is
        // written in the format chosen above.
        final String finalFormatStr = formatStr;
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            public void onTimeSelect(Date date) {
                SimpleDateFormat sdf = new SimpleDateFormat(finalFormatStr);
                String text = sdf.format(date);
                tv.setText(text);
            }
        });
        // The picker is built now but shown only on tap, and this replaces any click listener
        // already on tv.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTime.show();
            }
        });

    }

    /**
     * Values for the type argument. The code here compares only with DATE_TIME, so DATE, TIME or
     * any other number behaves as date-only.
     */
    public static final int DATE = 0;
    public static final int TIME = 1;
    public static final int DATE_TIME = 2;

    public static void selectTime(final Context mContext, final TextView tv, final int type) {
        // One CustomTime per call, shared by every tap on tv; it holds the last value confirmed
        // through this dialog.
        final CustomTime time = new CustomTime();

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogUtils.d("time = " + time.toString());
                View view = View.inflate(mContext, R.layout.time_select_layout, null);
                final DatePicker datePicker = (DatePicker) view.findViewById(R.id.new_act_date_picker);
                final TimePicker timePicker = (TimePicker) view.findViewById(R.id.new_act_time_picker);

                datePicker.setSpinnersShown(true);
                datePicker.setCalendarViewShown(false);

                // The date picker starts from the TextView text parsed as yyyy-MM-dd, or from
                // today when the view is empty.
                Calendar mcalendar = Calendar.getInstance();
                if (!TextUtils.isEmpty(tv.getText().toString())) {
                    mcalendar.setTime(TimeUtil.stringToDate(tv.getText().toString(), "yyyy-MM-dd"));
                }

                // Passing null sets no listener for wheel changes; the values are read only when
                // OK is pressed.
                datePicker.init(mcalendar.get(Calendar.YEAR), mcalendar.get(Calendar.MONTH), mcalendar.get(Calendar.DAY_OF_MONTH), null);

                if (type == DATE_TIME) {
                    timePicker.setVisibility(View.VISIBLE);

                    int hour;
                    int minute;
                    // 如果传入的textView内容为空, 默认现在的时间
                    if (TextUtils.isEmpty(tv.getText().toString())) {
                        Calendar calendar = Calendar.getInstance();
                        hour = calendar.get(Calendar.HOUR_OF_DAY);
                        minute = calendar.get(Calendar.MINUTE);
                    } else {
                        // With text present, hour and minute come from the CustomTime, which only
                        // the OK handler below sets. Text placed in the view any other way
                        // therefore does not seed the time wheels.
                        hour = time.getHour();
                        minute = time.getMinute();
                    }
                    // 新建24小时格式，默认当前时间

                    timePicker.setIs24HourView(true);
                    timePicker.setCurrentHour(hour);
                    timePicker.setCurrentMinute(minute);
                } else {
                    timePicker.setVisibility(View.GONE);
                }

                final CustomDialog customDialog = new CustomDialog(mContext);
                customDialog.setTitles("选择时间");
                customDialog.setView(view);
                customDialog.setPositiveButton(mContext.getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        time.setYear(datePicker.getYear());
                        // DatePicker months start at 0, so they are stored plus one: picking the
                        // first month stores 1.
                        time.setMonth(datePicker.getMonth() + 1);
                        time.setDay(datePicker.getDayOfMonth());

                        String value;
                        if (type == DATE_TIME) {
                            time.setHour(timePicker.getCurrentHour());
                            time.setMinute(timePicker.getCurrentMinute());
                            value = time.time2String();
                        } else {
                            value = time.date2String();
                        }

                        tv.setText(value);
                    }
                });

                // The cancel button dismisses the dialog explicitly, while the OK handler above
                // only writes tv.
                customDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });
                customDialog.show();
            }
        });
    }


    private OnCheckTimeListener mOnCheckTimeListener;

    public void seOnCheckTimeListener(OnCheckTimeListener mLis) {
        this.mOnCheckTimeListener = mLis;
    }

    /**
     * Receives the tapped TextView and the text built from the confirmed choice.
     */
    public interface OnCheckTimeListener {
        void OnCheckTimeListener(TextView tv, String value);
    }

    /**
     * Works like the overload above, but the confirmed text goes to the listener instead of tv,
     * and the dialog has no cancel button. A null listener throws when OK is pressed.
     */
    public static void selectTime(final Context mContext, final TextView tv, final int type, final OnCheckTimeListener mOnCheckTimeListener) {
        final CustomTime time = new CustomTime();

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogUtils.d("time = " + time.toString());
                View view = View.inflate(mContext, R.layout.time_select_layout, null);
                final DatePicker datePicker = (DatePicker) view.findViewById(R.id.new_act_date_picker);
                final TimePicker timePicker = (TimePicker) view.findViewById(R.id.new_act_time_picker);

                datePicker.setSpinnersShown(true);
                datePicker.setCalendarViewShown(false);

                int year;
                int month;
                int day;
                // 如果传入的textView内容为空, 默认现在的时间
                if (TextUtils.isEmpty(tv.getText().toString())) {
                    Calendar mcalendar = Calendar.getInstance();
                    year = mcalendar.get(Calendar.YEAR);
                    month = mcalendar.get(Calendar.MONTH);
                    day = mcalendar.get(Calendar.DAY_OF_MONTH);
                } else {
                    // Non-empty text seeds the wheels from the CustomTime rather than from the
                    // text itself. Its 1-based month is turned back to 0-based, so month 1 becomes
                    // 0.
                    year = time.getYear();
                    month = time.getMonth() - 1;
                    day = time.getDay();
                }

                datePicker.init(year, month, day, null);

                if (type == DATE_TIME) {
                    timePicker.setVisibility(View.VISIBLE);

                    int hour;
                    int minute;
                    // 如果传入的textView内容为空, 默认现在的时间
                    if (TextUtils.isEmpty(tv.getText().toString())) {
                        Calendar calendar = Calendar.getInstance();
                        hour = calendar.get(Calendar.HOUR_OF_DAY);
                        minute = calendar.get(Calendar.MINUTE);
                    } else {
                        hour = time.getHour();
                        minute = time.getMinute();
                    }
                    // 新建24小时格式，默认当前时间

                    timePicker.setIs24HourView(true);
                    timePicker.setCurrentHour(hour);
                    timePicker.setCurrentMinute(minute);
                } else {
                    timePicker.setVisibility(View.GONE);
                }

                final CustomDialog customDialog = new CustomDialog(mContext);
                customDialog.setTitles("选择时间");
                customDialog.setView(view);
                customDialog.setPositiveButton(mContext.getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        time.setYear(datePicker.getYear());
                        time.setMonth(datePicker.getMonth() + 1);
                        time.setDay(datePicker.getDayOfMonth());

                        String value;
                        if (type == DATE_TIME) {
                            time.setHour(timePicker.getCurrentHour());
                            time.setMinute(timePicker.getCurrentMinute());
                            value = time.time2String();
                        } else {
                            value = time.date2String();
                        }

                        // tv is not updated here. Unless the listener sets it, the view stays
                        // empty and later taps keep starting from the current time.
                        mOnCheckTimeListener.OnCheckTimeListener(tv, value);
                    }
                });

                customDialog.show();
            }
        });

    }
}
