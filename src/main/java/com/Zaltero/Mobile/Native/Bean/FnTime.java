package com.Zaltero.Mobile.Native.Bean;

/**
 * Time defines a datetime value. All fields of this struct should be in the
 * locale time zone, not UTC.
 */
public class FnTime {
	/**
	 * Plain holder with no checks; values outside the ranges noted below are stored as given.
	 */
	public int wDay;
	/* Day of month, 1-31. */
	public int wDayOfWeek;
	/* Day of week, 0-6. */
	public int wHour;
	/* Hour in local time, 0-23. */
	public int wMilliseconds;
	/* Milliseconds after the last second. */
	public int wMinute;
	/* Minute in local time, 0-59. */
	public int wMonth;
	/* Month in local time, 1-12 */
	public int wSecond;
	/* Seconds after the minute, 0-59. */
	public int wYear;
	/* Year in local time, e.g. 2017. */
}
