package com.dralavo.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	public static String formatTimeShort(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/** yyyy-MM-dd */
	public static String getTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	private static int lastTradeNo;

	/** A number from the current time (milliseconds), never the same twice in a run. */
	public static synchronized int getOutTradeNo() {
		lastTradeNo = Math.max(lastTradeNo + 1, (int) (System.currentTimeMillis() % 1000000000L));
		return lastTradeNo;
	}

	/** Whether the two times are less than 24 hours apart. */
	public static boolean isIn24Hour(Date first, Date second) {
		return Math.abs(first.getTime() - second.getTime()) < 24L * 3600 * 1000;
	}

	private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
			"巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
	/** First day of the next sign in each month. */
	private static final int[] EDGES = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

	public static String getConstellation(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int month = c.get(Calendar.MONTH);
		return c.get(Calendar.DAY_OF_MONTH) < EDGES[month] ? CONSTELLATIONS[month] : CONSTELLATIONS[month + 1];
	}
}
