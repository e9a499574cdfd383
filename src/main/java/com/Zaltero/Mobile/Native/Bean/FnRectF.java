package com.Zaltero.Mobile.Native.Bean;

/**
 * Rect defines a rectangle that has floating point coordinates. The
 * rectangle is inclusive of the coordinates p(x1, y1) and p(x2, y2) that
 * define its bottom-left and top-right corners, respectively. For example, the
 * rectangle {0, 0, 150, 200} would be 151 points wide and 201 point high, with
 * its top-right corner at p(150, 200).
 */
public class FnRectF {
	/* Coordinates of the Rect. */
	public float mLeft;
	public float mTop;
	public float mRight;
	public float mBottom;

	/** Default constructor */
	public FnRectF() {
		mLeft = 0.0F;
		mTop = 0.0F;
		mRight = 0.0F;
		mBottom = 0.0F;
	}

	/** Constructor with parameters */
	public FnRectF(float left, float top, float right, float bottom) {
		mLeft = left;
		mTop = top;
		mRight = right;
		mBottom = bottom;
	}

	/**
	 * Uses new instead of super.clone, so it does not throw although FnRectF does not implement
	 * Cloneable. Being protected, it is callable only from this package and from subclasses.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return new FnRectF(mLeft, mTop, mRight, mBottom);
	}

	/**
	 * Float == means a rect holding NaN never equals even itself, while 0.0F and -0.0F compare
	 * equal. A null argument gives false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof FnRectF 
				&& mLeft == ((FnRectF) obj).mLeft
				&& mRight == ((FnRectF) obj).mRight 
				&& mTop == ((FnRectF) obj).mTop
				&& mBottom == ((FnRectF) obj).mBottom) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		int result = floatHash(mLeft);
		result = 31 * result + floatHash(mTop);
		result = 31 * result + floatHash(mRight);
		result = 31 * result + floatHash(mBottom);
		return result;
	}

	private static int floatHash(float value) {
		return value == 0.0F ? 0 : Float.floatToIntBits(value);
	}

	@Override
	public String toString() {
		return "[l = " + mLeft + "][t = " + mTop + "][r = " + mRight + "][b = " + mBottom + "]";
	}

}
