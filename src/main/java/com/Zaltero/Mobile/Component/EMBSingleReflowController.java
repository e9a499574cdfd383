/*
 * Builds reflow page views for single-page reflow mode. Each page is a ReflowView over the
 * document. When a placeholder bitmap was supplied, it is set as the view's empty background.
 */
package com.Zaltero.Mobile.Component;

import android.content.Context;
import android.graphics.Bitmap;

import com.Zaltero.Mobile.Component.Core.BaseDocumnet;
import com.Zaltero.Mobile.Component.Core.PageDisplayState;
import com.Zaltero.Mobile.Component.Core.PageView;
import com.Zaltero.Mobile.Component.Core.ReflowView;

public class EMBSingleReflowController extends YSingleReflowController
{
	private Context mContext;
	private BaseDocumnet mDoc;
	private Bitmap mEmptyBitmap;
	public EMBSingleReflowController(BaseDocumnet doc, Context context, Bitmap emptyBitmap)
	{
		super(doc);
		mContext = context;
		mDoc = doc;
		mEmptyBitmap = emptyBitmap;
	}

	@Override
	public PageView genNewPageView(final PageDisplayState state)
	{
		ReflowView rv = new ReflowView(state, mDoc);
		// A null bitmap skips the call, so the view keeps its own empty background.
		if (mEmptyBitmap != null) {
			rv.FaSetReflowEmptyBG(mEmptyBitmap);
		}
		return rv;
	}
}
