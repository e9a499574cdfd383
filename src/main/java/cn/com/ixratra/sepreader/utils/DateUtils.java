/*
 * Formats the current time as year-month-day hour:minute:second in 24-hour form, with a new
 * formatter each call since SimpleDateFormat isn't thread-safe.
 */
package cn.com.ixratra.sepreader.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/** Now, as yyyy-MM-dd HH:mm:ss. */
	public static String getNowDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
