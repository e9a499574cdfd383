/*
 * Contract for a document view that switches between standard and reflow models, and that reads or
 * sets the page index, scale and start point and can redraw.
 */
package com.Zaltero.Mobile.Component.View;

import android.graphics.Point;

public interface FaEMBSupport 
{
	/**
	 * Model ids accepted by FaShowModel.
	 */
	public static final int MODEL_STANDARD = 0;
	public static final int MODEL_REFLOW = 1;
	
	public int FaShowModel(int model);
	
	public int FaGetPageCount();
	public int FaGetPageCurrentIdx();
	public void FaSetPageIdx(int idx);
	
	public float FaGetPageCurrentScale();
	public void FaSetPageScale(float dScale);
	public void FaSetRPageScale(float dScale);
	
	public boolean FaGetIsReflow();
	
	public Point FaGetPageCurrentStartPoint();
	public void FaSetPageCurrentStartPoint(Point startPoint);
	
	public void FaReflash();
	
	
}
