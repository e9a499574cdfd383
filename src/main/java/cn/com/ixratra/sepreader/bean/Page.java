/*
 * Screen density together with page width and height, as public fields.
 */
package cn.com.ixratra.sepreader.bean;

public class Page {

	public float density;
	public int pageWidth;
	public int pageHeight;
}
