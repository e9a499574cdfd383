package com.dralavo.common.utils;

import android.util.Base64;

import com.dralavo.common.constant.Constant;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class EncodeUtil {

	/** Base64 (no line breaks) of the UTF-8 text. */
	public static String passBase64(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static byte[] decBase64(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}

	/** Lower-case hex MD5 of the UTF-8 text. */
	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** MD5 of the text followed by the app's key. */
	public static String getMD5WithKey(String text) {
		return getMD5(text + Constant.MD5KEY);
	}
}
