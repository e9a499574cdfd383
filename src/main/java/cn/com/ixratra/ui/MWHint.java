/*
 * Shows a message in a dialog of type IKNOW; the resource-id form looks up the string first and
 * then delegates.
 */
package cn.com.ixratra.ui;

import android.content.Context;

/**
 * 提示框：显示一条只带“知道了”按钮的信息
 */
public class MWHint {

	public static void show(Context context, int resId) {
		show(context, context.getString(resId));
	}

	public static void show(Context context, String message) {
		MWMessageDialog.show(context, message, MWMessageDialog.Type.IKNOW);
	}
}
