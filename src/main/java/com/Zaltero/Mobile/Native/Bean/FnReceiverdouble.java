package com.Zaltero.Mobile.Native.Bean;

/**
 * <p>FnReceiverdouble is the value receiving object of JNI transfer </p>
 */
public class FnReceiverdouble {

	/**
	 * Native code writes the result into mReceiver, because a double argument is passed by value.
	 */
	public double mReceiver;
	
}
