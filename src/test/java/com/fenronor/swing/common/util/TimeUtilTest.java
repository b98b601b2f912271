/*
 * Checks TimeUtil's start and end dates for a year;month or year text, and stepping from a month's
 * last day to the last day of the month before or after it. Dates are formatted to the minute, so
 * each check covers the day and a midnight time.
 */
package com.fenronor.swing.common.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class TimeUtilTest {

	private static String day(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	@Test
	public void monthTextIsYearAndOneBasedMonth() {
		// the month dialogs hand "year;month", e.g. "2024;2" for February 2024
		assertEquals("2024-02-01 00:00", day(TimeUtil.getStartDateByMonth("2024;2")));
		// 2024 is a leap year, so February ends on the 29th.
		assertEquals("2024-02-29 00:00", day(TimeUtil.getEndDateByMonth("2024;2")));
		assertEquals("2023-01-01 00:00", day(TimeUtil.getStartDateByYear("2023")));
		assertEquals("2023-12-31 00:00", day(TimeUtil.getEndDateByYear("2023")));
	}

	@Test
	public void monthLastDateStepsBackOrForwardOneMonth() {
		Date endOfMarch = TimeUtil.getEndDateByMonth("2024;3");
		// From March 31, false steps back to February 29 and true steps forward to April 30, so
		// month lengths are handled rather than a fixed day count.
		assertEquals("2024-02-29 00:00", day(TimeUtil.getMonthLastDate(endOfMarch, false)));
		assertEquals("2024-04-30 00:00", day(TimeUtil.getMonthLastDate(endOfMarch, true)));
	}
}
