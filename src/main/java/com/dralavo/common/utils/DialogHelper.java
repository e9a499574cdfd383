/*
 * Builds progress dialogs that a tap outside never closes. It also flips a dialog's private
 * showing flag by reflection, so an AlertDialog can stay up after a button press until
 * distoryDialog closes it.
 */
package com.dralavo.common.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.lang.reflect.Field;

public class DialogHelper {

	public static Dialog getWaitDialog(Context context, String message) {
		return getWaitDialog(context, message, true);
	}

	public static Dialog getWaitDialog(Context context, String message, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** Keeps an AlertDialog open after a button press (the press then doesn't dismiss it). */
	public static void keepDialog(DialogInterface dialog) {
		setShowing(dialog, false);
	}

	/** Lets the dialog close again and dismisses it. */
	public static void distoryDialog(DialogInterface dialog) {
		setShowing(dialog, true);
		dialog.dismiss();
	}

	private static void setShowing(DialogInterface dialog, boolean showing) {
		try {
			// Uses the private mShowing field of android.app.Dialog; if the field can't be found
			// or set, the error is logged and the dialog is left as it was.
			Field field = Dialog.class.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, showing);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}
}
