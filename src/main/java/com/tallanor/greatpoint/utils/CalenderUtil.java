/*
 * Numbers weeks that start on Monday, where week 1 is the week containing January 1. Each method
 * first adds getDaysBeforeNewYear, the days of that first week that fall in the old year, to the
 * day count and then works in whole 7-day steps.
 */
package com.tallanor.greatpoint.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 周的计算:周一为一周的第一天,1月1日所在的周为该年的第一周
 * (年末最后一周与下一年的第一周是同一周)
 */
public class CalenderUtil {

    /**
     * 日期在其所在年份中是第几周,从0算起
     */
    public static int getWeekOfYear(Date date) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // For example, if January 1 is a Wednesday the offset is 2, and January 8 (day 8) gives (2
        // + 8 - 1) / 7 = 1, the second week counted from 0.
        return (getDaysBeforeNewYear(year) + calendar.get(Calendar.DAY_OF_YEAR) - 1) / 7;
    }

    /**
     * 一年共有几周(12月31日所在的周是最后一周)
     */
    public static int getMaxWeekNumOfYear(int year) {
        Calendar calendar = new GregorianCalendar(year, Calendar.DECEMBER, 31);
        // The same formula applied to December 31, plus 1 to turn a 0-based index into a count.
        return (getDaysBeforeNewYear(year) + calendar.get(Calendar.DAY_OF_YEAR) - 1) / 7 + 1;
    }

    /**
     * 某年第几周(从1算起)的周一和周日
     *
     * @return {周一, 周日},格式 yyyy-MM-dd
     */
    public static String[] getWeekOfYear(int year, int week) {
        Calendar calendar = new GregorianCalendar(year, Calendar.JANUARY, 1);
        // Moves back to the Monday of week 1, then forward by whole weeks; with week 1 and an
        // offset of 2, January 1 steps back 2 days into December.
        calendar.add(Calendar.DAY_OF_MONTH, (week - 1) * 7 - getDaysBeforeNewYear(year));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String monday = sdf.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        String sunday = sdf.format(calendar.getTime());
        return new String[]{monday, sunday};
    }

    /**
     * 第一周中1月1日之前的天数(1月1日是周一时为0,是周日时为6)
     */
    private static int getDaysBeforeNewYear(int year) {
        Calendar calendar = new GregorianCalendar(year, Calendar.JANUARY, 1);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so adding 5 and taking mod 7 maps
        // Monday (2) to 0 and Sunday (1) to 6.
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }
}
