/*
 * A synchronized getInstance hands out one shared instance, through which the native
 * FnExptSetLogProc is called.
 */
package com.Zaltero.Mobile.Native;

/**
 * Sets the native log callback
 */
public class FnException {

	private static FnException mException = null;

	private FnException() {

	}

	public static synchronized FnException getInstance() {
		if (mException == null) {
			mException = new FnException();
		}

		return mException;
	}

	// Error
	public native int FnExptSetLogProc();
}
