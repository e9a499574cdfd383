package cn.com.ixratra.sepreader.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入内容的编码处理
 */
public class EncodeUtil {

	/**
	 * 表情过滤：去掉输入中的表情符号（辅助平面字符与符号类字符）
	 */
	public static InputFilter getInputFilter() {
		return new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder sb = null;
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					boolean emoji = Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL;
					if (emoji) {
						if (sb == null) {
							sb = new StringBuilder(source.subSequence(start, i));
						}
					} else if (sb != null) {
						sb.append(c);
					}
				}
				return sb == null ? null : sb.toString();
			}
		};
	}
}
