package com.dralavo.common.utils;

public class MathUtils {

	/** cur of count in whole percent, e.g. "42%" ("0%" when count is 0). */
	public static String percentage(long cur, long count) {
		return (count <= 0 ? 0 : cur * 100 / count) + "%";
	}

	/** Digits only (and at least one). */
	public static boolean isNumeric(String s) {
		return s != null && s.matches("\\d+");
	}
}
