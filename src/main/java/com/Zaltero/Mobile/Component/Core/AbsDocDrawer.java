/*
 * Base for components that paint a document. It holds the page views keyed by integer, the
 * temporary effect scale that ScaleTransition sets during animated zoom, and a flag subclasses
 * read while drawing pages. Subclasses implement the actual drawing and quick-show layout.
 */
package com.Zaltero.Mobile.Component.Core;

import android.graphics.Canvas;

import com.Zaltero.Mobile.Task.EMBHelperParameter;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsDocDrawer extends AbsDocComponent {

	protected Map<Integer, PageView> mDrawingMap;
	protected float cur_effect_scale;
	protected boolean mPostViewTaskWhileDrawPage;
	
	public AbsDocDrawer(BaseDocumnet view) {
		super(view);
		mDrawingMap = new HashMap<Integer, PageView>();
		// -1 means no effect scale is applied; reset returns to this value.
		cur_effect_scale = -1;
		mPostViewTaskWhileDrawPage = true;
	}
	
	@Override
	public Map<Integer, PageView> getDrawMap() {
		return mDrawingMap;
	}
	
	public abstract int drawDocument(Canvas canvas);
	
	public abstract void arrangleSinglePageQuickShow(PageView pageview);
	
	public abstract void repaintWholeDocumentView();
	
	public abstract void arrangleSingleViewQuickShow(EMBHelperParameter param);
	
	@Override
	protected DocDisplayState getDocDisplayState(){
		return docview.mDocDisplayState;
	}
	
	public void setEffectScale(float cur_effect_scale,boolean quick_draw) {
		this.cur_effect_scale = cur_effect_scale;
		if(quick_draw) {
			// Invalidating the view makes it redraw with the new effect scale right away.
			docview.invalidate();
		}
	}
	
	public float getEffectScale(){
		return cur_effect_scale;
	}
	
	public void setPostViewTaskWhileDrawPage(boolean post) {
		mPostViewTaskWhileDrawPage = post;
	}
	
	public boolean getPostViewTaskWhileDrawPage() {
		return mPostViewTaskWhileDrawPage;
	}
	
	public void reset() {
		mDrawingMap.clear();
		cur_effect_scale = -1;
		mPostViewTaskWhileDrawPage = true;
	}
	
}
