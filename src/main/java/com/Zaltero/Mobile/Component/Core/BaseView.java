/*
 * A page view that lets each registered child view draw its decoration over the page, then runs
 * PageView's own decoration.
 */
package com.Zaltero.Mobile.Component.Core;

import android.graphics.Canvas;

import java.util.LinkedList;
import java.util.List;

public class BaseView extends PageView{

	PageView mPageView;
	List<IBaseView> mChildViews=new LinkedList<IBaseView>();
	    
    public BaseView(PageDisplayState pageDisplayState, BaseDocumnet doc) {
    	super(pageDisplayState,doc);
    }

    public void FaAddChildView(IBaseView iChildView){
        this.mChildViews.add(iChildView);
    }

    @Override
    protected void drawDecorate(Canvas canvas,float scale_effect){
        // Children draw in the order they were added, before the base decoration.
        for (IBaseView iBaseView : this.mChildViews){
            iBaseView.drawOnDecorater(canvas);
        }
        super.drawDecorate(canvas, scale_effect);
    }
}
