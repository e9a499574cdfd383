package com.zaltero.ninemonth.util;

/**
 * Base64 of the service requests, pushed pictures and ad images. Encodes without line breaks, as
 * the text goes into a URL.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/** The decoded bytes; line breaks and spaces in the text are skipped. */
	public static byte[] decode(String str) {
		return java.util.Base64.getMimeDecoder().decode(str);
	}
}
