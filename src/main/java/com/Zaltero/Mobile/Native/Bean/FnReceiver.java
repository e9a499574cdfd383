package com.Zaltero.Mobile.Native.Bean;

/**
 * <p>FnReceiver is the value receiving object of JNI transfer </p>
 */
public class FnReceiver {
	/**
	 * Native code writes the result into mReceiver, because an int argument is passed by value.
	 */
	public int mReceiver;
	
}
