package com.Zaltero.Mobile.Native.Bean;

/**
 * <p>FnReceiverfloat is the value receiving object of JNI transfer </p>
 */
public class FnReceiverfloat{
	/**
	 * Native code writes the result into mReceiver, because a float argument is passed by value.
	 */
	public float mReceiver;
	
}
