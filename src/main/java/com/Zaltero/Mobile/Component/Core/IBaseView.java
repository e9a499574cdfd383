package com.Zaltero.Mobile.Component.Core;

import android.graphics.Canvas;

/**
 * interface of the view class such as document view,thumbnail view
 * 
 */
public interface IBaseView {
	/**
	 * draw others on the decorater canvas
	 * 
	 * @param skcanvas
	 *            view canvas
	 */
	public void drawOnDecorater(Canvas skcanvas);

	/**
	 * release all cache buffer
	 */
	public void releaseAllBuffer();
}
