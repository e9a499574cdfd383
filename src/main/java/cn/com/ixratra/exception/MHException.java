/*
 * Checked exception that carries an optional message and no other state.
 */
package cn.com.ixratra.exception;

public class MHException extends Exception {

	private static final long serialVersionUID = 310077605997451532L;

	public MHException() {

	}

	public MHException(String message) {
		super(message);
	}

}
