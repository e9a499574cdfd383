/*
 * Holds a boolean flag that several holders can share by reference, read with isTrue and change
 * with set.
 */
package cn.com.ixratra.ui;

public class MWThreadCancelState {
	boolean isCancel;

	public MWThreadCancelState(boolean isCancel) {
		this.set(isCancel);
	}

	public boolean isTrue() {
		return this.isCancel;
	}
	
	public void set(boolean isCancel) {
		this.isCancel = isCancel;
	}
}
