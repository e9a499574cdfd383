package cn.com.ixratra.sepreader.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Pieces of a link URL: its page, its query parameters; and text without blanks.
 */
public class UrlUtil {

	/** The part of the URL before '?'. */
	public static String urlPage(String url) {
		if (url == null) {
			return null;
		}
		int q = url.indexOf('?');
		return q < 0 ? url.trim() : url.substring(0, q).trim();
	}

	/** The query parameters of the URL (name → value); empty when it has none. */
	public static Map<String, String> urlRequest(String url) {
		Map<String, String> map = new HashMap<String, String>();
		if (url == null || url.indexOf('?') < 0) {
			return map;
		}
		for (String pair : url.substring(url.indexOf('?') + 1).split("[&]")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return map;
	}

	/** The text without spaces, tabs and line breaks. */
	public static String replanceBlank(String str) {
		return str == null ? "" : str.replaceAll("\\s*|\t|\r|\n", "");
	}
}
