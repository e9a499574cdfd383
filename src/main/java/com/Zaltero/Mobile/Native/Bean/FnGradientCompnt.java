package com.Zaltero.Mobile.Native.Bean;

/**
 * One color stop: a location plus r, g, b components. The no-arg constructor sets all four to
 * zero.
 */
public class FnGradientCompnt {

	public float location;
	/* location of the color component. */
	public float r;
	/* color component. */
	public float g;
	/* color component. */
	public float b;

	/* color component. */
	/* Construct */
	public FnGradientCompnt() {
		location = 0.0F;
		r = 0.0F;
		g = 0.0F;
		b = 0.0F;
	}

	public FnGradientCompnt(float in_location, float in_r, float in_g,
			float in_b) {
		location = in_location;
		r = in_r;
		g = in_g;
		b = in_b;
	}

	public String toString() {
		return "[location = " + location + "]" + "[r = " + r + "]" + "[g = "
				+ g + "]" + "[b = " + b + "]";
	}
}
