/*
 * Shows one document page at a time and lets a vertical drag or fling carry the view onto the
 * previous or next page. turn_page_state is the shared switch: scrollAction and flingAction set
 * it, the min/max Y bounds widen to take in the neighbour page while it is Previous or Next, and
 * decidePageShowList then adds that neighbour to the draw map. On release, onUpEvent flings on to
 * the neighbour or scrolls back inside the bounds. When the fling stops, onFlingEnd reads the
 * state once, resets it and jumps to the new page. Pinch scaling is previewed through the drawer
 * and then applied so that the view centre stays on the same page point.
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
import com.Zaltero.Mobile.Task.PageSize;
import com.Zaltero.Util.Log;

import java.util.ArrayList;
import java.util.Map;

/**
 * 
 *	Name: YSinglePageController.java 
 *	support for the show of single page,you can turn the page asynchronously or slidely shows 
 */
public class YSinglePageController extends AbsYController
{
	/**not enent turn page*/
	public static final int Turn_Page_None = 0;
	/**next page*/
	public static final int Turn_Page_Next = 1;
	/**previous page*/
	public static final int Turn_Page_Previous = -1;
	/**event that cause the view show diffrent from the current page*/
	public static final int Turn_Page_Internal_Moving = 2;
	
	/**
	 * Created on first use in onUpEvent or flingAction and set to null by onFlingEnd;
	 * mFilingRunnable does nothing once it is null, so a stale posted frame stops there.
	 */
	protected Scroller mFlingScroller;
	/**
	 * Holds one of the Turn_Page_ constants. It stays Internal_Moving for the rest of a gesture,
	 * because scrollAction only picks a state while it is None.
	 */
	protected int turn_page_state = Turn_Page_None;
	/**
	 * Sums distanceY over one gesture and is reset in onDown; int += float truncates the running
	 * sum after each event.
	 */
	protected int scroll_action_y_count = 0;
	final protected int scroll_turn_page_limit = 18;
	/**
	 * Pixels the start Y must pass beyond the current page's own bound on release before the
	 * release completes a turn instead of snapping back.
	 */
	final int turn_page_limit = 200;
	final protected int internal_scroll_overshoot_dis = 40;
	
	public YSinglePageController(BaseDocumnet view) 
	{
		super(view);
	}
	
	@Override
	public void decidePageShowList(boolean drawImmidately) 
	{
		EMBDoc mDoc = getDoc();
		if(mDoc!=null)
		{
			DocDisplayState doc_state = getDocDisplayState();
			int cur_page_index = doc_state.getCurrentPageIndex();
			Map<Integer,PageView> map = getDrawMap();
			ArrayList<PageView> newDrawingList = new ArrayList<PageView>();
			PageView cur_view = genCurrentPageView();
			newDrawingList.add(cur_view);
			
			int index = cur_page_index-1;
			PageDisplayState give = doc_state.getCurrentPageState();
			// Looked up before the map is cleared below, so any view already held for this index
			// is handed to the update call.
			PageView v = map.get(index);
			if(turn_page_state == Turn_Page_Previous||turn_page_state == Turn_Page_Next)
			{
				if(index>=0)
				{
					v = updatePrePageStateByNextPageState(v,give);
					if(v!=null)
						newDrawingList.add(v);
				}
			}
			index = cur_page_index+1;
			give = doc_state.getCurrentPageState();
			int pagecount = mDoc.FeDocGetPageCount();
			v = map.get(index);
			if(turn_page_state == Turn_Page_Previous||turn_page_state == Turn_Page_Next)
			{
				if(index<pagecount)
				{
					v = updateNextPageStateByPrePageState(v,give);
					if(v!=null)
						newDrawingList.add(v);
				}
			}
			// Clearing only after both lookups drops every page that is no longer listed.
			map.clear();
			int addN = newDrawingList.size();
			for(int i = 0;i<addN;++i)
			{
				PageView view = newDrawingList.get(i);
				if(view!=null)
				{
					map.put(view.getPageDisplayState().getPageIndex(), view);
				}
			}
			newDrawingList.clear();
			if(drawImmidately)
			{
				AbsDocDrawer drawer = docview.getDocDrawer();
				drawer.repaintWholeDocumentView();
			}
		}
	}
	
	@Override
	public void arrangeSinglePageShow(int index)
	{
		DocDisplayState doc_state = getDocDisplayState();
		Map<Integer,PageView> mDrawingMap = getDrawMap();
		IDataMonitor embmonitor = getDataMonitor();
		int cur_page_index = doc_state.getCurrentPageIndex();
		if(Math.abs(index-cur_page_index)<=1)
		{
			boolean show = false;
			if(turn_page_state == Turn_Page_Next&&
					index == cur_page_index+1)
				show = true;
			else if(turn_page_state == Turn_Page_Previous&&
					index == cur_page_index-1)
				show = true;
			else if(index == cur_page_index)
				show = true;
			if(show)
			{
				PageView view = null;
				if(!mDrawingMap.containsKey(index))
				{
					if(cur_page_index == index)
					{
						view = genCurrentPageView();
					}
					else
					{
						PageSize size = embmonitor.getPageSizeByIndex(index,doc_state.getPageDisplayFlag());
						if(size==null)
						{
							Log.e("DocController", "arrangSinglePageShow size ==null,index="+index);
							return;
						}
						PageDisplayState state = new PageDisplayState(size);
						view = genNewPageView(state);
						// A new neighbour is placed below page index-1 or above page index+1,
						// whichever is already in the map; with neither present, nothing is drawn.
						if(mDrawingMap.containsKey(index-1))
						{
							view = updateNextPageStateByPrePageState(view, mDrawingMap.get(index-1).getPageDisplayState());
						}
						else if(mDrawingMap.containsKey(index+1))
						{
							view = updatePrePageStateByNextPageState(view, mDrawingMap.get(index+1).getPageDisplayState());
						}
						else
							return;
					}
				}
				if(view!=null)
				{
					AbsDocDrawer drawer = docview.getDocDrawer();
					drawer.arrangleSinglePageQuickShow(view);
				}
			}
		}
	}

	@Override
	public int countCurrentPageMinSuitX()
	{
		DocDisplayState doc_state = getDocDisplayState();
		int view_width = doc_state.getDocViewWidth();
		int page_width = doc_state.getCurpageWidth();
		int min;
		if(page_width<=view_width)
			min = (view_width-page_width)/2;
		else
			min = view_width-page_width;
		return min;
	}
	
	@Override
	public int countCurrentPageMaxSuitX() 
	{
		DocDisplayState doc_state = getDocDisplayState();
		int view_width = doc_state.getDocViewWidth();
		int page_width = doc_state.getCurpageWidth();
		int max;
		if(page_width<=view_width)
			max = (view_width-page_width)/2;
		else
			max = 0;
		return max;
	}

	@Override
	public int countCurrentPageMinSuitY()
	{
		int ycount = Integer.MAX_VALUE;
		EMBDoc doc = getDoc();
		DocDisplayState doc_state = getDocDisplayState();
		if(doc!=null)
		{
			int view_height = doc_state.getDocViewHeight();
			int page_height = doc_state.getCurpageHeight();
			int cur_page_index = doc_state.getCurrentPageIndex();
			
			EMBDoc d = getDoc();
			if(d!=null)
			{
				int pagecount = d.FeDocGetPageCount();
				if(view_height>page_height)
					ycount = (view_height-page_height)/2;
				else
					ycount = view_height-page_height;
				if((turn_page_state == Turn_Page_Previous&&cur_page_index>0)||
						(turn_page_state == Turn_Page_Next&&cur_page_index<pagecount-1))
				{
					IDataMonitor monitor = getDataMonitor();
					PageSize size = monitor.getPageSizeByIndex(cur_page_index+1,doc_state.getPageDisplayFlag());
					if(size!=null)
					{
						PageDisplayState state = new PageDisplayState(size);
						// A result still above zero is halved, e.g. 900 becomes 450.
						ycount = ycount - state.getPageDisplayHeight(doc_state)-page_distance;
						if(ycount>0)
							ycount/=2;
					}
					else
					{
						// With no size known yet, a load is requested and the bound stays
						// unwidened for this call.
						loadMorePageSize(cur_page_index+1,doc_state.getPageDisplayFlag());
					}
				}
			}
		}
		return ycount;
	}
	
	@Override
	public int countCurrentPageMaxSuitY()
	{
		int ycount ;
		EMBDoc doc = getDoc();
		DocDisplayState doc_state = getDocDisplayState();
		if(doc==null)
			ycount = Integer.MIN_VALUE;
		else
		{
			int view_height = doc_state.getDocViewHeight();
			int page_height = doc_state.getCurpageHeight();
			int cur_page_index = doc_state.getCurrentPageIndex();
			int pagecount = doc.FeDocGetPageCount();
			ycount = 0;
			if(view_height>page_height)
				ycount = (view_height-page_height)/2;
			else
				ycount = 0;
			if((turn_page_state == Turn_Page_Previous&&cur_page_index>0)||
					(turn_page_state == Turn_Page_Next&&cur_page_index<pagecount-1))
			{
				IDataMonitor monitor = getDataMonitor();
				PageSize size = monitor.getPageSizeByIndex(cur_page_index-1,doc_state.getPageDisplayFlag());
				if(size!=null)
				{
					PageDisplayState state = new PageDisplayState(size);
					ycount = ycount + state.getPageDisplayHeight(doc_state)+page_distance;
				}
				else
					loadMorePageSize(cur_page_index-1,doc_state.getPageDisplayFlag());
			}
		}
		return ycount;
	}
	
	/** to deal with the new touch event,the old idle scoller and fling work mast be cancled */
	@Override
	public boolean onDown(MotionEvent e)
	{
		scroll_action_y_count = 0;
		// Also settles any pending turn through onFlingEnd before the new gesture starts.
		onFlingEnd();
		return super.onDown(e);
	}
	
	@Override
	protected void onUpEvent(MotionEvent event)
	{
		if(post_change_turn_page_state_while_up_event)
		{
			if(mFlingScroller==null)
				mFlingScroller = new Scroller(docview.getContext());
			Scroller scroller = mFlingScroller;
			DocDisplayState doc_state = getDocDisplayState();
			int cur_starty = doc_state.getCurrentPageStartY();
			{
				// The state is set to None for these four calls, so they return the current page's
				// own bounds rather than the widened ones.
				int turn_state = turn_page_state;
				turn_page_state = Turn_Page_None;
				int minx = countCurrentPageMinSuitX();
				int maxx = countCurrentPageMaxSuitX();
				int miny = countCurrentPageMinSuitY();
				int maxy = countCurrentPageMaxSuitY();
				turn_page_state = turn_state;
				int view_height = doc_state.getDocViewHeight();
				int page_height = doc_state.getCurpageHeight();
				if(page_height<=view_height)
				{
					// Example: maxy 400 and start Y 650 > 400+200, so the page is flung down at
					// 1800 with maxy extended by one view height. turn_page_state keeps the value
					// scrollAction gave it, and onFlingEnd acts on that.
					if(cur_starty>maxy+turn_page_limit)
					{
						maxy+=doc_state.getDocViewHeight();
						scroller.fling(doc_state.getCurrentPageStartX(),doc_state.getCurrentPageStartY(), 0, 1800, minx, maxx, miny, maxy);
						docview.postDelayed(mFilingRunnable, Fling_Refresh_Time_Interval);
					}
					else if(cur_starty<miny-turn_page_limit)
					{
						miny-=doc_state.getDocViewHeight();
						scroller.fling(doc_state.getCurrentPageStartX(),doc_state.getCurrentPageStartY(), 0, -1800, minx, maxx, miny, maxy);
						docview.postDelayed(mFilingRunnable, Fling_Refresh_Time_Interval);
					}
					else
					{//internal scroll
						// Snapping back uses a separate Scroller run by ScrollerRunnable, not
						// mFlingScroller, toward the start point clamped into
						// [minx,maxx]×[miny,maxy].
						turn_page_state = Turn_Page_None;
						Scroller internal_scroll = new Scroller(docview.getContext());
						int dy = doc_state.getCurrentPageStartY();
						if(dy<miny)dy = miny;
						else if(dy>maxy)dy = maxy;
						int dx = doc_state.getCurrentPageStartX();
						if(dx<minx)dx = minx;
						else if(dx>maxx)dx = maxx;
						internal_scroll.startScroll(doc_state.getCurrentPageStartX(),doc_state.getCurrentPageStartY(),dx-doc_state.getCurrentPageStartX(),dy-doc_state.getCurrentPageStartY());
						docview.post(new ScrollerRunnable(internal_scroll));
					}
				}
				else
				{
					//to check the scroll_y_action
					if(scroll_action_y_count<-scroll_turn_page_limit)
					{
						if(turn_page_state == Turn_Page_Next)
							turn_page_state = Turn_Page_Previous;
					}
					else if(scroll_action_y_count>scroll_turn_page_limit)
					{
						if(turn_page_state == Turn_Page_Previous)
							turn_page_state = Turn_Page_Next;
					}
					// A fling happens only when the page was dragged past the bound on the side
					// that matches the turn direction.
					if(turn_page_state==Turn_Page_Previous&&cur_starty>maxy+turn_page_limit)
					{
						maxy+=doc_state.getDocViewHeight();
						scroller.fling(doc_state.getCurrentPageStartX(),doc_state.getCurrentPageStartY(), 0, 1800, minx, maxx, miny, maxy);
						docview.postDelayed(mFilingRunnable, Fling_Refresh_Time_Interval);
					}
					else if(turn_page_state==Turn_Page_Next&&cur_starty<miny -turn_page_limit)
					{
						miny-=doc_state.getDocViewHeight();
						scroller.fling(doc_state.getCurrentPageStartX(),doc_state.getCurrentPageStartY(), 0, -1800, minx, maxx, miny, maxy);
						docview.postDelayed(mFilingRunnable, Fling_Refresh_Time_Interval);
					}
					else
					{//internal scroll
						turn_page_state = Turn_Page_None;
						Scroller internal_scroll = new Scroller(docview.getContext());
						int dy = doc_state.getCurrentPageStartY();
						if(dy<miny)dy = miny;
						else if(dy>maxy)dy = maxy;
						int dx = doc_state.getCurrentPageStartX();
						if(dx<minx)dx = minx;
						else if(dx>maxx)dx = maxx;
						internal_scroll.startScroll(doc_state.getCurrentPageStartX(),doc_state.getCurrentPageStartY(),dx-doc_state.getCurrentPageStartX(),dy-doc_state.getCurrentPageStartY());
						docview.post(new ScrollerRunnable(internal_scroll));
					}
				}
			}
			post_change_turn_page_state_while_up_event = false;
		}
		super.onUpEvent(event);
	}
	
	/**
	 * Set by every successful scrollAction and cleared in onUpEvent.
	 */
	boolean post_change_turn_page_state_while_up_event = false;
	@Override
	public boolean scrollAction(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) 
	{
		boolean ret = false;
		DocDisplayState doc_state = getDocDisplayState();
		int cur_page_index = doc_state.getCurrentPageIndex();
		EMBDoc d = getDoc();
		if(d==null)
			ret = false;
		else
		{
			int pagecount = d.FeDocGetPageCount();
			scroll_action_y_count+=distanceY;
			if(turn_page_state==Turn_Page_None)
			{
				final int max,min,cur_starty;
				boolean state_seted = false;
				cur_starty = doc_state.getCurrentPageStartY();
				if(distanceY<0)
				{
					max = countCurrentPageMaxSuitY();
					if(cur_starty==max)
					{
						if(cur_page_index>0)
						{
							turn_page_state =Turn_Page_Previous;
							state_seted = true;
						}
					}
				}
				else if(distanceY>0)
				{
					min = countCurrentPageMinSuitY();
					if(cur_starty==min)
					{
						if(cur_page_index<pagecount-1)
						{
							turn_page_state =Turn_Page_Next;
							state_seted = true;
						}
					}
				}
				if(!state_seted) 
					turn_page_state = Turn_Page_Internal_Moving;
				else
				{
					// A turn was just set, so the neighbour enters the draw map before the move
					// below.
					decidePageShowList(true);
				}
			}
			// Android scroll distances are old position minus new, so they are subtracted; a
			// finger moving left (positive distanceX) moves the page left.
			int startx = (int) (doc_state.getCurrentPageStartX()-distanceX);
			int starty = (int) (doc_state.getCurrentPageStartY() - distanceY);
			clampDocStateStartPoint(startx,starty);
			decidePageShowList(true);
			post_change_turn_page_state_while_up_event = true;
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Speed that replaces a fling's own Y velocity when it turns a page; onUpEvent uses the same
	 * 1800 directly.
	 */
	protected static final float page_up_event_jump_page_velocityY = 1800;
	@Override
	public boolean flingAction(final MotionEvent e1, final MotionEvent e2,float velocityX, float velocityY) 
	{
		boolean ret = true;
		boolean state_seted = false;
		DocDisplayState state = getDocDisplayState();
		int starty = state.getCurrentPageStartY();
		turn_page_state = Turn_Page_None;
		if(velocityY>0)
		{
			int max = countCurrentPageMaxSuitY();
			if(starty>=max)
			{
				turn_page_state = Turn_Page_Previous;
				state_seted = true;
				velocityY = page_up_event_jump_page_velocityY;
			}
		}
		else if(velocityY<0)
		{
			int min = countCurrentPageMinSuitY();
			if(starty<=min)
			{
				turn_page_state = Turn_Page_Next;
				state_seted = true;
				velocityY = -page_up_event_jump_page_velocityY;
			}
		}
		if(!state_seted)
			turn_page_state = Turn_Page_Internal_Moving;
		if(mFlingScroller==null)
			mFlingScroller = new Scroller(docview.getContext());
		Scroller scroller = mFlingScroller;
		{
			int turn_state = turn_page_state;
			turn_page_state = Turn_Page_None;
			int minx = countCurrentPageMinSuitX();
			int maxx = countCurrentPageMaxSuitX();
			int miny = countCurrentPageMinSuitY();
			int maxy = countCurrentPageMaxSuitY();
			turn_page_state = turn_state;
			if(turn_state==Turn_Page_Previous)
				maxy+=state.getDocViewHeight();
			else if(turn_state==Turn_Page_Next)
				miny-=state.getDocViewHeight();
			// (int) applies before /2, so the X velocity is halved with integer division.
			scroller.fling(state.getCurrentPageStartX(),state.getCurrentPageStartY(), (int) velocityX/2, (int) velocityY, minx, maxx, miny, maxy);
			docview.postDelayed(mFilingRunnable,Fling_Refresh_Time_Interval);
		}
		return ret;
	}
	protected void onFlingEnd()
	{
		if(mFlingScroller!=null)
		{
			Scroller s = mFlingScroller;
			s.forceFinished(true);
			docview.removeCallbacks(mFilingRunnable);
			mFlingScroller = null;
		}
		AbsDocDrawer drawer = docview.getDocDrawer();
		// Restores the drawer flag that the fling frames turned off.
		drawer.setPostViewTaskWhileDrawPage(true);
		
		int turn_state = turn_page_state;
		// Reset before the jump, so the jump and any later bounds or draw-list calls see no turn.
		turn_page_state = Turn_Page_None;
		if(turn_state==Turn_Page_Next)
		{
			DocDisplayState state = getDocDisplayState();
			int cur_page_index = state.getCurrentPageIndex();
			EMBDoc d = getDoc();
			if(d!=null)
			{
				int pagecount = d.FeDocGetPageCount();
				if(cur_page_index<pagecount-1)
				{
					PageSize s = getDataMonitor().getPageSizeByIndex(cur_page_index+1, getDocDisplayState().getPageDisplayFlag());
					if(s!=null)
						docview.jumpToPage(cur_page_index+1,new Point(state.getCurrentPageStartX(),Integer.MAX_VALUE));
					else
						pageEvenSizeNotLoaded(cur_page_index+1);
				}
			}
		}
		else if(turn_state==Turn_Page_Previous)
		{
			DocDisplayState state = getDocDisplayState();
			int cur_page_index = state.getCurrentPageIndex();
			if(cur_page_index>0)
			{
				PageSize s = getDataMonitor().getPageSizeByIndex(cur_page_index-1, getDocDisplayState().getPageDisplayFlag());
				if(s!=null)
					docview.jumpToPage(cur_page_index-1,new Point(state.getCurrentPageStartX(),Integer.MIN_VALUE));
				else
					pageEvenSizeNotLoaded(cur_page_index-1);
			}
		}
		else
		{
			autoChangeCurrentPageIndex(true);
			decidePageShowList(true);
		}
	}
	
	private Runnable mFilingRunnable = new Runnable()
	{
		@Override
		public void run() 
		{
			// Each frame advances the scroller and applies its position through
			// clampDocStateStartPoint. A false result from that call, or reaching the scroller's
			// final point, ends the fling through onFlingEnd.
			Scroller scroller = mFlingScroller;
			if(scroller!=null)
			{
				boolean notfinish = scroller.computeScrollOffset();
				boolean goon = notfinish;
				if(goon)
				{
					int disx = scroller.getCurrX();
					int disy = scroller.getCurrY();
					//extra deal with situation in current
					goon = clampDocStateStartPoint(disx, disy);
					if(disx==scroller.getFinalX()&&disy==scroller.getFinalY())
						goon = false;
					if(goon)
					{
						AbsDocDrawer drawer = docview.getDocDrawer();
						drawer.setPostViewTaskWhileDrawPage(false);
						// Rebuilds the list without a repaint; postInvalidate below redraws the
						// view.
						decidePageShowList(false);
						docview.postInvalidate();
						// Removing before reposting keeps only one pending copy of this frame.
						docview.removeCallbacks(this);
						docview.postDelayed(this, Fling_Refresh_Time_Interval);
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
	 * Delay in milliseconds between fling frames.
	 */
	protected int Fling_Refresh_Time_Interval = 40;
	
	/**private to deal with the inertial roll*/
	private class ScrollerRunnable implements Runnable
	{
		/**
		 * Caps the snap-back at 20 frames, about 20 × 40 = 800 ms plus drawing time.
		 */
		final int max_time = 20;
		final int refresh_next = 40;
		Scroller scroll;
		int count = 0;
		public ScrollerRunnable(Scroller s)
		{
			scroll = s;
			count = 0;
		}
		@Override
		public void run() 
		{
			Scroller scroller = scroll;
			if(scroller!=null)
			{
				// The scroller's Y only decides when to stop; these frames do not move the start
				// point and only rebuild the draw list. The clamp at the end settles the final
				// position.
				boolean notfinish = scroller.computeScrollOffset();
				boolean goon = notfinish;
				if(goon)
				{
					int disy = scroller.getCurrY();
					// Stops on the 21st frame or once Y reaches its final value; X is not checked.
					boolean blocked = (++count) <=max_time;
					goon = blocked;
					if(disy==scroller.getFinalY())
						goon = false;
					if(goon)
					{
						AbsDocDrawer drawer = docview.getDocDrawer();
						drawer.setPostViewTaskWhileDrawPage(false);
						decidePageShowList(true);
						docview.removeCallbacks(this);
						docview.postDelayed(this, refresh_next);
					}
				}
				if(!goon)
				{
					AbsDocDrawer drawer = docview.getDocDrawer();
					drawer.setPostViewTaskWhileDrawPage(true);
					//extra deal with situation in current
					DocDisplayState state = getDocDisplayState();
					clampDocStateStartPoint(state.getCurrentPageStartX(), state.getCurrentPageStartY());
					decidePageShowList(true);
				}
			}
		}
	}
	
	@Override
	public float scaleAction(MotionEvent e,float scale) 
	{
		AbsDocDrawer drawer = docview.getDocDrawer();
		float cur_scale = docview.getCurrentPageScale(true);
		final float min = getMinScale()/cur_scale;
		final float max = getMaxScale()/cur_scale;
		if(scale<min)
			scale = min;
		else if(scale>max)
			scale = max;
		drawer.setEffectScale(scale, true);
		return scale;
	}
	
	@Override
	public void actualScaleAction(float page_begin_scale,float begin_dis,float scale) 
	{
		float max_scale = getMaxScale();
		float min_scale = getMinScale();
		if(scale>0&&Math.abs(scale-1.0)>0.01)
		{
			goto_fling_or_scroll = false;
			int newx,newy;
			DocDisplayState state = getDocDisplayState();
			float page_scale = state.getPageScale(true)*scale;
			if(page_scale>max_scale)
			{
				page_scale = max_scale;
				scale = page_scale/state.getPageScale(true);
			}
			else if(page_scale<min_scale)
			{
				page_scale = min_scale;
				scale = page_scale/state.getPageScale(true);
			}
			//hold the center of the view in the real page
			int view_center_page_coo_x = -state.getCurrentPageStartX()+state.getDocViewWidth()/2;
			int view_center_page_coo_y = -state.getCurrentPageStartY()+state.getDocViewHeight()/2;
			//to calcate the new abs postion in the view coor ,depending on that the center of the view will still in the same posision in the page
			newx = -(int) (view_center_page_coo_x*scale-state.getDocViewWidth()/2);
			newy = -(int) (view_center_page_coo_y*scale-state.getDocViewHeight()/2);
			docview.changeDocumentScale(page_scale, newx, newy, false);
		}
		else
		{
			docview.getDocDrawer().setEffectScale(-1f, false);
			docview.invalidate();
		}
	}
	
}
