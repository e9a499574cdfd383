/*
 * Static helpers: resource lookup through the MWApp singleton, number formatting and parsing, date
 * conversion, input checks, EditText focus and keyboard control, network state queries and pixel
 * conversion. The input checks return a localized message, or "" when the input passes.
 * DATE_FORMAT is read from resources when the class loads, so MWApp must exist before MWPublic is
 * first touched.
 */
package cn.com.ixratra.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.com.ixratra.R;
import cn.com.ixratra.app.MWApp;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MWPublic {
	
	/**
	 * Resolved once at class load through MWApp.getInstance().
	 */
	public static final String DATE_FORMAT = MWPublic.getResStr(R.string.year_month_day_desc);

	public static String getResStr(int id) {
		return MWApp.getInstance().getString(id);
	}
	
	public static String[] getResArray(int id) {
		return MWApp.getInstance().getResources().getStringArray(id);
	}
	
	public static int getResColor(int id) {
		return MWApp.getInstance().getResources().getColor(id);
	}
	
	public static String floatToStr(float value) {
		return new DecimalFormat("0.00").format(value);
	}
	
	public static String floatToFormatStr(float value) {
		// Groups thousands and keeps two decimals: 1234.5 becomes "1,234.50".
		return new DecimalFormat("#,##0.00").format(value);
	}
	
	public static String doubleToFormatStr(double value) {
		// Rounds half-down to two places before formatting.
		return new DecimalFormat("#,##0.00").format(MWPublic.roundDoubleValue(value));
	}

	public static String doubleToFormatStrInCurrency(double value) {
		// With four digits after the last comma, the grouping size is five and there are four
		// decimals: 1234567.8 becomes "12,34567.8000".
		return new DecimalFormat("#,####0.0000").format(value);
	}
	
	public static double round(double value, int scale, int roundingMode) {		
		// new BigDecimal(double) takes the exact binary value, so the rounding mode applies to it.
		// 1.125 is exact and half-down rounds it to 1.12, but 2.675 is stored slightly below and
		// becomes 2.67.
		BigDecimal bd = new BigDecimal(value);
		return bd.setScale(scale, roundingMode).doubleValue();
	}
	
	public static double roundDoubleValue(double value) {
		return round(value, 2, BigDecimal.ROUND_HALF_DOWN);
	}

	public static float strToFloat(String str, float def) {
		try {
			// Commas are stripped first, so "1,234.5" parses to 1234.5; null or unparsable input
			// returns def.
			def = Float.parseFloat(str.replaceAll(",", ""));
		} catch(Exception e) {
			
		}
		return def;
	}
	
	public static int strToInt(String str, int def) {
		try {
			// No comma stripping here: "1,000", null or any other unparsable text returns def.
			def = Integer.parseInt(str);
		} catch(Exception e) {
			
		}
		return def;
	}

	public static int[] strArrayToIntArray(String[] strArray) {
		int[] intArray = new int[strArray.length];
		for(int i = 0; i < intArray.length; i++) {
			// Any element that is not an integer throws NumberFormatException.
			intArray[i] = Integer.parseInt(strArray[i]);
		}
		return intArray;
	}

	public static String doubleToStr(double val) {
		long lv = (long) val;
		// Whole values print without decimals, 3.0 as "3", and others with two, 3.456 as "3.46",
		// using the default locale.
		return lv == val ? String.format("%1$d", lv) : String.format("%1$.2f", val);
	}

	@SuppressWarnings("deprecation")
	public static String dateToStr(Date date) {
		// The digits in the pattern are literal, so the time part always prints as 00:00:00.000.
		return dateToStr("yyyy-MM-dd 00:00:00.000", date);
	}

	@SuppressWarnings("deprecation")
	public static String dateToStr(String dateFormat, Date date) {
		return new SimpleDateFormat(dateFormat).format(date);
	}
	
	public static String dateToStr(String dateFormat, Date date, String timeZone) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
		return sdf.format(date);
	}
	
	public static Date strToDate(String str) {
		return strToDate("yyyy-MM-dd", str);
	}
		
	public static Date strToDate(String dateFormat, String str) {
		Date date = null;
		try {
			// Empty or null input yields local midnight of 1 Jan 1970 (the deprecated
			// Date(year-1900, month, day) constructor); a parse failure returns null.
			if (!"".equals(str) && str != null) {
				date = new SimpleDateFormat(dateFormat).parse(str);
			} else {
				date = formatDate(new Date(70,0,1));
			}
		} catch (ParseException e) {
		}
		return date;
	}
	
	public static Date formatDate(Date date) {
		Date now = null;
		try {
			// Truncates to midnight by printing the date with a zero time and parsing it back;
			// returns null if that parse fails.
			now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(dateToStr(date));
		} catch (ParseException e) {
			
		}
		return now;
	}
	
	public static String getTransDateStr(Date date) {
		return String.format("%s %s", dateToStr(date), getWeekOfDate(date));
	}
	
	public static String getDateStr() {
		return dateToStr(new Date());
	}
	
	public static String getWeekOfDate(Date date) {
        String[] weekDays = { "\u661f\u671f\u65e5", "\u661f\u671f\u4e00", "\u661f\u671f\u4e8c", "\u661f\u671f\u4e09", "\u661f\u671f\u56db", "\u661f\u671f\u4e94", "\u661f\u671f\u516d" };
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting one gives an index from
        // 0 to 6 into the seven-entry array.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) w = 0;
        return weekDays[w];
    }
	
	public static int getMonthDays(int year, int month){  
        Calendar mCalendar = Calendar.getInstance();  
        // month is zero-based as in Calendar, so month 1 is February and the result is 28 or 29.
        mCalendar.set(year, month, 1);  
        return mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);  
    }  
	
	public static String getWeekOfDate() {
		return MWPublic.getWeekOfDate(new Date());
	}
	
	public long MilliSecondsBetween(Date now, Date prevTime) {
		// Negative when prevTime is later than now.
		return now.getTime() - prevTime.getTime();
	}

	public static void focusEditText(EditText edt, boolean isFocuse) {
		if (isFocuse) {
			edt.setFocusableInTouchMode(true);
			edt.setFocusable(true);
			edt.requestFocus();
		} else {
			edt.setFocusableInTouchMode(false);
			edt.setFocusable(false);
		}
	}

	public static void hideSoftKeyboard(Activity act, EditText edt) {
		InputMethodManager imm = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
	}
	
	public static boolean strIsEmpty(String s) {
		return (s == null || s.trim().length() == 0);
	}
	
	public static String checkEmail(String str) {
		// Checks in this order: missing input, length from 5 to 50, then pattern; "" means valid.
		if (str == null || str.length() == 0)
			return MWPublic.getResStr(R.string.please_input_email);
		if (str.length() < 5 || str.length() > 50)
			return MWPublic.getResStr(R.string.email_length_invalid);
		if (!MWPublic.formatIsValid("[a-zA-Z0-9_\\.\\-]+@([a-zA-Z0-9_\\-]+\\.)+[a-zA-Z0-9_\\-]+", str))
			return MWPublic.getResStr(R.string.email_format_invalid);
		return "";
	}

	public static String regularGroup(String regular, String inputStr, int index) {
		Pattern p = Pattern.compile(regular);
		Matcher m = p.matcher(inputStr);
		if (m.find()) {
			// Returns the group from the first match only; an index above the group count throws
			// IndexOutOfBoundsException.
			return m.group(index);
		} else {
			return "";
		}
	}
	
	public static String checkNickname(String str) {
		if (str == null || str.length() == 0)
			return MWPublic.getResStr(R.string.please_input_nickname);
		if (str.length() < 2 || str.length() > 16)
			return MWPublic.getResStr(R.string.nickname_length_invalid);
		// Names made only of digits are rejected, so "12345" fails while "a123" passes.
		if (MWPublic.formatIsValid("\\d+", str))
			return MWPublic.getResStr(R.string.nickname_can_not_be_a_full_number);
		return "";
	}
	
	public static String checkPassword(String str) {
		if (str == null || str.length() == 0)
			return MWPublic.getResStr(R.string.please_input_password);
		if (str.length() < 6 || str.length() > 16)
			return MWPublic.getResStr(R.string.password_length_invalid);
		return "";
	}

	public static boolean formatIsValid(String regexpStr, String str) {
		// matches() requires the whole string to fit the pattern, ignoring letter case.
		Pattern pattern = Pattern.compile(regexpStr, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}

	public static void setEditTextEnable(EditText edt, boolean isEnable) {
		edt.setEnabled(isEnable);
		edt.setCursorVisible(isEnable);
		edt.setFocusable(isEnable);
		edt.setFocusableInTouchMode(isEnable);
	}
	
	public static Exception getException(String jsonStr) throws Exception {
		try {
			JSONObject json = new JSONObject(jsonStr);
			// The error is returned, not thrown, and its message is the message and code joined
			// with no separator. A missing key makes getString throw JSONException, which becomes
			// a plain Exception with no message.
			return new Exception(json.getString("ErrorMessage") + json.getString("ErrorCode")); 
		} catch (JSONException e) {
			throw new Exception(); 
		}
	}
	
	public static boolean hasNetwork() {
		NetworkInfo state = MWPublic.getNetState();
		// Requires an active network that reports connected and whose extra info is not
		// "noConnectivity".
		return state != null && state.isConnected() && !"noConnectivity".equals(state.getExtraInfo());
	}
	
	public static boolean isWifi() {
		NetworkInfo state = MWPublic.getNetState();
		return state != null && state.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static NetworkInfo getNetState() {
		ConnectivityManager connectivityManager = (ConnectivityManager) MWApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivityManager.getActiveNetworkInfo();
	}
	
	public static boolean isUnableInstallApk() {
		// True when the setting is 0 or absent, since 0 is the default.
		return Settings.Secure.getInt(MWApp.getInstance().getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 0;
	}
	
	public static void showNonWifiDialog(Context context, DialogInterface.OnClickListener btnClickListener) {
		// With no network, neither the listener nor the dialog runs.
		if (!MWPublic.hasNetwork()) return;
		if (MWPublic.isWifi()) {
			// On Wi-Fi the listener runs at once with a null dialog and which 0, so it must cope
			// with a null dialog.
			btnClickListener.onClick(null, 0);
		} else {
			new AlertDialog.Builder(context)
			.setTitle("")
			.setMessage(R.string.is_nonwifi_hint)
			.setPositiveButton(R.string.ok, btnClickListener)
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			})
			.show();
		}
	}
	
	public static float pixToSP(Context context, Float pix) {
		float density = context.getResources().getDisplayMetrics().scaledDensity;
		// Divides by the font scale density: 30 px at 3.0 gives 10.
		return pix / density;
	}
	
	public static int pixToDP(Context context, Float pix) {
		float density = context.getResources().getDisplayMetrics().density;
		// Truncates toward zero: 50 px at density 3.0 gives 16.
		return (int) (pix / density);
	}
}
