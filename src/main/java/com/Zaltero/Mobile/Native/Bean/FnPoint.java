/*
 * An integer point compared by value, where equal points give equal hashCodes; for example, (1, 2)
 * hashes to 33.
 */
package com.Zaltero.Mobile.Native.Bean;

/**
 * A point with integer coordinates.
 */
public class FnPoint {
	public int x;
	public int y;

	public FnPoint() {
	}

	public FnPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof FnPoint && x == ((FnPoint) obj).x && y == ((FnPoint) obj).y;
	}

	@Override
	public int hashCode() {
		return 31 * x + y;
	}

	@Override
	public String toString() {
		return "[x = " + x + "][y = " + y + "]";
	}
}
