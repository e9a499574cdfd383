/*
 * Single-method callback that an owner calls to ask an implementer to redraw its UI.
 */
package cn.com.ixratra.sepreader.spi;

public interface AdapterListener {
	public void refreshUI();
}
