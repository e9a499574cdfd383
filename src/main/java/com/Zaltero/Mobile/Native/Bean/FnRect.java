package com.Zaltero.Mobile.Native.Bean;

/**
 * Rect defines a rectangle that has integer coordinates. The
 * rectangle is inclusive of the coordinates p(x1, y1) and p(x2, y2) that
 * define its bottom-left and top-right corners, respectively. For example, the
 * rectangle {0, 0, 150, 200} would be 151 points wide and 201 point high, with
 * its top-right corner at p(150, 200).
 */
public class FnRect {
	/* Coordinates of the Rect. */
	public int mLeft;
	public int mTop;
	public int mRight;
	public int mBottom;

	/** Default constructor */
	public FnRect() {
		mLeft = 0;
		mTop = 0;
		mRight = 0;
		mBottom = 0;
	}

	/** Constructor with parameters */
	public FnRect(int left, int top, int right, int bottom) {
		mLeft = left;
		mTop = top;
		mRight = right;
		mBottom = bottom;
	}

	/**
	 * Uses new instead of super.clone, so it does not throw although FnRect does not implement
	 * Cloneable. Being protected, it is callable only from this package and from subclasses.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return new FnRect(mLeft, mTop, mRight, mBottom);
	}

	/**
	 * All four coordinates must match. A null or non-FnRect argument gives false, since instanceof
	 * is false for null.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof FnRect
				&& mLeft == ((FnRect) obj).mLeft
				&& mRight == ((FnRect) obj).mRight
				&& mTop == ((FnRect) obj).mTop
				&& mBottom == ((FnRect) obj).mBottom) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		int result = mLeft;
		result = 31 * result + mTop;
		result = 31 * result + mRight;
		result = 31 * result + mBottom;
		return result;
	}

	@Override
	public String toString() {
		return "[l = " + mLeft + "][t = " + mTop + "][r = " + mRight + "][b = " + mBottom + "]";
	}
}
