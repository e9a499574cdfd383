package com.Zaltero.Mobile.Native.Bean;

/**
 * Matrix defines a matrix transform.
 */
public class FnMatrix {
	/*
	 * To apply a transformation, multiply the inputs (in homogeneous vector
	 * form) by the matrix to get transformed outputs. Transformed coordinates
	 * are
	 */
	/* x' = a * x + c * y + e */
	/* y' = b * x + d * y + f */
	public int a;
	/**
	 * Integer entries. Identity is a = d = 1 with b, c, e and f zero, giving x' = x and y' = y.
	 */
	public int b;
	public int c;
	public int d;
	public int e;
	public int f;
}
