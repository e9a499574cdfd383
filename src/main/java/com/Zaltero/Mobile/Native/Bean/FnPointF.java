/*
 * A float point compared by coordinate value with ==.
 */
package com.Zaltero.Mobile.Native.Bean;

/**
 * A point with float coordinates.
 */
public class FnPointF {
	public float x;
	public float y;

	public FnPointF() {
	}

	public FnPointF(float x, float y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof FnPointF && x == ((FnPointF) obj).x && y == ((FnPointF) obj).y;
	}

	@Override
	public int hashCode() {
		// 0f and -0f are equal under ==, so both are hashed as 0, which keeps hashCode consistent
		// with equals.
		return 31 * (x == 0f ? 0 : Float.floatToIntBits(x)) + (y == 0f ? 0 : Float.floatToIntBits(y));
	}

	@Override
	public String toString() {
		return "[x = " + x + "][y = " + y + "]";
	}
}
