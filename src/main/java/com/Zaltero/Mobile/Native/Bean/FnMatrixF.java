package com.Zaltero.Mobile.Native.Bean;

/**
 * MatrixF defines a matrix transform.
 */
public class FnMatrixF {
	/*
	 * To apply a transformation, multiply the inputs (in homogeneous vector
	 * form) by the matrix to get transformed outputs. Transformed coordinates
	 * are
	 */
	/* x' = a * x + c * y + e */
	/* y' = b * x + d * y + f */
	public float a;
	/**
	 * Example: with a = d = 2, e = 10 and the rest zero, the point (3, 4) maps to (16, 8).
	 */
	public float b;
	public float c;
	public float d;
	public float e;
	public float f;
}
