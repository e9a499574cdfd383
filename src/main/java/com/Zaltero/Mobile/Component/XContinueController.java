/*
 * Controls continuous vertical scrolling across pages. decidePageShowList rebuilds the shared draw
 * map from the current page outward, and chains each neighbour's display state off the adjacent
 * page. The count methods give the scroll bounds. The X bounds come from the current page width,
 * and the Y bounds come from summing neighbouring page heights plus a 2-pixel gap, stopping near
 * 6000 pixels. A fling runs a Scroller inside those bounds and re-posts a runnable every interval
 * until the scroller ends or clamping stops it. onFlingEnd then updates the current page index and
 * redraws. Pinch scaling clamps to the min/max scale and keeps the view centre fixed.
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

public class XContinueController extends AbsXController
{
	/**
	 * Created at the start of a fling and set back to null by onFlingEnd, so null means no fling
	 * is running.
	 */
	protected Scroller mFlingScroller;

	/**
	 * Delay in milliseconds between fling ticks, used with postDelayed.
	 */
	protected int Fling_Refresh_Time_Interval = 40;
	
	public XContinueController(BaseDocumnet view)
	{
		super(view);
	}

	/**
	 * Keeps only pages that are reachable from the current page through an unbroken chain of
	 * states. This works in both directions, so pages beyond the first one that cannot be
	 * positioned are dropped from the map.
	 */
	@Override
	public void decidePageShowList(final boolean drawImmidately)
	{
		EMBDoc mDoc = getDoc();
		if (mDoc == null) return;

		DocDisplayState state = getDocDisplayState();
		int cur_page_index = state.getCurrentPageIndex();
		Map<Integer, PageView> map = getDrawMap();
		ArrayList<PageView> newDrawingList = new ArrayList<PageView>();
		PageDisplayState cur_page_state;
		PageView pg;

		cur_page_state = state.getCurrentPageState();
		pg = genCurrentPageView();
		newDrawingList.add(pg);

		// Each earlier page is positioned from the state of the page just after it. The walk stops
		// at the first page the update returns as null.
		PageDisplayState give = cur_page_state;
		for(int index = cur_page_index-1;index >= 0;index--){
			pg = map.get(index);
			pg = updatePrePageStateByNextPageState(pg,give);
			if(pg == null)break;
			newDrawingList.add(pg);
			give = pg.getPageDisplayState();
		}
		// Same walk forward, positioning each page from the one before it, up to the page count.
		give = cur_page_state;
		for(int index = cur_page_index+1, pagecount = mDoc.FeDocGetPageCount();index < pagecount;index++){
			pg = map.get(index);
			pg = updateNextPageStateByPrePageState(pg,give);
			if(pg == null)break;
			newDrawingList.add(pg);
			give = pg.getPageDisplayState();
		}
		
		// The map is rebuilt from scratch, so it ends up keyed by page index with exactly the
		// views collected above.
		map.clear();
		
		for(int i = 0, addN = newDrawingList.size();i < addN;i++){
			PageView pgview = newDrawingList.get(i);
			if(pgview != null)
				map.put(pgview.getPageDisplayState().getPageIndex(), pgview);
		}
		newDrawingList.clear();
		
		if(drawImmidately)
		{
			AbsDocDrawer drawer = docview.getDocDrawer();
			drawer.repaintWholeDocumentView();
		}
	}

	/**
	 * Builds a view for a page not yet in the draw map and hands it to the drawer for a quick
	 * show. A page already in the map leaves view null, so nothing is shown.
	 */
	@Override
	public void arrangeSinglePageShow(int index)
	{
		DocDisplayState doc_state = getDocDisplayState();
		Map<Integer, PageView> mDrawingMap = getDrawMap();
		IDataMonitor embmonitor = getDataMonitor();

		PageDisplayState cur_Page_state;
		PageView view = null;
		int cur_page_index = doc_state.getCurrentPageIndex();
		cur_Page_state = doc_state.getCurrentPageState();
		if (!mDrawingMap.containsKey(index)) {

			if (cur_page_index == index)
			{
				view = genNewPageView(cur_Page_state);
			} else
			{
				// A page size that is not yet known aborts with a log entry.
				PageSize size = embmonitor.getPageSizeByIndex(index, doc_state.getPageDisplayFlag());
				if(size == null){
					Log.e("DocController", "arrangSinglePageShow size ==null,index="+index);
					return;
				}
				PageDisplayState state = new PageDisplayState(size);
				view = genNewPageView(state);

				// The new page can only be placed next to a page already in the map, checking the
				// previous page first. With neither neighbour mapped, the method returns without
				// showing anything.
				if (mDrawingMap.containsKey(index-1))
					view = updateNextPageStateByPrePageState(view,
							mDrawingMap.get(index-1).getPageDisplayState());
				else if (mDrawingMap.containsKey(index+1))
					view = updatePrePageStateByNextPageState(view,
							mDrawingMap.get(index+1).getPageDisplayState());
				else
					return;
			}
		}
		if (view != null) {
			AbsDocDrawer drawer = docview.getDocDrawer();
			drawer.arrangleSinglePageQuickShow(view);
		}
	}

	/**
	 * Lowest allowed page start X. With a view 1000 wide and a page 600 wide, this gives
	 * (1000-600)/2 = 200, which centres the page. With a page 1500 wide, it gives -500, which
	 * aligns the right edges.
	 */
	@Override
	public int countCurrentPageMinSuitX()
	{
		DocDisplayState doc_state = getDocDisplayState();
		int view_width = doc_state.getDocViewWidth();
		int page_width = doc_state.getCurpageWidth();
		return page_width <= view_width ?(view_width - page_width) / 2:view_width - page_width;
	}

	/**
	 * Highest allowed page start X. A narrow page gets the same centred value as the minimum, so
	 * it cannot move sideways. A wider page gets 0, which aligns the left edges.
	 */
	@Override
	public int countCurrentPageMaxSuitX()
	{
		DocDisplayState doc_state = getDocDisplayState();
		int view_width = doc_state.getDocViewWidth();
		int page_width = doc_state.getCurpageWidth();
		return page_width <= view_width ?(view_width - page_width) / 2:0;
	}

	/**
	 * Lowest start Y. It starts at the view height minus the current page height, then subtracts
	 * each following page's height plus a 2-pixel gap. It stops once past -6000, at the last page,
	 * or at the first page whose size is unknown; that page's size is then requested. A missing
	 * document returns Integer.MAX_VALUE.
	 */
	@Override
	public int countCurrentPageMinSuitY()
	{
		EMBDoc doc = getDoc();
		DocDisplayState doc_state = getDocDisplayState();
		int ycount = 0;
		if(doc != null){
			int pagecount = doc.FeDocGetPageCount();
			int current_page_index = doc_state.getCurrentPageIndex();
			int view_height = doc_state.getDocViewHeight();
			IDataMonitor monitor = getDataMonitor();
			ycount += view_height - doc_state.getCurpageHeight();
			for(int i = current_page_index + 1;ycount > -6000 && i < pagecount; i++)
			{
				PageSize size = monitor.getPageSizeByIndex(i, doc_state.getPageDisplayFlag());
				if(size == null)
				{
					this.loadMorePageSize(i, doc_state.getPageDisplayFlag());
					break;
				}
				PageDisplayState state = new PageDisplayState(size);
				ycount -= state.getPageDisplayHeight(doc_state);
				ycount -= 2;
			}
		}else{
			return Integer.MAX_VALUE;
		}
		return ycount;
	}

	/**
	 * Highest start Y: the heights of earlier pages plus 2 pixels each, accumulated until at least
	 * 6000 or the first page. A page with an unknown size triggers a size load and stops the sum.
	 * A missing document returns Integer.MIN_VALUE.
	 */
	@Override
	public int countCurrentPageMaxSuitY()
	{
		EMBDoc mDoc = getDoc();
		DocDisplayState doc_state = getDocDisplayState();
		int ycount = 0;
		if(mDoc != null){
			int current_page_index = doc_state.getCurrentPageIndex();
			IDataMonitor monitor = getDataMonitor();
			for(int i = current_page_index - 1; ycount < 6000&&i >= 0; i--)
			{
				PageSize size = monitor.getPageSizeByIndex(i, doc_state.getPageDisplayFlag());
				if(size == null)
				{
					this.loadMorePageSize(i, doc_state.getPageDisplayFlag());
					break;
				}
				PageDisplayState state = new PageDisplayState(size);
				ycount += state.getPageDisplayHeight(doc_state);
				ycount += 2;
			}
		}else{
			return Integer.MIN_VALUE;
		}
		return ycount;
	}

	/**
	 * A new touch stops any running fling before normal handling.
	 */
	@Override
	public boolean onDown(MotionEvent e)
	{
		onFlingEnd();
		return super.onDown(e);
	}

	/**
	 * Moves the page start opposite to the finger distance, clamps it, then rebuilds the page list
	 * and repaints at once.
	 */
	@Override
	public boolean scrollAction(MotionEvent e1,MotionEvent e2, float distanceX,float distanceY)
	{
		DocDisplayState doc_state = getDocDisplayState();
		PageDisplayState cur_page_state = doc_state.getCurrentPageState();
		
		int startx = (int)(cur_page_state.getPageStartx() - distanceX);
		int starty = (int)(cur_page_state.getPageStarty() - distanceY);
		clampDocStateStartPoint(startx, starty);
		
		decidePageShowList(true);
		return true;
	}

	/**
	 * Vertical velocity is halved before the fling. Bounds come from the four count methods,
	 * evaluated once at fling start.
	 */
	@Override
	public boolean flingAction(MotionEvent e1,MotionEvent e2, float velocityX,float velocityY)
	{
		if(mFlingScroller == null)
		{
			mFlingScroller = new Scroller(docview.getContext());
		}
		Scroller scroller = mFlingScroller;
		int minx = countCurrentPageMinSuitX();
		int maxx = countCurrentPageMaxSuitX();
		int miny = countCurrentPageMinSuitY();
		int maxy = countCurrentPageMaxSuitY();
		DocDisplayState doc_state = getDocDisplayState();
		scroller.fling(doc_state.getCurrentPageStartX(), doc_state.getCurrentPageStartY(), (int) velocityX, (int) velocityY / 2, minx, maxx, miny, maxy);
		docview.postDelayed(mFilingRunnable, Fling_Refresh_Time_Interval);
		return true;
	}

	/**
	 * Each tick reads the scroller position and clamps it. It stops when the scroller is done,
	 * when clamping returns false, or when both final coordinates are reached; otherwise it
	 * redraws and schedules itself again.
	 */
	private Runnable mFilingRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			Scroller scroller = mFlingScroller;
			if(scroller != null)
			{
				boolean notfinish = scroller.computeScrollOffset();
				boolean goon = notfinish;
				if(notfinish){
					int disx = scroller.getCurrX();
					int disy = scroller.getCurrY();
					goon = clampDocStateStartPoint(disx, disy);
					
					// The fling also ends once both x and y reach their final values.
					if(disx == scroller.getFinalX() && disy == scroller.getFinalY())goon = false;
					if(goon)
					{
						AbsDocDrawer drawer = docview.getDocDrawer();
						// Turned off for the fling's duration; onFlingEnd turns it back on.
						drawer.setPostViewTaskWhileDrawPage(false);
						decidePageShowList(false);
						docview.postInvalidate();
						// Removing before re-posting keeps at most one pending copy of this
						// runnable.
						docview.removeCallbacks(mFilingRunnable);
						docview.postDelayed(mFilingRunnable, Fling_Refresh_Time_Interval);
					}
				}
				if(!goon)
				{
					onFlingEnd();
				}
			}
		}
	};

	/**
	 * Safe to call with no fling running. The page index update and the page list rebuild still
	 * happen.
	 */
	protected void onFlingEnd()
	{
		if(mFlingScroller != null){
			Scroller s = mFlingScroller;
			s.forceFinished(true);
			docview.removeCallbacks(mFilingRunnable);
			mFlingScroller = null;
		}
		AbsDocDrawer drawer = docview.getDocDrawer();
		drawer.setPostViewTaskWhileDrawPage(true);
		autoChangeCurrentPageIndex(true);
		decidePageShowList(true);
	}

	/**
	 * Bounds are divided by the current page scale because scale is relative. At a current scale
	 * of 2 with a max of 3, the relative cap is 1.5.
	 */
	@Override
	public float scaleAction(MotionEvent e,float scale)
	{
		AbsDocDrawer drawer = docview.getDocDrawer();
		float cur_scale = docview.getCurrentPageScale(true);
		float min = getMinScale() / cur_scale;
		float max = getMaxScale() / cur_scale;
		if(scale < min)scale = min;
		if(scale > max)scale = max;
		drawer.setEffectScale(scale, true);
		return scale;
	}
	
	/**
	 * Draws every mapped page view onto a 1x1 ALPHA_8 bitmap, so the draw calls run without
	 * visible output.
	 */
	protected void fakePostPageTask()
	{
		Map<Integer,PageView> map = getDrawMap();
		Collection<PageView> views = map.values();
		Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
		Canvas cache = new Canvas(b);
		if(views != null)
		{
			for(PageView view:views){
				view.drawPage(cache,true, 1.0f);
			}
		}
	}

	@Override
	public void actualScaleAction(float page_begin_scale, float begin_dis,float scale)
	{
		float max_scale = getMaxScale();
		float min_scale = getMinScale();
		AbsDocDrawer drawer = docview.getDocDrawer();
		drawer.setEffectScale(-1, false);
		// A scale that is not positive, or is within 0.01 of 1, only clears the effect scale and
		// redraws.
		if(!(scale > 0.0F && Math.abs(scale - 1.0) > 0.01))
		{
			drawer.setEffectScale(-1, false);
			docview.invalidate();
			return;
		}
		goto_fling_or_scroll = false;
		DocDisplayState state = getDocDisplayState();
		if(Math.abs(scale - 1.0F) < 0.01F)return;

		// If the resulting page scale is clamped, scale is recomputed so the position maths below
		// uses the clamped ratio.
		float page_scale = state.getPageScale(true) * scale;
		if(page_scale > max_scale)
		{
			page_scale = max_scale;
			scale = page_scale / state.getPageScale(true);
		}else if(page_scale < min_scale)
		{
			page_scale = min_scale;
			scale = page_scale / state.getPageScale(true);
		}
		// Keeps the view centre on the same page point. With start X -100 and a view width of
		// 1000, the centre is at page x 600. At scale 2 that point is at 1200, so the new start X
		// is -(1200-500) = -700.
		int view_center_page_coo_x = -state.getCurrentPageStartX() + state.getDocViewWidth() / 2;
		int view_center_page_coo_y = -state.getCurrentPageStartY() + state.getDocViewHeight() / 2;
		int newx = -(int) (view_center_page_coo_x * scale - state.getDocViewWidth() / 2);
		int newy = -(int) (view_center_page_coo_y * scale - state.getDocViewHeight() / 2);
		docview.changeDocumentScale(page_scale, newx, newy, false);
	}
}
