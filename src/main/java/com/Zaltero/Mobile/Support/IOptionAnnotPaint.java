/*
 * Declares getters and setters for one Paint per annotation kind plus an author string;
 * OptionAnnotationPaint implements it and builds the paints from an IOptionAnnotPaintProvider.
 */
package com.Zaltero.Mobile.Support;

import android.graphics.Paint;

public interface IOptionAnnotPaint {
	public Paint getDefaultPaint();
	
	public Paint getPencilPaint();

	public Paint getNotePaint();

	public Paint getHighPaint();

	public Paint getLinkPaint();

	public Paint getFilePaint();

	public Paint getStampPaint();

	public String getAuthor();

	public void setDefaultPaint(Paint p);

	public void setPencilPaint(Paint p);

	public void setNotePaint(Paint p);

	public void setHighPaint(Paint p);

	public void setLinkPaint(Paint p);

	public void setFilePaint(Paint p);

	public void setStampPaint(Paint p);

	/**
	 * Unlike the other setters, this copies the default paint's settings onto the given paint
	 * instead of storing it.
	 */
	public void setPaint2Default(Paint p);

}
