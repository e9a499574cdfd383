package com.ws.string.util;

import android.icu.text.Transliterator;

/**
 * Chinese text: whether it has Chinese characters, and its pinyin (to sort book names).
 */
public class StringUtil {

	private static Transliterator toPinyin;

	public static boolean containsChinese(String s) {
		if (s == null) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (Character.UnicodeScript.of(s.codePointAt(i)) == Character.UnicodeScript.HAN) {
				return true;
			}
		}
		return false;
	}

	/** The text with its Chinese characters written in pinyin, without tones, in lower case. */
	public static synchronized String getPingYin(String s) {
		if (toPinyin == null) {
			toPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
		}
		return toPinyin.transliterate(s == null ? "" : s).replace(" ", "");
	}
}
