package cn.com.ixratra.sepreader.utils;

/**
 * Replaces every match of a regular expression (e.g. a URL's {userId} placeholder) with a value.
 */
public class StringUtils {

	public static String toRegex(String regex, String src, String replacement) {
		if (src == null) {
			return null;
		}
		return src.replaceAll(regex, java.util.regex.Matcher.quoteReplacement(replacement));
	}
}
