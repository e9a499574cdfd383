package com.Zaltero.Mobile.Component;

import android.content.Context;
import android.util.AttributeSet;

import com.Zaltero.Mobile.Component.Core.BaseDocumnet;

/**
 * The PDF document view that the reader views build on; all of its work is in BaseDocumnet.
 */
public class DocumentView extends BaseDocumnet {

	public DocumentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DocumentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DocumentView(Context context) {
		super(context);
	}

	/** A document that was loaded before the view had its size takes the size the view gets. */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mDocDisplayState != null)
			changeViewSize(w, h);
	}
}
