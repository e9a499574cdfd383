/*
 * Lays out and moves a vertically continuous page stack for a document view. decidePageShowList
 * starts from the current page and chains each neighbouring page's placement from the page next to
 * it, then replaces the shared draw map with the result. Scrolls and flings shift the current
 * page's start point through clampDocStateStartPoint and rebuild that list. A fling steps a
 * Scroller from a posted runnable until it stops, and onFlingEnd, which onDown also calls, settles
 * the current page. Scale gestures keep the product of page scale and gesture scale within
 * getMinScale and getMaxScale.
 */
package com.Zaltero.Mobile.Component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.Zaltero.Mobile.Component.Core.AbsDocDrawer;
import com.Zaltero.Mobile.Component.Core.BaseDocumnet;
import com.Zaltero.Mobile.Component.Core.DocDisplayState;
import com.Zaltero.Mobile.Component.Core.PageDisplayState;
import com.Zaltero.Mobile.Component.Core.PageView;
import com.Zaltero.Mobile.Monitor.IDataMonitor;
import com.Zaltero.Mobile.Native.EMBDoc;
import com.Zaltero.Mobile.Task.PageSize;
import com.Zaltero.Util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class YContinueController extends AbsYController {

	/**
	 * Delay in milliseconds between fling steps, passed to postDelayed.
	 */
	protected int Fling_Refresh_Time_Interval = 40;
	 
	/**
	 * Created on the first fling and set back to null by onFlingEnd, so null means no fling is
	 * running.
	 */
	protected Scroller mFlingScroller;
	
	public YContinueController(BaseDocumnet view) {
		super(view);
	}

	@Override
	public void decidePageShowList(boolean drawImmidately) {
		EMBDoc mDoc = getDoc();
		if (mDoc == null)
			return;
		DocDisplayState state =  getDocDisplayState();
		int cur_page_index = state.getCurrentPageIndex();
		Map<Integer, PageView> map = getDrawMap();
		ArrayList<PageView> newDrawingList = new ArrayList<PageView>();

		PageDisplayState cur_page_state = state.getCurrentPageState();
		PageView cur_view = genCurrentPageView();
		newDrawingList.add(cur_view);

		int index = cur_page_index - 1;
		PageDisplayState givenState = cur_page_state;
		// May be null when the page was not drawn before; the update call still receives it.
		PageView neighborView = map.get(index);
		while (index >= 0) {
			neighborView = updatePrePageStateByNextPageState(neighborView,
					givenState);
			if (neighborView == null)
				break;
			newDrawingList.add(neighborView);
			givenState = neighborView.getPageDisplayState();
			index--;
			neighborView = map.get(index);
		}

		index = cur_page_index + 1;
		givenState = cur_page_state;
		int pagecount = mDoc.FeDocGetPageCount();
		neighborView = map.get(index);
		while (index < pagecount) {
			neighborView = updateNextPageStateByPrePageState(neighborView,
					givenState);
			if (neighborView == null)
				break;
			newDrawingList.add(neighborView);
			givenState = neighborView.getPageDisplayState();
			index++;
			neighborView = map.get(index);
		}

		// Views from the old map that neither chain reached are dropped here.
		map.clear();
		int addN = newDrawingList.size();
		for (int i = 0; i<addN; i++) {
			PageView view = newDrawingList.get(i);
			if (view != null)
				map.put(view.getPageDisplayState().getPageIndex(), view);
		}
		newDrawingList.clear();

		// Fling steps pass false and call postInvalidate themselves.
		if (drawImmidately) {
			AbsDocDrawer drawer = docview.getDocDrawer();
			drawer.repaintWholeDocumentView();
		}
	}

	@Override
	public void arrangeSinglePageShow(int index) {
		DocDisplayState doc_state = getDocDisplayState();
		Map<Integer, PageView> mDrawingMap = getDrawMap();
		IDataMonitor embmonitor = getDataMonitor();
		int cur_page_index = doc_state.getCurrentPageIndex();
		PageDisplayState cur_Page_state = doc_state.getCurrentPageState();
		PageView view = null;
		if (!mDrawingMap.containsKey(index)) {
			if (cur_page_index == index) {
				view = genNewPageView(cur_Page_state);
			} else {
				PageSize size = embmonitor.getPageSizeByIndex(index, doc_state.getPageDisplayFlag());
				// No known size yet, so the page cannot be laid out.
				if (size == null) {
					Log.e("DocController", "arrangSinglePageShow size ==null,index="+index);
					return;
				}
				PageDisplayState state = new PageDisplayState(size);
				view = genNewPageView(state);
				if (mDrawingMap.containsKey(index - 1)) {
					view = updateNextPageStateByPrePageState(view,
							mDrawingMap.get(index - 1).getPageDisplayState());
				} else {
					if (mDrawingMap.containsKey(index + 1)) {
						view = updatePrePageStateByNextPageState(view,
								mDrawingMap.get(index + 1).getPageDisplayState());
					} else {
						return;
					}
				}
			}
		}

		if (view != null) {
			AbsDocDrawer drawer = docview.getDocDrawer();
			
			drawer.arrangleSinglePageQuickShow(view);
		}
	}

	@Override
	public int countCurrentPageMinSuitX() {
		DocDisplayState doc_state = getDocDisplayState();
		int view_width = doc_state.getDocViewWidth();
		int page_width = doc_state.getCurpageWidth();
		int min ;
		if (page_width <= view_width)
			min = ((view_width - page_width) / 2);
		else
		{
			min = view_width - page_width;
		}
		return min;
	}

	@Override
	public int countCurrentPageMaxSuitX() {
		DocDisplayState doc_state = getDocDisplayState();
		int view_width = doc_state.getDocViewWidth();
		int page_width = doc_state.getCurpageWidth();
		int max ;
		if (page_width <= view_width)
		{
			max = ((view_width - page_width) / 2);
		}
		else
		{
			max = 0;
		}
		return max;
	}

	@Override
	public int countCurrentPageMinSuitY() {
		EMBDoc doc = getDoc();
		DocDisplayState doc_state = getDocDisplayState();
		if (doc == null)
			return Integer.MAX_VALUE;
		int pagecount = doc.FeDocGetPageCount();
		int current_page_index = doc_state.getCurrentPageIndex();
		int view_height = doc_state.getDocViewHeight();
		IDataMonitor monitor = getDataMonitor();
		int ycount = view_height - doc_state.getCurpageHeight();
		for (int i = current_page_index + 1 ; ycount > -6000 && i < pagecount; i++) {
			PageSize size = monitor.getPageSizeByIndex(i, doc_state.getPageDisplayFlag());
			if (size == null) {
				// The size is unknown, so a load is requested and the partial sum is returned.
				loadMorePageSize(i, doc_state.getPageDisplayFlag());
				return ycount;
			} else {
				PageDisplayState state = new PageDisplayState(size);
				ycount -= (state.getPageDisplayHeight(doc_state) + page_distance);
			}
		}
		return ycount;
	}

	@Override
	public int countCurrentPageMaxSuitY() {
		EMBDoc mDoc =  getDoc();
		DocDisplayState doc_state = getDocDisplayState();
		if (mDoc == null)
			return Integer.MIN_VALUE;
		int current_page_index = doc_state.getCurrentPageIndex();
		IDataMonitor monitor = getDataMonitor();
		int ycount = 0;
		for (int i = current_page_index - 1; ycount < 6000 && i >= 0 ; i--) {
			PageSize size = monitor.getPageSizeByIndex(i, doc_state.getPageDisplayFlag());
			if (size == null) {
				loadMorePageSize(i, doc_state.getPageDisplayFlag());
				return ycount;
			} else {
				PageDisplayState state = new PageDisplayState(size);
				ycount += (state.getPageDisplayHeight(doc_state) + page_distance);
			}
		}
		return ycount;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		// Each touch stops a running fling first.
		onFlingEnd();
		return super.onDown(e);
	}
	
	@Override
	public boolean scrollAction(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		DocDisplayState doc_state =  getDocDisplayState();
		PageDisplayState cur_page_state = doc_state.getCurrentPageState();
		int startx = (int)(cur_page_state.getPageStartx() - distanceX);
		int starty = (int)(cur_page_state.getPageStarty() - distanceY);
		clampDocStateStartPoint(startx, starty);
		decidePageShowList(true);
		
		return true;
	}

	@Override
	public boolean flingAction(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (mFlingScroller == null) {
			mFlingScroller = new Scroller(docview.getContext());
		}

		Scroller scroller = mFlingScroller;
		int minx = countCurrentPageMinSuitX();
		int maxx = countCurrentPageMaxSuitX();
		int miny = countCurrentPageMinSuitY();
		int maxy = countCurrentPageMaxSuitY();
		DocDisplayState doc_state =  getDocDisplayState();
		// Horizontal velocity is halved; the bounds come from the four count methods.
		scroller.fling(doc_state.getCurrentPageStartX(), doc_state.getCurrentPageStartY(),(int)velocityX / 2,(int)velocityY, 
				minx, maxx, miny, maxy);
		
		// The first step runs after one interval; the runnable reposts itself after that.
		docview.postDelayed(mFilingRunnable, Fling_Refresh_Time_Interval);
		return true;
	}
	
	protected void onFlingEnd() {
		// Stops the scroller and removes any pending step so no step runs after the fling ends.
		if (mFlingScroller != null) {
			Scroller s = mFlingScroller;
			s.forceFinished(true);
			docview.removeCallbacks(mFilingRunnable);
			mFlingScroller = null;
		}
		AbsDocDrawer drawer = docview.getDocDrawer();
		// Fling steps turn this flag off; it is turned back on here.
		drawer.setPostViewTaskWhileDrawPage(true);
		autoChangeCurrentPageIndex(true);
		decidePageShowList(true);
	}
	
	@Override
	public float scaleAction(MotionEvent e, float scale) {
		AbsDocDrawer drawer = docview.getDocDrawer();
		
		float cur_scale = docview.getCurrentPageScale(true);
		float min = getMinScale() / cur_scale;
		float max = getMaxScale() / cur_scale;
		if(scale < min){
			scale = min;
		}
		if(scale > max){
			scale = max;
		}
		drawer.setEffectScale(scale, true);
		
		return scale;
	}
	
	// Steps the fling scroller and reposts itself until the fling finishes.
	private Runnable mFilingRunnable = new Runnable(){
		public void run() {
			Scroller scroller = mFlingScroller;
			if(scroller != null){
				boolean notfinish = scroller.computeScrollOffset();
				boolean goon = notfinish;
				if(notfinish){
					int disx = scroller.getCurrX();
					int disy = scroller.getCurrY();
					// The fling ends as soon as the clamp returns false or the position reaches
					// the scroller's final x and y.
					goon = clampDocStateStartPoint(disx, disy);
					if(disx == scroller.getFinalX() && disy == scroller.getFinalY()){
						goon = false;
					}
					if(goon){
						AbsDocDrawer drawer = docview.getDocDrawer();
						
						drawer.setPostViewTaskWhileDrawPage(false);
						decidePageShowList(false);
						docview.postInvalidate();
						// Removing before reposting keeps a single step pending.
						docview.removeCallbacks(mFilingRunnable);
						docview.postDelayed(mFilingRunnable, Fling_Refresh_Time_Interval);
					}
				}	
				if(!goon){
					onFlingEnd();
				}
			}
		}
	};
	
	protected void fakePostPageTask() {
		// Draws every mapped page at scale 1.0 onto a 1x1 ALPHA_8 bitmap.
		Map<Integer, PageView> map = getDrawMap();
    	Collection<PageView> views = map.values();
		Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
		Canvas cache = new Canvas(b);
    	if(views != null){
    		for(PageView  view : views){
    			view.drawPage(cache, true, 1.0f);
    		}
    	}
	}

	@Override
	public void actualScaleAction(float page_begin_scale, float begin_dis, float scale) {
		float max_scale = getMaxScale();
		float min_scale = getMinScale();
		
		AbsDocDrawer drawer = docview.getDocDrawer();	
		drawer.setEffectScale(-1, false);
		
		if (!(scale > 0 && Math.abs(scale - 1.0) > 0.01)){
			drawer.setEffectScale(-1, false);
			docview.invalidate();
		}else{
			goto_fling_or_scroll = false;
			DocDisplayState state = getDocDisplayState();
			if(Math.abs(scale - 1) < 0.01f){
				scale = 1.f;
				return;
			}
			
			float page_scale = state.getPageScale(true);
			float abScale = page_scale * scale;
			// Page scale 2 and gesture 3 with max 4 give 6, clamped to 4, so the scale becomes 2.
			if(abScale > max_scale){
				abScale = max_scale;
				scale =  abScale / page_scale;
			}else if(abScale < min_scale){
				abScale = min_scale;
				scale = abScale / page_scale ;
			}

			// Page point at the view centre. For view width 1000 and start x -200 it is 700; at
			// scale 2 it moves to 1400, so newx is -900 and 1400-900 = 500 is the centre again.
			int view_center_page_coo_x = -state.getCurrentPageStartX() + state.getDocViewWidth() / 2;
			int view_center_page_coo_y = -state.getCurrentPageStartY() + state.getDocViewHeight() / 2;
			int newx = -(int)( view_center_page_coo_x * scale - state.getDocViewWidth() / 2);
			int newy = -(int)(view_center_page_coo_y * scale - state.getDocViewHeight() / 2);

			docview.changeDocumentScale(abScale, newx, newy, false);
		}
	}
}
