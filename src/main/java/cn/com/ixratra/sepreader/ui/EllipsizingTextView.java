/*
 * TextView that sets END ellipsizing in both constructors, replacing any ellipsize from XML, so
 * text cut by maxLines ends in an ellipsis.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 超过最大行数时以省略号结尾的TextView
 */
public class EllipsizingTextView extends TextView {
	public EllipsizingTextView(Context context) {
		super(context);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEllipsize(TextUtils.TruncateAt.END);
	}
}
