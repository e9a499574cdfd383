/*
 * Stores the four corners of a quadrilateral as eight public floats, with no ordering or shape
 * checks. The copy constructor and clone both copy every field into a new object. clone builds its
 * result with new instead of calling Object.clone, so it never actually throws the declared
 * exception.
 */
package com.Zaltero.Mobile.Native.Bean;

/**
 * Quad defines a the coordinates for rectangular areas.
 * The four vertex is important
 */
public class FnQuad implements Cloneable{
  public float x1;
	public float y1;
	public float x2;
	public float y2;
	
	public float x3;
	public float y3;
	public float x4;
	public float y4;
	/** Default constructor */
	public FnQuad(){}

	/**
	 * A null quad throws NullPointerException on the first field read.
	 */
	public FnQuad(FnQuad quad) {
		x1 = quad.x1;
		y1 = quad.y1;
		x2 = quad.x2;
		y2 = quad.y2;
		x3 = quad.x3;
		y3 = quad.y3;
		x4 = quad.x4;
		y4 = quad.y4;
	}

	public String toString() {
		return "[x1 = " + x1 + "]" + "[y1 = " + y1 + "]" + "[x2 = " + x2 + "]"
				+ "[y2 = " + y2 + "]"+ "[x3 = " + x3 + "]"+ "[y3 = " + y3 + "]"
				+ "[x4 = " + x4 + "]" + "[y4 = " + y4 + "]";
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		FnQuad quad = new FnQuad();
		quad.x1 = this.x1;
		quad.x2 = this.x2;
		quad.x3 = this.x3;
		quad.x4 = this.x4;

		quad.y1 = this.y1;
		quad.y2 = this.y2;
		quad.y3 = this.y3;
		quad.y4 = this.y4;

		return quad;
	}
}
