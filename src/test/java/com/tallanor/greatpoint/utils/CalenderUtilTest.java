package com.tallanor.greatpoint.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.junit.Test;

/** The week rules of the income-by-week screen: weeks run Monday to Sunday; week 1 holds 1 January. */
public class CalenderUtilTest {

    @Test
    public void eachDaysWeekRunsMondayToSundayAndHoldsTheDay() {
        for (LocalDate d = LocalDate.of(2023, 12, 1); d.isBefore(LocalDate.of(2026, 2, 1)); d = d.plusDays(1)) {
            // getWeekOfYear(Date) counts from 0; the screen adds 1
            int week = CalenderUtil.getWeekOfYear(Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant())) + 1;
            LocalDate monday = d.with(DayOfWeek.MONDAY);
            assertArrayEquals(d.toString(), new String[]{monday.toString(), monday.plusDays(6).toString()},
                    CalenderUtil.getWeekOfYear(d.getYear(), week));
            if (d.getMonthValue() == 1 && d.getDayOfMonth() == 1) {
                assertEquals(d.toString(), 1, week);
            }
            if (d.getMonthValue() == 12 && d.getDayOfMonth() == 31) {
                assertEquals(d.toString(), week, CalenderUtil.getMaxWeekNumOfYear(d.getYear()));
            }
        }
        assertEquals(53, CalenderUtil.getMaxWeekNumOfYear(2025));   // Monday 2025-12-29 to Sunday 2026-01-04
    }
}
