/*
 * Scans with one regex and rebuilds the string, replacing each matched reference; anything the
 * pattern doesn't match, such as &copy;, is copied unchanged.
 */
package cn.com.ixratra.sepreader.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns HTML character references (&#20013; &#x4e2d; &amp; &lt; &gt; &quot; &apos; &nbsp;) into their characters.
 */
public class HTMLDecoder {

	private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|amp|lt|gt|quot|apos|nbsp);");

	public static String decode(String s) {
		if (s == null) {
			return null;
		}
		Matcher m = ENTITY.matcher(s);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String e = m.group(1);
			String rep;
			if (e.startsWith("#x") || e.startsWith("#X")) {
				// Hex and decimal forms go through toChars, so code points above FFFF become
				// surrogate pairs; &#x4e2d; and &#20013; give the same character.
				rep = new String(Character.toChars(Integer.parseInt(e.substring(2), 16)));
			} else if (e.startsWith("#")) {
				rep = new String(Character.toChars(Integer.parseInt(e.substring(1))));
			} else if ("amp".equals(e)) {
				rep = "&";
			} else if ("lt".equals(e)) {
				rep = "<";
			} else if ("gt".equals(e)) {
				rep = ">";
			} else if ("quot".equals(e)) {
				rep = "\"";
			} else if ("apos".equals(e)) {
				rep = "'";
			} else {
				rep = " ";
			}
			// quoteReplacement keeps a decoded $ or \ (from &#36; or &#92;) from being read as a
			// group reference or escape.
			m.appendReplacement(out, Matcher.quoteReplacement(rep));
		}
		m.appendTail(out);
		return out.toString();
	}
}
