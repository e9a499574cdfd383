package com.Zaltero.Mobile.Extra;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * this interface is use to describe user how to use the class "DrawView".
 * When user draw a line or a path on the canvas which is DrawView,
 * this class will help user with some convenience.
 * 
 *
 */
public interface IDrawViewUser {
	/**
	 * draw a line on the canvas which is displayed by DrawView
	 */
	public static final int DRAWTYPE_LINE = 0;

	/**
	 * draw a path on the canvas which is displayed by DrawView
	 */
	public static final int DRAWTYPE_PATH = 1;

	/**
	 * draw a rectangle on the canvas which is displayed by DrawView
	 */
	public static final int DRAWTYPE_RECT = 2;
	
	/**
	 * get how to draw on the canvas which is displayed by DrawView, as a line, a path or a rectangle.
	 * @return return int value.0:DRAWTYPE_LINE,1:DRAWTYPE_PATH,2:DRAWTYPE_RECT
	 */
	public int FaGetCurrentDrawWay();
	
	/**
	 * get painting entity
	 * @return return a Paint object
	 */
	public Paint FaGetCurrentPaint();
	
	/**
	 * set the drawing way.0:DRAWTYPE_LINE,1:DRAWTYPE_PATH,2:DRAWTYPE_RECT
	 * @param drawType
	 */
	public void FaSetCurrentDrawWay(int drawType);
	
	/**
	 * set the painting entity
	 * @param paint A paint object
	 */
	public void FaSetCurrentPaint(Paint paint);
	
	/**
	 * draw a line directly
	 * @param Start a start point
	 * @param End a end point
	 * @param paint painting entity
	 * @see PointF
	 */
	public void FaDrawLine(PointF Start, PointF End,Paint paint);
	
	/**
	 * draw a path directly
	 * @param points an array of all the points
	 * @param paint painting entity
	 */
	public void FaDrawPath(PointF[] points, Paint paint);
	
	/**
	 * draw a a rectangle directly
	 * @param rect a rectangle
	 * @param paint painting entity
	 * @see RectF
	 */
	public void FaDrawRect(RectF rect, Paint paint);
}
