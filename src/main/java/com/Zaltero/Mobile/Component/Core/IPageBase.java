package com.Zaltero.Mobile.Component.Core;

import android.graphics.Canvas;

import com.Zaltero.Mobile.Task.EMBHelperParameter;

/**
 * interface of the base document page structure
 * 
 *
 */
public interface IPageBase
{
    /**
     * draw the document page on the view canvas
     * 
     * @param skcanvas view canvas
     * @param include_task whether to include links,annotation,etc.
     * @param sca draw scale of current state of the document on the view
     */
    public void drawPage(Canvas skcanvas, boolean include_task, float sca);
    /**
     * render part view area on the canvas,such as links, annotation, etc.
     * @param skcanvas view canvas
     * @param param render view parameters
     * @param subeffectscale scale of the area
     */
    public void drawPartView(Canvas skcanvas, EMBHelperParameter param, float subeffectscale);
    /**
     * get a structure describing response display state of   current page on the view
     * @return display state
     */
    public PageDisplayState getPageDisplayState();
}
