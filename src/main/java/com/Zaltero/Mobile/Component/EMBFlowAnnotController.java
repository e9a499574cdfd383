/*
 * Single-page controller whose page views are a base view with two child overlays, one for search
 * and one for annotations. All three are built on the same page display state, and the overlays
 * are drawn with paints from the shared Paints instance. The zoom cap follows the same curve as
 * the vertical controller, with MAX_SCALE as its factor.
 */
package com.Zaltero.Mobile.Component;

import android.content.Context;
import android.graphics.Paint;

import com.Zaltero.Mobile.Component.Core.AnnotView;
import com.Zaltero.Mobile.Component.Core.BaseDocumnet;
import com.Zaltero.Mobile.Component.Core.BaseView;
import com.Zaltero.Mobile.Component.Core.PageDisplayState;
import com.Zaltero.Mobile.Component.Core.PageView;
import com.Zaltero.Mobile.Component.Core.SearchView;

public class EMBFlowAnnotController extends XSinglePageController {

	/**
	 * An integer, but promoted to float in getMaxScale because min is a float, so min 2 gives
	 * 3.25.
	 */
	private static final int MAX_SCALE = 3;
	BaseDocumnet mDoc;
	private Context mContext;
	private Paints mPaints;
	private Paint mSHPaint;
	private Paint mATPaint;
	
	public EMBFlowAnnotController(BaseDocumnet view, Context context) {
		super(view);
		mDoc = view;
		mContext = context;
		mPaints = Paints.getInstance();
		mSHPaint = mPaints.getSHPaint();
		mATPaint = mPaints.getATPaint();
	}
	
	@Override
	public PageView genNewPageView(PageDisplayState state) {
		BaseView baseView = new BaseView(state, mDoc);
		// Both overlays return the page's own state object, so they follow its position and size
		// as those change.
		SearchView shView = new SearchView(state, docview){
			@Override
			protected PageDisplayState ShGetPageDisplayState() {
				return state;
			}
		};
		setSearchViewInfo(shView);
		AnnotView avView = new AnnotView(mDoc){
			@Override
			protected PageDisplayState AVGetPageDisplayState() {
				return state;
			}
		};
		setAnnotViewInfo(avView);
		baseView.FaAddChildView(shView);
		baseView.FaAddChildView(avView);
		return baseView;
	}
	
	public void setSearchViewInfo(SearchView shView){
		// With no shared paint the call is skipped.
		if(mSHPaint != null){
			shView.FaSetPaint(mSHPaint);
		}
	}
	
	public void setAnnotViewInfo(AnnotView avView){
		if(mATPaint != null){
			avView.FaSetPaint(mATPaint);
		}
	}
	
	@Override
	public float getMaxScale(){
		float min = getMinScale();
		float max = MAX_SCALE;
		if(min < 1){
			max = min * MAX_SCALE;
		}else if(min > 1 ){
			max = 0.5f + min + (MAX_SCALE/ (2 * min));
		}
		return max;
	}
}
