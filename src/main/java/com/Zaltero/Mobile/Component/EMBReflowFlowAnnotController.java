/*
 * Reflow controller that builds each page view as a ReflowView. When a bitmap was passed in as
 * emptyBitmap, it is set as that view's empty background.
 */
package com.Zaltero.Mobile.Component;

import android.content.Context;
import android.graphics.Bitmap;

import com.Zaltero.Mobile.Component.Core.BaseDocumnet;
import com.Zaltero.Mobile.Component.Core.PageDisplayState;
import com.Zaltero.Mobile.Component.Core.PageView;
import com.Zaltero.Mobile.Component.Core.ReflowView;

public class EMBReflowFlowAnnotController extends YContinueReflowController {

	private Context mContext;
	private BaseDocumnet mDoc;
	private Bitmap mEmptyBitmap;
	
	public EMBReflowFlowAnnotController(BaseDocumnet doc, Context context,
			Bitmap emptyBitmap) {
		super(doc);
		mContext = context;
		mDoc = doc;
		mEmptyBitmap = emptyBitmap;
	}

	@Override
	public PageView genNewPageView(PageDisplayState state) {
		ReflowView reflow = new ReflowView(state, mDoc);
		// A null bitmap skips the call.
		if(mEmptyBitmap != null){
			reflow.FaSetReflowEmptyBG(mEmptyBitmap);
		}
		return reflow;
	}

}
