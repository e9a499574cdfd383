/*
 * Lays out a vertically scrolling reflowed document as a chain of pages around the current page,
 * and handles drag, fling and pinch gestures on it. Each scroll or fling frame moves the current
 * page's start point through clampDocStateStartPoint and then calls decidePageShowList, which
 * rebuilds the draw map outward from the current page. Page sizes near a target page are loaded in
 * the background by loadMorePageSize, and the Y fling bounds are summed from those known sizes. A
 * fling is driven by a Scroller polled by a runnable reposted every Fling_Refresh_Time_Interval ms
 * until onFlingEnd stops it.
 */
package com.Zaltero.Mobile.Component;

import android.view.MotionEvent;
import android.widget.Scroller;

import com.Zaltero.Mobile.Component.Core.AbsDocDrawer;
import com.Zaltero.Mobile.Component.Core.BaseDocumnet;
import com.Zaltero.Mobile.Component.Core.DocDisplayState;
import com.Zaltero.Mobile.Component.Core.PageDisplayState;
import com.Zaltero.Mobile.Component.Core.PageView;
import com.Zaltero.Mobile.Monitor.IDataMonitor;
import com.Zaltero.Mobile.Native.EMBDoc;
import com.Zaltero.Mobile.Native.EMBPage;
import com.Zaltero.Mobile.Task.EMB.PageCacheSizeTask;
import com.Zaltero.Mobile.Task.PageSize;
import com.Zaltero.Mobile.ZalteroContext;
import com.Zaltero.Util.Log;

import java.util.ArrayList;
import java.util.Map;

public class YContinueReflowController extends AbsYController {

	/**
	 * Serves two roles: the radius of pages around a target whose sizes loadMorePageSize requests,
	 * and the pixel gap added between pages when the Y bounds are summed.
	 */
	final int page_distance = 2;
	protected Scroller mFlingScroller;
	/**
	 * Delay in milliseconds between fling animation frames.
	 */
	protected int Fling_Refresh_Time_Interval = 40;

	public YContinueReflowController(BaseDocumnet container) {
		super(container);
	}

	@Override
	protected void pageEvenSizeNotLoaded(int page_index) {
		// Set before the size loads are requested, so the draw list is rearranged once a load
		// succeeds.
		re_arrange_draw_list_after_page_load_success = true;
		int flag = getDocDisplayState().getPageDisplayFlag();
		// 加载当前页附近的页面大小信息
		loadMorePageSize(page_index, flag);

		IDataMonitor m = getDataMonitor();
		// An already loaded page object is reflowed directly; otherwise the page is loaded by
		// index.
		EMBPage page = m.getPageByIndex(page_index);
		if (page != null)
			docview.loadReflowPage(page);
		else
			docview.loadNewPage(page_index);
	}

	@Override
	public void decidePageShowList(boolean drawImmidately) {
		EMBDoc mDoc = getDoc();
		if (mDoc == null)
			return;
		DocDisplayState state = getDocDisplayState();
		int cur_page_index = state.getCurrentPageIndex();
		Map<Integer, PageView> map = getDrawMap();
		ArrayList<PageView> newDrawingList = new ArrayList<PageView>();

		// 1.arrange current page
		PageDisplayState cur_page_state = state.getCurrentPageState();
		PageView cur_view = genCurrentPageView();
		newDrawingList.add(cur_view);

		// 2.scan pre page and if suitable , add to list
		int index = cur_page_index - 1;
		PageDisplayState give = cur_page_state;
		// v is null when the map has no view for this index; the update helper decides whether to
		// continue, and the walk stops when it returns null or index 0 is passed.
		PageView v = map.get(index);
		while (index >= 0) {
			v = updatePrePageStateByNextPageState(v, give);
			if (v == null) {
				break;
			}
			newDrawingList.add(v);
			give = v.getPageDisplayState();
			index--;
			v = map.get(index);
		}
		// 3.scan next page and if suitable , add to list
		index = cur_page_index + 1;
		give = cur_page_state;
		int pagecount = mDoc.FeDocGetPageCount();
		v = map.get(index);
		while (index < pagecount) {
			v = updateNextPageStateByPrePageState(v, give);
			if (v == null) {
				break;
			}
			newDrawingList.add(v);
			give = v.getPageDisplayState();
			index++;
			v = map.get(index);
		}
		// 清空list和Map
		map.clear();
		int addN = newDrawingList.size();
		for (int i = 0; i < addN; i++) {
			PageView view = newDrawingList.get(i);
			if (view == null)
				continue;
			map.put(view.getPageDisplayState().getPageIndex(), view);
		}
		newDrawingList.clear();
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

		// 不包含目标页有页面
		PageView view = null;
		// A page already in the draw map leaves view null, so nothing new is shown for it.
		if (!mDrawingMap.containsKey(index)) {
			if (cur_page_index == index)// 是当前页
				view = genNewPageView(cur_Page_state);
			else {
				// A page other than the current one needs a known size; without one, the method
				// logs and returns.
				PageSize size = embmonitor.getPageSizeByIndex(index,
						doc_state.getPageDisplayFlag());
				if (size == null) {
					Log.e("DocController", "arrangSinglePageShow size ==null,index=" + index);
					return;
				}
				PageDisplayState state = new PageDisplayState(size);
				view = genNewPageView(state);
				// The previous page is preferred as the anchor, then the next page; with neither
				// laid out, the page is not shown.
				if (mDrawingMap.containsKey(index - 1)) {// 包含前一页
					PageView pre_page_view = mDrawingMap.get(index - 1);
					PageDisplayState pre_page_state = pre_page_view.getPageDisplayState();
					view = updateNextPageStateByPrePageState(view, pre_page_state);
				} else if (mDrawingMap.containsKey(index + 1)) {
					PageView next_page_view = mDrawingMap.get(index + 1);
					PageDisplayState next_page_state = next_page_view.getPageDisplayState();
					view = updatePrePageStateByNextPageState(view, next_page_state);
				} else
					return;
			}
		}
		if (view != null) {
			AbsDocDrawer drawer = docview.getDocDrawer();
			drawer.arrangleSinglePageQuickShow(view);
		}
	}

	/**
	 * 跳到某一页后，需要重新计算当前页附近几页的大小信息 这里， pageEventSizeNotLoaded 函数也可以调用
	 * 
	 * @param page_index
	 */
	@Override
	public void loadMorePageSize(int page_index, int flag) {
		int pagecount = docview.getDocumentPageCount();
		if (pagecount > 0) {
			IDataMonitor embmonitor = getDataMonitor();
			// Window of page_index ± page_distance clipped to the document; e.g. page 1 of 10
			// gives 0..3, and page 9 gives 7..9.
			int min = (page_index - page_distance < 0) ? 0
					: (page_index - page_distance);
			int max = (page_index + page_distance > pagecount - 1) ? (pagecount - 1)
					: (page_index + page_distance);
			// Only the window's two ends are checked, so missing sizes in the middle are not
			// loaded when both ends are known.
			if (embmonitor.getPageSizeByIndex(min, flag) == null
					|| embmonitor.getPageSizeByIndex(max, flag) == null) {
				// 有页面还没载入成功
				DocDisplayState state = getDocDisplayState();
				// Width in unscaled page units; e.g. a 1080 px view at scale 1.5 gives 720.
				int width = (int) (state.getDocViewWidth() / state
						.getPageScale(true));
				int fit_height =  getDocDisplayState().getDocViewHeight();
				for (int i = min; i <= max; i++) {
					PageSize size = embmonitor.getPageSizeByIndex(i, flag);
					if (size == null) {
						EMBPage page = embmonitor.getPageByIndex(i);
						// The task is built from the loaded page object when one exists, otherwise
						// from the document and the index.
						if (page != null) {
							PageCacheSizeTask psr = new PageCacheSizeTask(
									page, width, fit_height);
							docview.postTaskRun(psr, ZalteroContext.Priority_Low);
						} else {
							PageCacheSizeTask psr = new PageCacheSizeTask(
									getDoc(), i, width, fit_height);
							docview.postTaskRun(psr, ZalteroContext.Priority_Low);
						}
					}
				}
			}
		}
	}

	/**
	 * get current page's minimum x suitable position
	 * 
	 * @return current page min's x point
	 */
	@Override
	public int countCurrentPageMinSuitX() {
		// A zero range on both X bounds means a fling has no horizontal room.
		return 0;
	}

	/**
	 * get current page's maximum x suitable position
	 * 
	 * @return current page max's x point
	 */
	@Override
	public int countCurrentPageMaxSuitX() {
		return 0;
	}

	/**
	 * get current page's minimum y suitable position
	 * 
	 * @return current page min's y point
	 */
	@Override
	public int countCurrentPageMinSuitY() {
		// Starts from view height minus current page height, then subtracts each later page's
		// display height plus the gap until below -6000 or out of pages; e.g. view 1000, page
		// 1500, next page 800 gives -500 then -1302.
		EMBDoc doc =  getDoc();
		DocDisplayState doc_state = getDocDisplayState();
		if (doc != null) {
			int pagecount = doc.FeDocGetPageCount();
			int current_page_index = doc_state.getCurrentPageIndex();
			int view_height = doc_state.getDocViewHeight();
			IDataMonitor monitor = getDataMonitor();

			int ycount = view_height - doc_state.getCurpageHeight();
			for (int i = current_page_index + 1; ycount > -6000
					&& i < pagecount; i++) {
				PageSize size = monitor.getPageSizeByIndex(i,
						doc_state.getPageDisplayFlag());
				if (size == null) { // 后续页面大小信息还未获取到
					// An unknown size requests sizes from that page on and returns the bound
					// summed so far; the flag is reused, so it must match the one used in the size
					// lookups.
					loadMorePageSize(i, doc_state.getPageDisplayFlag()); // 以后页开始，可能可以加载多个页面
					return ycount;
				} else {
					PageDisplayState state = new PageDisplayState(size);
					ycount = (ycount - state.getPageDisplayHeight(doc_state)) - page_distance;
				}
			}
			return ycount;
		} else
			return Integer.MAX_VALUE;
	}

	/**
	 * get current page's maximum y suitable position
	 * 
	 * @return current page max's y point
	 */
	@Override
	public int countCurrentPageMaxSuitY() {
		EMBDoc doc =  getDoc();
		DocDisplayState doc_state = getDocDisplayState();
		if (doc != null) {
			int current_page_index = doc_state.getCurrentPageIndex();
			IDataMonitor monitor = getDataMonitor();
			int ycount = 0;
			// Adds each earlier page's display height plus the gap until 6000 is reached or page 0
			// is passed, giving how far the start point may move down.
			for (int i = current_page_index - 1; ycount < 6000 && i >= 0; i--) {
				PageSize size = monitor.getPageSizeByIndex(i,
						doc_state.getPageDisplayFlag());
				if (size == null) { // 前页面大小信息还未获取到
					loadMorePageSize(i, doc_state.getPageDisplayFlag());
					return ycount;
				} else {
					PageDisplayState state = new PageDisplayState(size);
					ycount = (ycount + state.getPageDisplayHeight(doc_state)) + page_distance;
				}
			}
			return ycount;
		} else
			return Integer.MIN_VALUE;
	}

	@Override
	public float getMinScale() {
		return 1f;
	}

	@Override
	public float getMaxScale() {
		return 3;
	}

	public boolean onDown(MotionEvent e) {
		// Stops a running fling before the new gesture starts.
		onFlingEnd();// 防止fling没有结束，用户在重新滑动屏幕
		return super.onDown(e);
	}

	public boolean scrollAction(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		DocDisplayState doc_state = getDocDisplayState();
		PageDisplayState cur_page_state = doc_state.getCurrentPageState();
		// The gesture distance is subtracted because the content moves opposite to the scroll
		// delta.
		int startx = (int) (cur_page_state.getPageStartx() - distanceX);
		int starty = (int) (cur_page_state.getPageStarty() - distanceY);
		clampDocStateStartPoint(startx, starty);
		decidePageShowList(true);
		return true;
	}

	public boolean flingAction(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Created lazily and set to null by onFlingEnd, so each fling starts on a fresh Scroller.
		if (mFlingScroller == null)
			mFlingScroller = new Scroller(docview.getContext());
		Scroller scroller = mFlingScroller;
		int minx = countCurrentPageMinSuitX();
		int maxx = countCurrentPageMaxSuitX();
		int miny = countCurrentPageMinSuitY();
		int maxy = countCurrentPageMaxSuitY();
		DocDisplayState doc_state = getDocDisplayState();
		// Horizontal velocity is halved; the bounds come from the count methods above.
		scroller.fling(doc_state.getCurrentPageStartX(),
				doc_state.getCurrentPageStartY(), (int)velocityX/2,
				(int)velocityY, minx, maxx, miny, maxy);
		docview.postDelayed(mFilingRunnable, Fling_Refresh_Time_Interval);
		return true;
	}

	private Runnable mFilingRunnable = new Runnable() {

		@Override
		public void run() {
			Scroller scroller = mFlingScroller;
			if (scroller != null) {
				// computeScrollOffset returns true while the animation still runs.
				boolean notfinish = scroller.computeScrollOffset();
				boolean goon = notfinish;
				if (notfinish) {
					int disx = scroller.getCurrX(), disy = scroller.getCurrY();
					// Frames stop when clampDocStateStartPoint returns false or the Y position
					// reaches the final Y.
					goon = clampDocStateStartPoint(disx, disy);
					if (disy == scroller.getFinalY())
						goon = false;
					if (goon) {
						AbsDocDrawer drawer = docview.getDocDrawer();
						// The drawer stops posting view tasks during frames; onFlingEnd turns this
						// back on.
						drawer.setPostViewTaskWhileDrawPage(false);
						decidePageShowList(true);
						// Removing before reposting keeps a single queued frame.
						docview.removeCallbacks(mFilingRunnable);
						docview.postDelayed(mFilingRunnable,
								Fling_Refresh_Time_Interval);
					}
				}
				if (!goon)
					onFlingEnd();
			}
		}

	};

	/**
	 * Also runs from onDown with no active fling, so it always restores task posting, updates the
	 * current page index and rearranges the pages.
	 */
	protected void onFlingEnd() {
		if (mFlingScroller != null) {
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
	 * 将缩放比例限制在最小缩放和最大缩放之间
	 * 
	 * @param scale
	 * @return
	 */
	public float scaleAction(MotionEvent e, float scale) {
		// Bounds are relative to the current scale; e.g. at 1.5 the result is clamped to 0.667..2.
		float cur_scale = docview.getCurrentPageScale(true);
		float min = getMinScale() / cur_scale;
		float max = getMaxScale() / cur_scale;
		if (scale < min)
			scale = min;
		return (scale > max) ? max : scale;
	}

	public void actualScaleAction(float page_begin_scale, float begin_dis,
			float scale) {
		float max_scale = getMaxScale();
		float min_scale = getMinScale();
		AbsDocDrawer drawer = docview.getDocDrawer();
		drawer.setEffectScale(-1, false);// clear effectscale first
		// A non-positive scale, or one within 0.01 of 1, only clears the effect scale and redraws.
		if (!(scale > 0 && Math.abs(scale - 1.0) > 0.01)) {
			drawer.setEffectScale(-1, false);
			docview.invalidate();
		} else {
			goto_fling_or_scroll = false;
			DocDisplayState state = getDocDisplayState();
			if (Math.abs(scale - 1) < 0.01f)
				return;
			// Clamps the absolute scale to 1..3 and derives the factor back; e.g. 2 × 2 = 4
			// becomes 3, so the factor becomes 1.5.
			float page_scale = state.getPageScale(true) * scale;
			if (page_scale > max_scale) {
				page_scale = max_scale;
				scale = page_scale / state.getPageScale(true);
			} else if (page_scale < min_scale) {
				page_scale = min_scale;
				scale = page_scale / state.getPageScale(true);
			}

			// Keeps the view centre fixed: e.g. start X -100 and width 1000 give centre 600; times
			// 1.5 is 900, so newx = -(900 - 500) = -400.
			int view_center_page_coo_x = (0 - state.getCurrentPageStartX())
					+ state.getDocViewWidth() / 2;
			int view_center_page_coo_y = (0 - state.getCurrentPageStartY())
					+ state.getDocViewHeight() / 2;
			int newx = -(int) (view_center_page_coo_x * scale - state
					.getDocViewWidth() / 2);
			int newy = -(int) (view_center_page_coo_y * scale - state
					.getDocViewHeight() / 2);
			docview.changeDocumentScale(page_scale, newx, newy, false);
		}
	}

}
