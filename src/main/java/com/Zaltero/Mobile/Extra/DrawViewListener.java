package com.Zaltero.Mobile.Extra;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

/**
 * this interface is to listen to the action of drawing on the class DrawView
 *
 */
public interface DrawViewListener {
	/**
	 * DrawView calls only the Save methods, each on a finger release. SavePath gets DrawView's own
	 * point list.
	 */
	public void invalidateByUser();
	/**
	 * the action of saving a path
	 * @param paths the path to save
	 */
	public void SavePath(List<PointF> paths);
	/**
	 * the action of saving a line
	 * @param startpoint the start point of a line
	 * @param endpoint the end point of a line
	 */
	public void SaveLine(PointF startpoint, PointF endpoint);
	/**
	 * the action of saving a rectangle
	 * @param rect the rectangle to save
	 */
	public void SaveRect(RectF rect);
}
