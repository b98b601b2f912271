/*
 * Builds the start and end dates of query periods: the whole span, a year, a month, a
 * Monday-to-Sunday week, and the last day of the previous or next month. Each method starts from a
 * fresh Calendar from getCalendar, set to today as returned by ResourceUtil.convertDate, and
 * changes only date fields, so the time of day stays as convertDate left it. Year and month texts
 * go through Integer.parseInt, so text that is not a number throws NumberFormatException.
 */
package com.fenronor.swing.common.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 查询用的日期范围. 返回的日期都去掉了时间(当天0点), 与ResourceUtil.convertDate一致,
 * 所以结束日期也是那一天的0点.
 * 月份的格式为"年;月", 月从1开始, 如"2024;3"; 年的格式如"2024". 参数为null时取当前的年, 月或周.
 */
public class TimeUtil {

	/** "全部"的开始和结束日期 */
	private static final int FIRST_YEAR = 1900;
	private static final int LAST_YEAR = 2099;

	private static Calendar getCalendar() {
		Calendar calendar = Calendar.getInstance(new Locale("zh", "cn"));
		calendar.setTime(ResourceUtil.convertDate(new Date()));
		return calendar;
	}

	private static Date getDate(int year, int month, int day) {
		Calendar calendar = getCalendar();
		// Month is zero-based, so callers pass Calendar constants; the time fields keep the value
		// getCalendar gave them.
		calendar.set(year, month, day);
		return calendar.getTime();
	}

	public static Date getSystemFirstDate() {
		return getDate(FIRST_YEAR, Calendar.JANUARY, 1);
	}

	public static Date getSystemLastDate() {
		return getDate(LAST_YEAR, Calendar.DECEMBER, 31);
	}

	public static Date getFirstDateThisMonth() {
		return getStartDateByMonth(null);
	}

	public static Date getStartDateByYear(String year) {
		Calendar calendar = getCalendar();
		if (year != null) {
			calendar.set(Calendar.YEAR, Integer.parseInt(year.trim()));
		}
		calendar.set(Calendar.DAY_OF_YEAR, 1);
		return calendar.getTime();
	}

	public static Date getEndDateByYear(String year) {
		Calendar calendar = getCalendar();
		if (year != null) {
			calendar.set(Calendar.YEAR, Integer.parseInt(year.trim()));
		}
		calendar.set(Calendar.MONTH, Calendar.DECEMBER);
		calendar.set(Calendar.DAY_OF_MONTH, 31);
		return calendar.getTime();
	}

	/**
	 * @param month "年;月", 如"2024;3"
	 */
	private static Calendar getMonthCalendar(String month) {
		Calendar calendar = getCalendar();
		// Day 1 is set before the month changes, so on the 31st asking for "2024;2" does not roll
		// over into March.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		if (month != null) {
			String[] parts = month.split(";");
			calendar.set(Calendar.YEAR, Integer.parseInt(parts[0].trim()));
			// The month part is one-based, so "2024;3" sets MONTH 2, which is March; a text
			// without ';' throws ArrayIndexOutOfBoundsException.
			calendar.set(Calendar.MONTH, Integer.parseInt(parts[1].trim()) - 1);
		}
		return calendar;
	}

	public static Date getStartDateByMonth(String month) {
		return getMonthCalendar(month).getTime();
	}

	public static Date getEndDateByMonth(String month) {
		Calendar calendar = getMonthCalendar(month);
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return calendar.getTime();
	}

	/**
	 * 本周的星期一
	 */
	public static Date getStartDateByWeek(Date date) {
		Calendar calendar = getCalendar();
		if (date != null) {
			calendar.setTime(ResourceUtil.convertDate(date));
		}
		// Days back to Monday, from DAY_OF_WEEK where Sunday is 1: Monday (2) gives 0, Wednesday
		// (4) gives 2, Sunday (1) gives 6, so a Sunday belongs to the week that started six days
		// before.
		int offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		calendar.add(Calendar.DATE, -offset);
		return calendar.getTime();
	}

	/**
	 * 本周的星期日
	 */
	public static Date getEndDateByWeek(Date date) {
		Calendar calendar = getCalendar();
		calendar.setTime(getStartDateByWeek(date));
		calendar.add(Calendar.DATE, 6);
		return calendar.getTime();
	}

	/**
	 * 上一个月(next为false)或下一个月(next为true)的最后一天
	 */
	public static Date getMonthLastDate(Date date, boolean next) {
		Calendar calendar = getCalendar();
		calendar.setTime(ResourceUtil.convertDate(date));
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, next ? 1 : -1);
		// From 2024-03-15 with next false: day 1, back one month to 2024-02-01, then that month's
		// actual maximum 29 gives 2024-02-29.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return calendar.getTime();
	}
}
