package com.Zaltero.Mobile.Native.Bean;

/**
 * Plain vertex holder. The no-arg constructor's zero assignments match Java's default field
 * values, so removing them would change nothing.
 */
public class FnGradientVertex {

	public int flag;
	/* Mark which indicates what type the point is. */
	public float x;
	/* x-coordinate of the pixel. */
	public float y;
	/* y-coordinate of the pixel. */
	public float r;
	/* color component. */
	public float g;
	/* color component. */
	public float b;
	/* color component. */

	/* Construct */
	public FnGradientVertex() {
		flag = 0;
		x = 0.0F;
		y = 0.0F;
		r = 0.0F;
		g = 0.0F;
		b = 0.0F;
	}

	public FnGradientVertex(int in_flag, float in_x, float in_y, float in_r,
			float in_g, float in_b) {
		flag = in_flag;
		x = in_x;
		y = in_y;
		r = in_r;
		g = in_g;
		b = in_b;
	}

	public String toString() {
		return "[flag = " + flag + "]" + "[x = " + x + "]" + "[y = " + y + "]"
				+ "[r = " + r + "]" + "[g = " + g + "]" + "[b = " + b + "]";
	}
}
