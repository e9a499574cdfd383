package com.Zaltero.Mobile.Native.Bean;

/**
 * <p>FnReceiverlong is the value receiving object of JNI transfer </p>
 */
public class FnReceiverlong {
	/**
	 * Native code writes the result into mReceiver, because a long argument is passed by value.
	 */
	public long mReceiver;
	
}
