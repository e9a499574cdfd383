package cn.com.ixratra.sepreader.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class EncodeUtil {

	/** An input filter that drops characters outside the Basic Multilingual Plane (emoji), which the server can't store. */
	public static InputFilter getInputFilter() {
		return new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder kept = null;
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					if (Character.isSurrogate(c)) {
						if (kept == null) {
							kept = new StringBuilder(source.subSequence(start, i));
						}
					} else if (kept != null) {
						kept.append(c);
					}
				}
				return kept;
			}
		};
	}
}
