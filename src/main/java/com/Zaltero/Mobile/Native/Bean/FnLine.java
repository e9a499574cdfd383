/*
 * Plain holder for a line: an array of float points and a separately stored point count.
 */
package com.Zaltero.Mobile.Native.Bean;

public class FnLine {

	public int pointCount;
	/* Point Count */
	public FnPointF[] points;
}
