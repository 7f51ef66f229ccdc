/*
 * Date helpers using the device clock and default time zone: a range of years around the current
 * one, and a short display string for a millisecond timestamp.
 */
package com.zalnonix.huiyuanlawyer.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtil {

    /**
     * 从今年往前before年到往后after年，按年份升序，如(0, 4)为今年及之前四年
     */
    public static List<Integer> getYearListOfYears(int after, int before) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<Integer> years = new ArrayList<>();
        // With current year Y, (2, 1) gives Y-1 to Y+2; a negative total span yields an empty
        // list.
        for (int y = year - before; y <= year + after; y++) {
            years.add(y);
        }
        return years;
    }

    /**
     * 毫秒时间戳：今天的只显示时分，其余显示日期
     */
    public static String getTimeString(long time) {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        // Comparing formatted day strings checks for the same calendar day, not a 24-hour window.
        if (day.equals(today)) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
        }
        return day;
    }
}
