/*
 * Holds a picked date and time as five plain ints with no range checks, and formats them as
 * zero-padded text.
 */
package com.albeza.albeza_shop.model;

import java.util.Locale;

/**
 * A picked date and time; month runs 1-12.
 */
public class CustomTime {
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    /** "yyyy-MM-dd HH:mm" */
    public String time2String() {
        // Appends the time to date2String's output; for example, hour 9 and minute 7 add " 09:07".
        return date2String() + String.format(Locale.US, " %02d:%02d", hour, minute);
    }

    /** "yyyy-MM-dd" */
    public String date2String() {
        // Locale.US keeps ASCII digits whatever the device locale. Padding only widens: year 5
        // prints "0005", while minute 123 would print "123" in full. month is printed as stored
        // with no offset, so it must already be 1-12.
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    @Override
    public String toString() {
        // Delegates to time2String, so string concatenation and logging show the full date and
        // time.
        return time2String();
    }
}
