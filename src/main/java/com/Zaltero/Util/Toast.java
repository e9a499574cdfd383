package com.Zaltero.Util;

import android.content.Context;

public class Toast {
	public static final int LENGTH_SHORT   = 0;
	public static final int LENGTH_LONG    = 1;
	public static final String trace_method = "trace";
	private android.widget.Toast toast = null;
	private Toast(android.widget.Toast rawToast){
		this.toast = rawToast;
	}
	/**
	 *  pattern method of android Toast
	 * @param  - context
	 * @param  - text
	 * @param  - duration
	 * desc   - Make a standard toast that just contains a text view. 
	 */
	public static Toast makeText(Context context,String text,int duration){
		return new Toast(android.widget.Toast.makeText(context, text, duration));
	}
	/**
	 * Does nothing; the wrapped toast is never shown.
	 */
	public void show(){
	}
}
