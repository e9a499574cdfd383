/*
 * Drives a one-page-at-a-time vertical reader: only the current page is normally drawn, and the
 * neighbouring page joins the draw map only while a turn toward it is in progress. The first
 * scroll after a touch picks the mode. Dragging past the page's top or bottom edge sets a previous
 * or next turn, which widens the vertical bounds to take in that neighbour. Any other drag only
 * moves within the page. On finger up or fling, mFlingScroller is driven by mFilingRunnable, and
 * onFlingEnd either jumps to the neighbour or settles on the current page.
 */
package com.Zaltero.Mobile.Component;

import android.graphics.Point;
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

public class YSingleReflowController extends AbsYController {
	public static final int Turn_Page_Next = 1;
	public static final int Turn_Page_Previous = -1;
	public static final int Turn_Page_None = 0;
	public static final int Turn_Page_Internal_Moving = 2;
	/**
	 * Set by scrollAction so that onUpEvent finishes a drag with an automatic fling; cleared once
	 * that fling has been started.
	 */
	boolean post_change_turn_page_state_while_up_event = false;// 随up事件，执行翻页
	/**
	 * One of the Turn_Page_* values. It is reset to Turn_Page_None on touch down and decided again
	 * by the first scroll or fling, and it governs which neighbour is drawn and how far Y may
	 * move.
	 */
	protected int turn_page_state = Turn_Page_None;
	protected static final float page_up_event_jump_page_velocityY = 1500;// 抬起手指时用于翻页的滚动速度
	protected int Fling_Refresh_Time_Interval = 40;
	/**
	 * Created lazily by onUpEvent or flingAction and set to null by onFlingEnd, so a null value
	 * means no fling is running.
	 */
	protected Scroller mFlingScroller;

	public YSingleReflowController(BaseDocumnet view) {
		super(view);
	}

	@Override
	protected void pageEvenSizeNotLoaded(int page_index) {
		re_arrange_draw_list_after_page_load_success = true;
		int flag = this.getDocDisplayState().getPageDisplayFlag();
		this.loadMorePageSize(page_index, flag);
		IDataMonitor monitor = this.getDataMonitor();
		EMBPage page = monitor.getPageByIndex(page_index);
		if (page != null) {
			docview.loadReflowPage(page);
		} else {
			docview.loadNewPage(page_index);
		}
	}

	@Override
	public void decidePageShowList(boolean drawImmidately) {
		EMBDoc mDoc = this.getDoc();
		if (mDoc == null) {
			return;
		}
		DocDisplayState state = this.getDocDisplayState();
		int cur_page_index = state.getCurrentPageIndex();
		Map<Integer, PageView> map = this.getDrawMap();
		ArrayList<PageView> newDrawingList = new ArrayList<PageView>();
		// 1,当前页
		PageView cur_view = this.genCurrentPageView();
		newDrawingList.add(cur_view);
		// 2,上一页
		int index = cur_page_index - 1;
		PageDisplayState current_state = state.getCurrentPageState();
		PageView pre_view = map.get(index);
		if (this.turn_page_state == Turn_Page_Previous && index >= 0) {
			pre_view = this.updatePrePageStateByNextPageState(pre_view,
					current_state);
			if (pre_view != null)
				newDrawingList.add(pre_view);
		}
		// 3,下一页
		index = cur_page_index + 1;
		current_state = state.getCurrentPageState();
		int pagecount = mDoc.FeDocGetPageCount();
		PageView next_view = map.get(index);
		if (this.turn_page_state == Turn_Page_Next && index < pagecount) {
			next_view = this.updateNextPageStateByPrePageState(next_view,
					current_state);
			if (next_view != null)
				newDrawingList.add(next_view);
		}
		// 重新整理显示list
		map.clear();
		int addN = newDrawingList.size();
		for (int i = 0; i < addN; i++) {
			PageView view = newDrawingList.get(i);
			if (view != null)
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
		DocDisplayState doc_state = this.getDocDisplayState();
		Map<Integer, PageView> mDrawingMap = this.getDrawMap();
		IDataMonitor embmonitor = this.getDataMonitor();
		int cur_page_index = doc_state.getCurrentPageIndex();
		if (Math.abs(index - cur_page_index) > 1)
			return;
		boolean show = false;
		if (this.turn_page_state == Turn_Page_Next && index == cur_page_index + 1) {
			show = true;
		} else if (this.turn_page_state == Turn_Page_Previous && index == cur_page_index - 1) {
			show = true;
		} else if (index == cur_page_index) {
			show = true;
		}
		if (!show)
			return;

		PageView view = null;
		// A page already in the draw map leaves view null, so nothing is quick-shown for it here.
		if (!mDrawingMap.containsKey(index)) {

			if (cur_page_index == index) {

				view = this.genCurrentPageView();

			} else {
				PageSize size = embmonitor.getPageSizeByIndex(index,
						doc_state.getPageDisplayFlag());
				if (size == null) {
					Log.e("DocController", "arrangSinglePageShow size ==null,index="
									+ index);
					return;
				}
				PageDisplayState state = new PageDisplayState(size);
				view = this.genNewPageView(state);
				// 根据cur_page_index,那张页面存在，来确定自己位置
				if (mDrawingMap.containsKey(index - 1)) {
					view = this.updateNextPageStateByPrePageState(view,
							mDrawingMap.get(index - 1).getPageDisplayState());
				} else if (mDrawingMap.containsKey(index + 1)) {
					view = this.updatePrePageStateByNextPageState(view,
							mDrawingMap.get(index + 1).getPageDisplayState());
				} else {
					return;// error occurs.
				}
			}
		}
		if (view == null)
			return;

		AbsDocDrawer drawer = docview.getDocDrawer();
		drawer.arrangleSinglePageQuickShow(view);
	}

	@Override
	public void loadMorePageSize(int page_index, int flag) {
		int pagecount = docview.getDocumentPageCount();
		if (pagecount <= 0)
			return;

		IDataMonitor embmonitor = this.getDataMonitor();
		int min, max;
		if (page_index - 2 < 0)
			min = 0;
		else
			min = page_index - 2;
		if (page_index + 2 > pagecount - 1)
			max = pagecount - 1;
		else
			max = page_index + 2;
		if(embmonitor.getPageSizeByIndex(min, flag)==null
				||embmonitor.getPageSizeByIndex(max, flag)==null){
			DocDisplayState state = this.getDocDisplayState();
			// The width is in unscaled page units. For example, a 1080 px view at scale 1.5 asks
			// for pages laid out 720 wide.
			int width = (int) (state.getDocViewWidth() / state
					.getPageScale(true));
			int fit_height = this.getDocDisplayState().getDocViewHeight();
			for (int i = min; i <= max; i++) {
				PageSize size = embmonitor.getPageSizeByIndex(i, flag);
				if (size == null) {
					// 页面已加载则直接使用
					EMBPage page = embmonitor.getPageByIndex(i);
					if (page != null) {
						PageCacheSizeTask psr = new PageCacheSizeTask(page,
								width, fit_height);
						docview.postTaskRun(psr, ZalteroContext.Priority_Low);
					} else {
						PageCacheSizeTask psr = new PageCacheSizeTask(getDoc(),i,
								width, fit_height);
						docview.postTaskRun(psr, ZalteroContext.Priority_Low);
					}
				}
			}
		}
	}

	@Override
	public int countCurrentPageMinSuitX() {
		DocDisplayState doc_state = this.getDocDisplayState();
		int view_width = doc_state.getDocViewWidth();
		int page_width = doc_state.getCurpageWidth();
		int min = page_width <= view_width ? ((view_width - page_width) / 2)
				: view_width - page_width;
		return min;
	}

	@Override
	public int countCurrentPageMaxSuitX() {
		DocDisplayState doc_state = this.getDocDisplayState();
		int view_width = doc_state.getDocViewWidth();
		int page_width = doc_state.getCurpageWidth();
		int max = page_width <= view_width ? ((view_width - page_width) / 2)
				: 0;
		return max;
	}

	@Override
	public int countCurrentPageMinSuitY() {
		EMBDoc doc = this.getDoc();
		DocDisplayState doc_state = this.getDocDisplayState();
		if (doc == null)
			return Integer.MAX_VALUE;
		int view_height = doc_state.getDocViewHeight();
		int page_height = doc_state.getCurpageHeight();
		int cur_page_index = doc_state.getCurrentPageIndex();
		// 首先计算，竖向滚动能达到的最小值
		EMBDoc d = this.getDoc();
		if (d == null)
			return Integer.MAX_VALUE;
		int pagecount = d.FeDocGetPageCount();
		int ymin = view_height > page_height ? ((view_height - page_height) / 2)
				: view_height - page_height;
		if (this.turn_page_state != Turn_Page_Next
				|| cur_page_index >= pagecount - 1)
			return ymin;

		IDataMonitor monitor = this.getDataMonitor();
		PageSize size = monitor.getPageSizeByIndex(cur_page_index + 1,
				doc_state.getPageDisplayFlag());
		if (size != null) {
			PageDisplayState state = new PageDisplayState(size);
			int next_view_height = state.getPageDisplayHeight(doc_state);
			ymin = (ymin - next_view_height - page_distance);
			if (ymin > 0)
				ymin /= 2;
		} else {
			this.loadMorePageSize(cur_page_index - 1,
					doc_state.getPageDisplayFlag());
			return ymin;
		}

		return ymin;
	}

	@Override
	public int countCurrentPageMaxSuitY() {
		EMBDoc doc = this.getDoc();
		DocDisplayState doc_state = this.getDocDisplayState();
		if (doc == null)
			return Integer.MIN_VALUE;
		int view_height = doc_state.getDocViewHeight();
		int page_height = doc_state.getCurpageHeight();
		int cur_page_index = doc_state.getCurrentPageIndex();

		// 首先计算，竖向滚动能达到的最大值
		int ymax = 0;
		ymax = view_height > page_height ? ((view_height - page_height) / 2)
				: 0;
		if (this.turn_page_state != Turn_Page_Previous || cur_page_index <= 0)
			return ymax;

		IDataMonitor monitor = this.getDataMonitor();
		PageSize size = monitor.getPageSizeByIndex(cur_page_index - 1,
				doc_state.getPageDisplayFlag());
		if (size != null) {
			PageDisplayState state = new PageDisplayState(size);
			int pre_view_height = state.getPageDisplayHeight(doc_state);
			ymax += (pre_view_height + page_distance);
		} else {
			this.loadMorePageSize(cur_page_index - 1,
					doc_state.getPageDisplayFlag());
		}
		return ymax;
	}

	@Override
	public float getMinScale() {
		return 1;
	}

	@Override
	public float getMaxScale() {
		return 3;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		this.turn_page_state = Turn_Page_None;
		this.onFlingEnd();
		return super.onDown(e);
	}

	@Override
	protected void onUpEvent(MotionEvent event) {

		if (this.post_change_turn_page_state_while_up_event) {
			if (this.mFlingScroller == null) {
				this.mFlingScroller = new Scroller(docview.getContext());
			}
			Scroller scroller = this.mFlingScroller;
			DocDisplayState doc_state = this.getDocDisplayState();
			// The turn state is cleared while the bounds are computed, so they describe the
			// current page alone. It is then restored so that mFilingRunnable's clamping still
			// allows the neighbour.
			int turn_state = turn_page_state;
			turn_page_state = Turn_Page_None;
			int minx = this.countCurrentPageMinSuitX();
			int maxx = this.countCurrentPageMaxSuitX();
			int miny = this.countCurrentPageMinSuitY();
			int maxy = this.countCurrentPageMaxSuitY();
			turn_page_state = turn_state;
			if (turn_state == Turn_Page_Previous) {
				// The extra view height lets the fixed-speed fling run past the single-page bound
				// toward the previous page, instead of stopping at the edge.
				maxy += doc_state.getDocViewHeight();
				scroller.fling(doc_state.getCurrentPageStartX(),
						doc_state.getCurrentPageStartY(), 0,
						(int) page_up_event_jump_page_velocityY, minx, maxx,
						miny, maxy);
				docview.postDelayed(this.mFilingRunnable, Fling_Refresh_Time_Interval);
			} else if (turn_state == Turn_Page_Next) {
				miny -= doc_state.getDocViewHeight();
				scroller.fling(doc_state.getCurrentPageStartX(),
						doc_state.getCurrentPageStartY(), 0,
						-(int) page_up_event_jump_page_velocityY, minx, maxx,
						miny, maxy);
				docview.postDelayed(this.mFilingRunnable, Fling_Refresh_Time_Interval);
			}
			this.post_change_turn_page_state_while_up_event = false;
		}
		super.onUpEvent(event);
	}

	@Override
	public boolean scrollAction(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		DocDisplayState doc_state = this.getDocDisplayState();
		int cur_page_index = doc_state.getCurrentPageIndex();
		EMBDoc d = this.getDoc();
		if (d == null)
			return false;
		int pagecount = d.FeDocGetPageCount();
		if (this.turn_page_state == Turn_Page_None) {
			boolean state_seted = false;
			int cur_starty = doc_state.getCurrentPageStartY();
			if (distanceY < 0) {
				int max = this.countCurrentPageMaxSuitY();
				if (cur_starty == max && cur_page_index > 0) {
					this.turn_page_state = Turn_Page_Previous;
					state_seted = true;
				}
			} else if (distanceY > 0) {
				int min = this.countCurrentPageMinSuitY();
				if (cur_starty == min && cur_page_index < pagecount - 1) {
					this.turn_page_state = Turn_Page_Next;
					state_seted = true;
				}
			}
			if (!state_seted)
				this.turn_page_state = Turn_Page_Internal_Moving;
			else {
				this.decidePageShowList(true);
			}

		}
		// The drag distance is subtracted from the start point. For example, a start Y of -200
		// with distanceY 30 asks for -230, which is then clamped to the current bounds.
		int startx = (int) (doc_state.getCurrentPageStartX() - distanceX);
		int starty = (int) (doc_state.getCurrentPageStartY() - distanceY);
		this.clampDocStateStartPoint(startx, starty);
		this.decidePageShowList(true);
		this.post_change_turn_page_state_while_up_event = true;

		return true;
	}

	@Override
	public boolean flingAction(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		boolean state_seted = false;
		DocDisplayState state = this.getDocDisplayState();
		int starty = state.getCurrentPageStartY();
		this.turn_page_state = Turn_Page_None;
		if (velocityY > 0) {
			int max = this.countCurrentPageMaxSuitY();
			if (starty >= max) {
				this.turn_page_state = Turn_Page_Previous;
				state_seted = true;
			}
		} else if (velocityY < 0) {
			int min = this.countCurrentPageMinSuitY();
			if (starty <= min) {
				this.turn_page_state = Turn_Page_Next;
				state_seted = true;
			}
		}
		if (!state_seted)
			this.turn_page_state = Turn_Page_Internal_Moving;

		if (this.mFlingScroller == null) {
			this.mFlingScroller = new Scroller(docview.getContext());
		}
		Scroller scroller = mFlingScroller;
		int turn_state = turn_page_state;
		this.turn_page_state = Turn_Page_None;
		// do fling scoller and add timer.
		int minx = this.countCurrentPageMinSuitX();
		int maxx = this.countCurrentPageMaxSuitX();
		int miny = this.countCurrentPageMinSuitY();
		int maxy = this.countCurrentPageMaxSuitY();
		this.turn_page_state = turn_state;
		if (turn_state == Turn_Page_Previous) {
			maxy += state.getDocViewHeight();
		} else if (turn_state == Turn_Page_Next) {
			miny -= state.getDocViewHeight();
		}
		scroller.fling(state.getCurrentPageStartX(),
				state.getCurrentPageStartY(), ((int) velocityX) / 2,
				(int) velocityY, minx, maxx, miny, maxy);
		docview.postDelayed(this.mFilingRunnable, this.Fling_Refresh_Time_Interval);

		return true;
	}

	/**
	 * Ends any running fling and re-enables the view tasks that the runnable disabled. It then
	 * consumes the turn state: a turn jumps to the neighbour, passing the current x and an extreme
	 * y. Without a turn, the current page index is re-derived and the page list is redrawn.
	 */
	protected void onFlingEnd() {
		if (this.mFlingScroller != null) {
			this.mFlingScroller.forceFinished(true);
			docview.removeCallbacks(mFilingRunnable);
			this.mFlingScroller = null;
		}
		AbsDocDrawer drawer = docview.getDocDrawer();
		drawer.setPostViewTaskWhileDrawPage(true);
		int turn_state = this.turn_page_state;
		this.turn_page_state = Turn_Page_None;
		if (turn_state == Turn_Page_Next) {
			DocDisplayState state = this.getDocDisplayState();
			int cur_page_index = state.getCurrentPageIndex();
			EMBDoc d = this.getDoc();
			if (d == null)
				return;
			int pagecount = d.FeDocGetPageCount();
			if (cur_page_index < pagecount - 1) {
				docview.jumpToPage(cur_page_index + 1, new Point(
						state.getCurrentPageStartX(), Integer.MAX_VALUE));
			}
		} else if (turn_state == Turn_Page_Previous) {
			DocDisplayState state = this.getDocDisplayState();
			int cur_page_index = state.getCurrentPageIndex();
			if (cur_page_index > 0) {
				docview.jumpToPage(cur_page_index - 1, new Point(
						state.getCurrentPageStartX(), Integer.MIN_VALUE));
			}
		} else {
			this.autoChangeCurrentPageIndex(true);
			this.decidePageShowList(true);
		}
	}

	@Override
	public float scaleAction(MotionEvent e, float scale) {
		float cur_scale = docview.getCurrentPageScale(true);
		float min = this.getMinScale() / cur_scale;
		float max = this.getMaxScale() / cur_scale;
		float actual_scale = scale;
		if (actual_scale < min)
			actual_scale = min;
		if (actual_scale > max)
			actual_scale = max;
		return actual_scale;
	}

	@Override
	public void actualScaleAction(float page_begin_scale, float begin_dis,
			float scale) {
		float max_scale = this.getMaxScale();
		float min_scale = this.getMinScale();
		AbsDocDrawer drawer = docview.getDocDrawer();
		drawer.setEffectScale(-1, false);
		// Factors that are not positive, or that are within 0.01 of 1, just drop the zoom effect
		// and redraw.
		if (!(scale > 0 && Math.abs(scale - 1.0) > 0.01)) {
			// 回到原始状态
			drawer.setEffectScale(-1, false);
			docview.invalidate();
		} else {// 开始缩放
			this.goto_fling_or_scroll = false;
			DocDisplayState state = this.getDocDisplayState();
			if (Math.abs(scale - 1) < 0.01F) {
				return;
			}
			float page_scale = state.getPageScale(true) * scale;
			if (page_scale > max_scale) {
				page_scale = max_scale;
				scale = page_scale / state.getPageScale(true);
			} else if (page_scale < min_scale) {
				page_scale = min_scale;
				scale = page_scale / state.getPageScale(true);
			}
			// Keeps the view centre fixed on the same page point. For example, with a width of
			// 1000, a start X of 0 and a scale of 2, the centre is at 500, and the new start is
			// -(1000 - 500) = -500.
			int view_center_page_coo_x = -state.getCurrentPageStartX()
					+ state.getDocViewWidth() / 2;
			int view_center_page_coo_y = -state.getCurrentPageStartY()
					+ state.getDocViewHeight() / 2;
			int newx = -(int) (view_center_page_coo_x * scale - state
					.getDocViewWidth() / 2);
			int newy = -(int) (view_center_page_coo_y * scale - state
					.getDocViewHeight() / 2);
			docview.changeDocumentScale(page_scale, newx, newy, false);
		}
	}
	
	/**
	 * Advances the fling every Fling_Refresh_Time_Interval ms. Each step applies the scroller
	 * position through clampDocStateStartPoint, whose false result ends the fling, as does
	 * reaching the scroller's final Y. Otherwise it redraws without posting view tasks and
	 * reschedules itself once.
	 */
	private Runnable mFilingRunnable = new Runnable() {
		@Override
		public void run() {
			if (mFlingScroller != null) {
				Scroller scroller = mFlingScroller;
				boolean notfinish = scroller.computeScrollOffset();
				if (notfinish) {
					int disx = scroller.getCurrX();
					int disy = scroller.getCurrY();
					notfinish = clampDocStateStartPoint(disx, disy);
					if (disy == scroller.getFinalY())
						notfinish = false;
					if (notfinish) {
						AbsDocDrawer drawer = docview.getDocDrawer();
						drawer.setPostViewTaskWhileDrawPage(false);
						decidePageShowList(false);
						docview.postInvalidate();
						// Removing pending callbacks first keeps only one scheduled step, even if
						// the runnable was also posted elsewhere.
						docview.removeCallbacks(mFilingRunnable);
						docview.postDelayed(mFilingRunnable, Fling_Refresh_Time_Interval);
					}
				}
				if (!notfinish)
					onFlingEnd();
			}
		}
	};
}
