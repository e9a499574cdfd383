package com.Zaltero.Mobile.Support;

/**
 * Supplies the colour, alpha and width numbers that OptionAnnotationPaint reads once, in its
 * constructor, to configure its paints.
 */
public interface IOptionAnnotPaintProvider {
	public int getDefaultColor();

    public int getDefaultAlpha();

    public int getDefaultWidth();

    public int getPencilColor();


    public int getPencilAlpha();

    public int getPencilWidth();

    public int getNoteColor();

    public int getNoteAlpha();

    public int getHighColor();

    public int getHighAlpha();

    public int getLinkWidth();
}
