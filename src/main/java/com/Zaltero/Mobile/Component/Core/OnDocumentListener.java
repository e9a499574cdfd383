package com.Zaltero.Mobile.Component.Core;

import android.graphics.Canvas;

/**
 * interface of background rendering which draw the background
 * before document content drawing on the canvas
 */
public interface OnDocumentListener
{
	/**
	 * fill the background logic from outside of ZalteroLib
	 * 
	 * @param skcanvas view canvas
	 * @return true fill the background ok,otherwise return false
	 * and will use the default way to fill the  document background
	 */
	public boolean drawBackgroud(Canvas skcanvas);
}
