/*
 * Builds the page view used in single-page mode. Each page is a BaseView with two children: a
 * search-highlight view and an annotation view. Both children return the same PageDisplayState
 * given to genNewPageView. They are painted with the shared Paints objects, which are fetched once
 * in the constructor. getMaxScale caps zooming relative to the minimum scale.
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

public class EMBSingleController extends XSinglePageController
{
	private Context mContext;
	/**
	 * Base zoom cap, which getMaxScale adjusts against the minimum scale.
	 */
	private static final int MAX_SCALE = 3;
	BaseDocumnet mDoc;
	private Paints mPaint;
	private Paint mSHPaint;
	private Paint mATPaint;

	public EMBSingleController(BaseDocumnet view, Context context)
	{
		super(view);
		mDoc = view;
		mContext = context;
		// The Paint references are taken once here, so a later Paints.setmSHPaint or setmATPaint
		// does not reach a controller that already exists.
		mPaint = Paints.getInstance();
		mSHPaint = mPaint.getSHPaint();
		mATPaint = mPaint.getATPaint();
	}

	@Override
	public PageView genNewPageView(final PageDisplayState state)
	{
		BaseView bv = new BaseView(state, mDoc);

		SearchView shView = new SearchView(state, docview)
		{
			@Override
			protected PageDisplayState ShGetPageDisplayState()
			{
				return state;
			}
		};
		setSearchViewInfo(shView);

		AnnotView avView = new AnnotView(mDoc)
		{
			@Override
			protected PageDisplayState AVGetPageDisplayState()
			{
				return state;
			}
		};
		setAnnotViewInfo(avView);

		bv.FaAddChildView(shView);
		bv.FaAddChildView(avView);
		return bv;
	}

	/**
	 * A null paint leaves the view's own paint in place.
	 */
	public void setSearchViewInfo(SearchView shView)
	{
		if (mSHPaint != null) {
			shView.FaSetPaint(mSHPaint);
		}
		
	}
	
	public void setAnnotViewInfo(AnnotView avView)
	{
		if (mATPaint != null) {
			avView.FaSetPaint(mATPaint);
		}
	}

	/**
	 * When min is 0.5, max is 3*0.5 = 1.5. When min is 2, max is 2.5 + 3/4 = 3.25. When min is
	 * exactly 1, max stays 3.
	 */
	@Override
	public float getMaxScale()
	{
		float min = getMinScale();
		float max = MAX_SCALE;
		if ( min < 1)
		{
			max = MAX_SCALE * min;
		}
		else if (min > 1)
		{
			max = (min + 0.5F) + ((float)MAX_SCALE / (2*min));
		}
		return max;
	}

}
