/*
 * Drives single-page viewing of a document: drag, fling, release and pinch gestures move the
 * current page and decide whether to turn to a neighbouring page. turn_page_state is the shared
 * state that links these steps. scrollAction and flingAction set it when the page start X reaches
 * its horizontal bound. The count*Suit* methods then widen those bounds so the neighbour can slide
 * in, and decidePageShowList puts the neighbour in the draw map. When a gesture ends, onUpEvent or
 * the fling runnable finishes in onFlingEnd, which reads the state, jumps to the target page or
 * settles the current one, and resets the state to none.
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

public class XSinglePageController extends AbsXController
{
    /**
     * Values of turn_page_state. Internal_Moving marks a gesture that moves within the current
     * page without turning it.
     */
    public static final int Turn_Page_None		   			   = 0 ;
    public static final int Turn_Page_Next		   					   = 1 ;
	public static final int Turn_Page_Previous			        	   = -1;
	public static final int Turn_Page_Internal_Moving			    	= 2;
	/**
	 * Shared by every gesture handler. Reset to none by onFlingEnd and by the settle branches of
	 * onUpEvent.
	 */
	protected int turn_page_state = Turn_Page_None;
	/**
	 * Running total of the horizontal scroll distances in one gesture, truncated to int after each
	 * step. It is reset in onDown and read in onUpEvent when the page is wider than the view.
	 */
	protected int scroll_action_x_count = 0;
	/**
	 * Pixels of accumulated horizontal scroll that onUpEvent needs before it flips the turn
	 * direction for a page wider than the view.
	 */
	protected final int scroll_turn_page_limit = 18;
	/**
	 * Pixels past the current page's X bound that the start X must reach on release before the
	 * turn is completed.
	 */
	final int turn_page_limit = 200;
	/**
	 * Used as a horizontal fling speed in both onUpEvent and flingAction, despite the Y in its
	 * name.
	 */
	protected static final float page_up_event_jump_page_velocityY    = 1800 ; 
	
	/**
	 * Set by scrollAction and consumed by onUpEvent, so the release logic runs only after a drag.
	 */
	boolean post_change_turn_page_state_while_up_event = false;
	/**
	 * Delay in milliseconds between fling animation frames.
	 */
	protected int Fling_Refresh_Time_Interval         = 40;
	private final int MAX_CHANGEPAGE_DISTANCE = 500;
	
	public XSinglePageController(BaseDocumnet view) {
		super(view);
	}
	
	
	
	////////////////////  X事件 ////////////////////////////////	
	/**
	 * 根据docdrawer 的内容安排下一页<br>
	 * 该方法在拖拽滑动的时候执行。
	 * desc:<br>
	 * 
	 * @param drawImmidately 是否立即重绘。
	 */
	public void decidePageShowList(boolean drawImmidately )
	{
	    // With no native document nothing can be arranged, so the draw map is left as it is.
	    EMBDoc mDoc = getDoc();
	    if(mDoc == null)return;
	    DocDisplayState doc_state= getDocDisplayState();
	    int cur_page_index = doc_state.getCurrentPageIndex();
	    Map<Integer, PageView> map = getDrawMap();
	    
	    ArrayList<PageView> newDrawingList = new ArrayList<PageView>();

	    //添加中间的view
	    PageView cur_view = genCurrentPageView();
	    newDrawingList.add(cur_view);
	    
	    int index ;
	    PageDisplayState give;
	    PageView v;
	    //添加前面的view
	    index = cur_page_index - 1 ;    
	    give = doc_state.getCurrentPageState();   
	    v = map.get(index);
	    // Neighbours are added only while a turn is in progress. During internal moving only the
	    // current page stays in the map. The previous page is positioned from the current page
	    // state, and index 0 has no predecessor.
	    if(turn_page_state==Turn_Page_Previous||turn_page_state==Turn_Page_Next){
    	    if(	index >= 0 )
    	    {
    	        v = updatePrePageStateByNextPageState(v, give);
    	        mDoc.setNewPageFlag(true);
    	        if(v!=null)newDrawingList.add(v);
    	    }	    
	    }
	    
	    //添加后面的view
	    index = cur_page_index + 1 ;
	    give = doc_state.getCurrentPageState();
	    int pagecount = mDoc.FeDocGetPageCount();
	    v = map.get(index);
        if(turn_page_state==Turn_Page_Previous||turn_page_state==Turn_Page_Next){
	        if(	index < pagecount)
	        {
	            // The next page is positioned to follow the current page, and it is skipped on the
	            // last page.
	            v = updateNextPageStateByPrePageState(v, give);  
	            mDoc.setNewPageFlag(false);
                if(v!=null)newDrawingList.add(v);
	        }
        }
      
        
        //将新的view列表，放入Map。同时删除map中其余的垃圾数据
	    map.clear();
	    int addN = newDrawingList.size();
	    for(int i=0;i<addN;i++)
	    {
	        PageView view = newDrawingList.get(i);
	        if(view!=null)map.put(view.getPageDisplayState().getPageIndex(), view);
	    }
	    newDrawingList.clear();
	    
	    // Callers inside animation frames pass false and invalidate the view themselves.
	    if(drawImmidately) {
	    	AbsDocDrawer drawer = docview.getDocDrawer();
	    	drawer.repaintWholeDocumentView();
	    }
	}

	/**
	 * 根据任务请求的页面尺寸等相关信息，安排某一页的显示和显示位置
	 * @param index
	 */
	public void arrangeSinglePageShow(int index){	
		// Called with a page whose size or content became available. It draws that page only if it
		// belongs to the current turn.
		DocDisplayState doc_state = getDocDisplayState();
	    Map<Integer, PageView> mDrawingMap = getDrawMap();
	    IDataMonitor embmonitor = getDataMonitor();
	    
	    int cur_page_index = doc_state.getCurrentPageIndex();
	    boolean show = false;
	    // Example: on page 5 while turning Next, page 6 is shown, page 4 is ignored and page 5 is
	    // always shown. Pages two or more away are never shown.
	    if(Math.abs(index - cur_page_index) <= 1){ //请求显示的页面 在当前显示页面的左右一个页面之内
	    	//只有正在翻页且请求显示的页面正好是目标页面，或请求的就是当前页面时，才显示。	    	
	    	if(turn_page_state == Turn_Page_Next &&index == cur_page_index + 1 ) show = true;
	    	else if(turn_page_state == Turn_Page_Previous &&index == cur_page_index - 1 ) show = true;
	    	else if(index == cur_page_index ) show = true;
	    }
	    if(!show)return;

		// If the page is already in the draw map, view stays null and nothing is redrawn here.
		PageView view = null;
		if(!mDrawingMap.containsKey(index)){
			if(cur_page_index == index){
				view = genCurrentPageView();
			}else{
				PageSize size = embmonitor.getPageSizeByIndex(index,doc_state.getPageDisplayFlag()) ;
				if(size==null){
					Log.e("DocController", "arrangSinglePageShow size ==null,index=" + index);
					return;
				}
				PageDisplayState state = new PageDisplayState(size);
				view = genNewPageView(state);
				// A neighbour page is placed next to whichever adjacent page is already mapped.
				// With neither adjacent page mapped it has no anchor, so the method gives up.
				if(mDrawingMap.containsKey(index-1)){
					view = updateNextPageStateByPrePageState(view, mDrawingMap.get(index-1).getPageDisplayState());
				}
				else if(mDrawingMap.containsKey(index+1)){
					view = updatePrePageStateByNextPageState(view, mDrawingMap.get(index+1).getPageDisplayState());
				}
				else{
					return;
				}
			}
		}
		if(view!=null)
		{
			AbsDocDrawer drawer = docview.getDocDrawer();
			drawer.arrangleSinglePageQuickShow(view);		
		}
	}
	
	//////////////////////  X counts //////////////////////////////
	/**
	 * 统计当前页面的最小SuitY，即y轴点在这个值以下的情况下，不造成正页面移动。
	 * @return
	 */
	public int countCurrentPageMinSuitY(){
		// Lowest allowed start Y of the current page. Example: with view 1920 and page 1600, min
		// is 160 (centred). With page 2400, min is -480, which puts the bottom edge at the bottom
		// of the view.
		DocDisplayState doc_state = getDocDisplayState();		
		int view_height = doc_state.getDocViewHeight();
		int page_height = doc_state.getCurpageHeight();
		//垂直方向居中		
		int min;
		if(page_height <= view_height)min = (view_height - page_height)/2;
		else min = view_height - page_height;
		return min;
	}
	/**
	 * 统计当前页面的最大SuitY，即y轴点在这个值以上的情况下，不造成正页面移动。
	 * @return
	 */
	public int countCurrentPageMaxSuitY(){
		//在单页模式下，左右翻页并不受上下接边的影响
		DocDisplayState doc_state = getDocDisplayState();		
		// Highest allowed start Y. It is centred when the page fits vertically, otherwise 0, which
		// puts the top edge at the top of the view. It does not depend on the turn state.
		int view_height = doc_state.getDocViewHeight();
		int page_height = doc_state.getCurpageHeight();
		//垂直方向居中		
		int max;
		if(page_height <= view_height)max = (view_height - page_height)/2;
		else max = 0;
		return max;
	}	
	/**
	 * 统计单页模式下，当前页面的最小SuitX（保证只有一页在左边，以右缘为限制）
	 * @return
	 */
	public int countCurrentPageMinSuitX(){		
		// Lowest allowed start X. MAX_VALUE is returned when there is no document.
		EMBDoc doc = getDoc();
		DocDisplayState doc_state = getDocDisplayState();
		if(doc == null) return Integer.MAX_VALUE;
		int view_width = doc_state.getDocViewWidth();
		int page_width = doc_state.getCurpageWidth();
		int cur_page_index = doc_state.getCurrentPageIndex();
		EMBDoc d = getDoc();
		if(d == null)return Integer.MAX_VALUE;
		//左右居中
		int pagecount = d.FeDocGetPageCount();
		int xcount;
		// Example: view 1080 and page 800 give 140 (centred). With page 1400 it gives -320, which
		// aligns the right edges.
		if(view_width > page_width) xcount = (view_width - page_width)/2;
		else xcount = view_width - page_width;//左右时，左缘先向第一位置时，仅显示左面页面的右缘，即view均显示到页面的左缘。
		// While turning, the bound is pushed left by one page width plus page_distance, so the
		// adjacent page can scroll into view. A positive result is halved.
		if( ( turn_page_state == Turn_Page_Previous 
		      &&	cur_page_index > 0 )
		    ||
		   ( turn_page_state == Turn_Page_Next
		      &&    cur_page_index < pagecount -1 )
			){
			//	翻页模式，在另一侧还能显示一个页面
			IDataMonitor monitor = getDataMonitor();
			PageSize size = monitor.getPageSizeByIndex(cur_page_index+1,doc_state.getPageDisplayFlag());
			if(size != null){
				PageDisplayState state = new PageDisplayState(size);
				xcount = xcount - state.getPageDisplayWidth(doc_state) - page_distance ;
				if(xcount>0)xcount = xcount/2;
			}else{
				// When the neighbour size is unknown, a load is requested and the plain bound is
				// returned for now.
				loadMorePageSize(cur_page_index +1, doc_state.getPageDisplayFlag());
			}
		}
		return xcount;
	}
	/**
	 * 统计单页模式下，当前页面的最大SuitX
	 * @return
	 */
	public int countCurrentPageMaxSuitX(){		
		// Highest allowed start X. MIN_VALUE is returned when there is no document. It is 0 for a
		// page wider than the view, so its left edge stays at the left of the view.
		EMBDoc doc = getDoc();
		DocDisplayState doc_state = getDocDisplayState();
		if(doc == null) return Integer.MIN_VALUE;
		int view_width = doc_state.getDocViewWidth();
		int page_width = doc_state.getCurpageWidth();
		int cur_page_index = doc_state.getCurrentPageIndex();
		//左右居中
		int pagecount = doc.FeDocGetPageCount();
		int xcount = 0;
		if(view_width > page_width) xcount = (view_width - page_width)/2;
		//左右时，左缘先向第一位置时，仅显示左面页面的右缘，即view均显示到页面的左缘。
		if( ( turn_page_state == Turn_Page_Previous
		      &&	cur_page_index > 0 )||
		      
		   ( turn_page_state == Turn_Page_Next
		      &&    cur_page_index < pagecount -1 )
			){
			//	翻页模式，在另一侧还能显示一个页面
			IDataMonitor monitor = getDataMonitor();
			// While turning, the bound is raised by the previous page's width plus page_distance,
			// so that page can scroll in from the left.
			PageSize size = monitor.getPageSizeByIndex(cur_page_index-1,doc_state.getPageDisplayFlag());
			if(size != null){
				PageDisplayState state = new PageDisplayState(size);
				xcount = xcount + state.getPageDisplayWidth(doc_state) + page_distance ;
			}else
			{
				loadMorePageSize(cur_page_index -1, doc_state.getPageDisplayFlag());
			}
		}
		return xcount;
	}
	

	public boolean onDown(MotionEvent e)
	{
		// A new touch clears the scroll total. Any running fling is stopped and finished, which
		// may complete a pending turn before the new gesture starts.
		scroll_action_x_count = 0;
		onFlingEnd();
		return super.onDown(e);
	}
	
	protected void onUpEvent(MotionEvent event)
	{
		{
			// The release logic runs only after a drag. Fling releases go through flingAction and
			// the fling runnable instead.
			if(post_change_turn_page_state_while_up_event)
			{
				if(mFlingScroller==null)mFlingScroller = new Scroller(docview.getContext());
				Scroller scroller = mFlingScroller;
				DocDisplayState doc_state = getDocDisplayState();	
				final int cur_startx = doc_state.getCurrentPageStartX();
				// The bounds are computed with the state forced to none, so they describe the
				// current page alone. The state is restored afterwards.
				final int turn_state = turn_page_state;
				turn_page_state = Turn_Page_None;
				int minx = countCurrentPageMinSuitX();
				int maxx = countCurrentPageMaxSuitX();
				int miny = countCurrentPageMinSuitY();
				int maxy = countCurrentPageMaxSuitY();
				turn_page_state = turn_state;
				int view_width = doc_state.getDocViewWidth();
				int page_width = doc_state.getCurpageWidth();
				if(page_width <= view_width)
				{
					// When the page was dragged more than turn_page_limit past its right bound,
					// the release flings it to the right. maxx is widened by one view width so the
					// previous page can take its place.
					if(cur_startx > maxx+turn_page_limit)
					{
						maxx = maxx + doc_state.getDocViewWidth();
						scroller.fling(doc_state.getCurrentPageStartX(), doc_state.getCurrentPageStartY(), (int)page_up_event_jump_page_velocityY, 0, minx, maxx,miny, maxy);
						docview.postDelayed(mFilingRunnable, Fling_Refresh_Time_Interval);				
					}
					else  if(cur_startx < minx-turn_page_limit)
					{						
						// The same case on the left side: the page flings left toward the next
						// page, with minx widened by one view width.
						minx = minx - doc_state.getDocViewWidth();
						scroller.fling(doc_state.getCurrentPageStartX(), doc_state.getCurrentPageStartY(), -(int)page_up_event_jump_page_velocityY, 0, minx, maxx,miny, maxy);
						docview.postDelayed(mFilingRunnable, Fling_Refresh_Time_Interval);				
					}else
					{
						// When the drag did not go far enough, the turn is cancelled and the start
						// point is clamped back inside the current page bounds by a short scroll.
						turn_page_state = Turn_Page_None;
						Scroller internal_scroll = new Scroller(docview.getContext());
						int dx = doc_state.getCurrentPageStartX();

						if(dx < minx)dx = minx;
						else if(dx > maxx)dx = maxx;
						int dy = doc_state.getCurrentPageStartY();
						if(dy < miny)dy = miny;
						else if(dy > maxy)dy = maxy;
						internal_scroll.startScroll(doc_state.getCurrentPageStartX(), doc_state.getCurrentPageStartY(), dx - doc_state.getCurrentPageStartX(), dy - doc_state.getCurrentPageStartY());
						docview.post(new ScrollerRunnable(internal_scroll));
					}
				}
				else//横向上看不下时，按横向累计的滑动距离决定是否翻页
				{
										
					// For a page wider than the view, a net scroll of more than 18 pixels in the
					// opposite direction flips a Next turn to Previous or a Previous turn to Next.
					// The flip is followed only if the page was also dragged more than
					// turn_page_limit past that side's bound.
					if(scroll_action_x_count < -scroll_turn_page_limit)
					{
						if(turn_page_state ==  Turn_Page_Next)turn_page_state = Turn_Page_Previous;
					}
					else if (scroll_action_x_count > scroll_turn_page_limit )
					{
						if(turn_page_state ==  Turn_Page_Previous)turn_page_state = Turn_Page_Next;
					}
					if(turn_page_state ==  Turn_Page_Previous && cur_startx > maxx + turn_page_limit)
					{
						maxx = maxx+ doc_state.getDocViewWidth();
						scroller.fling(doc_state.getCurrentPageStartX(), doc_state.getCurrentPageStartY(), (int)page_up_event_jump_page_velocityY, 0, minx, maxx,miny, maxy);
						docview.postDelayed(mFilingRunnable, Fling_Refresh_Time_Interval);					
					}
					else if(turn_page_state ==  Turn_Page_Next && cur_startx < minx - turn_page_limit)
					{
						minx = minx - doc_state.getDocViewWidth();
						scroller.fling(doc_state.getCurrentPageStartX(), doc_state.getCurrentPageStartY(), -(int)page_up_event_jump_page_velocityY, 0, minx, maxx,miny, maxy);
						docview.postDelayed(mFilingRunnable, Fling_Refresh_Time_Interval);					
					}else
					{
						turn_page_state = Turn_Page_None;
						Scroller internal_scroll = new Scroller(docview.getContext());
						int dx = doc_state.getCurrentPageStartX();
						if(dx < minx)dx = minx;
						else if(dx > maxx)dx = maxx;
						int dy = doc_state.getCurrentPageStartY();
						if(dy < miny)dy = miny;
						else if(dy > maxy)dy = maxy;
						internal_scroll.startScroll(doc_state.getCurrentPageStartX(), doc_state.getCurrentPageStartY(), dx - doc_state.getCurrentPageStartX(), dy - doc_state.getCurrentPageStartY());
						docview.post(new ScrollerRunnable(internal_scroll));					
					}
					
				}
				
				// Cleared so that a later release without a drag does not repeat this logic.
				post_change_turn_page_state_while_up_event = false;
			}
		}
		super.onUpEvent(event);
	}
	


	
	@Override
	public boolean scrollAction(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		DocDisplayState doc_state = getDocDisplayState();
		int cur_page_index = doc_state.getCurrentPageIndex();
		EMBDoc d = getDoc();
		if(d == null) return false;
		int pagecount = d.FeDocGetPageCount();
		//判断是不是切换左右页模式的移动
		scroll_action_x_count = (int)(scroll_action_x_count + distanceX);
		// Direction is decided once per gesture. After that the state stays Previous, Next or
		// Internal_Moving until the gesture ends.
		if(turn_page_state == Turn_Page_None)
		{
			boolean state_seted = false;
			int cur_startx = doc_state.getCurrentPageStartX();
			if(distanceX < 0 )
			{
				int max = countCurrentPageMaxSuitX();
				// A turn starts only when the page already sits exactly at its bound. Otherwise
				// the drag is treated as movement within the page.
				if( cur_startx == max 
						&& cur_page_index > 0) //测试向前翻页 
				{
					turn_page_state = Turn_Page_Previous;
					state_seted = true;		
				}
			}else
			if(distanceX > 0)
			{
				int min = countCurrentPageMinSuitX();
				if( cur_startx == min
						&& cur_page_index < pagecount -1 ) //测试向后翻页  
				{
					turn_page_state = Turn_Page_Next;
					state_seted = true;					
		        }
			}
			if(state_seted)// 状态改变成功
			{
				// The draw map is refreshed right away so the neighbour page is mapped before the
				// bounds widen.
				decidePageShowList( true );						
			}else //未改变成功，视为页面内部移动
			{
				turn_page_state = Turn_Page_Internal_Moving;
			}
		}
				
	      
        // The new start point is clamped by the inherited clampDocStateStartPoint, which uses the
        // bounds for the current turn state.
        int startx = (int)(doc_state.getCurrentPageStartX() - distanceX) ;
        
        int starty = (int)(doc_state.getCurrentPageStartY() - distanceY) ;
	       
        clampDocStateStartPoint(startx,starty) ;
        decidePageShowList( true );
        
        post_change_turn_page_state_while_up_event = true;
        return true;
	}

	@Override
	public boolean flingAction(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean state_seted = false;
		DocDisplayState state = getDocDisplayState();
		int startx = state.getCurrentPageStartX();
		// The turn is decided again from this fling alone, and any state left by the drag is
		// discarded.
		turn_page_state = Turn_Page_None;
		// A positive velocityX means the finger moves right. The fling turns to the previous page
		// when the page is at or past its right bound and the fling is purely horizontal or faster
		// than 500 in X. Its speed is then replaced by the fixed jump speed.
		if(velocityX > 0)
		{
			int max = countCurrentPageMaxSuitX();
			if(	startx >= max
					&& (velocityY == 0
					|| Math.abs(velocityX)>500))
			{
				turn_page_state = Turn_Page_Previous;
				state_seted = true;
				velocityX = page_up_event_jump_page_velocityY;
			}
		}
		else if(velocityX < 0)
		{
			int min = countCurrentPageMinSuitX();
			if(	startx <= min
					&& (velocityY == 0
					|| Math.abs(velocityX)>500))
			{
				turn_page_state = Turn_Page_Next;
				state_seted = true;
				velocityX = -page_up_event_jump_page_velocityY ;
			}
		}	
		if(!state_seted) //未成功改变状态
			turn_page_state = Turn_Page_Internal_Moving;
		if(mFlingScroller==null)mFlingScroller = new Scroller(docview.getContext());
		Scroller scroller = mFlingScroller;
		final int turn_state = turn_page_state;
		// As in onUpEvent, base bounds are computed without a turn. They are then widened by one
		// view width only on the side the turn moves toward.
		turn_page_state = Turn_Page_None;
		int minx = countCurrentPageMinSuitX();
		int maxx = countCurrentPageMaxSuitX();
		int miny = countCurrentPageMinSuitY();
		int maxy = countCurrentPageMaxSuitY();
		turn_page_state = turn_state;
		if(turn_state == Turn_Page_Previous)maxx += state.getDocViewWidth();
		else if(turn_state == Turn_Page_Next)minx -= state.getDocViewWidth();
		// The X velocity is halved before the fling, so a turn flings at 900 in X.
		scroller.fling(state.getCurrentPageStartX(), state.getCurrentPageStartY(), (int)velocityX/2, (int)velocityY, minx, maxx , miny, maxy);				
		docview.postDelayed(mFilingRunnable, Fling_Refresh_Time_Interval);		
				
		return true;
	}
	protected Scroller mFlingScroller;
	/**
	 * Fling animation frame. It moves the start point to the scroller position every 40 ms. It
	 * stops when the scroller finishes, when the clamp reports that no further move is possible,
	 * or when the final position is reached. Page task posting stays off while frames run.
	 */
	private Runnable mFilingRunnable = new Runnable(){
		@Override
		public void run() 
		{
			Scroller scroller = mFlingScroller;
			if(scroller != null)
			{											
				boolean notfinish = scroller.computeScrollOffset() ;
				boolean goon = notfinish;
				if(goon)
				{
					int disx = scroller.getCurrX();
					int disy = scroller.getCurrY();
					goon = clampDocStateStartPoint(disx,disy);
				    if(disx == scroller.getFinalX() && disy == scroller.getFinalY())goon = false;
					if(goon)
					{
						AbsDocDrawer drawer = docview.getDocDrawer();
						drawer.setPostViewTaskWhileDrawPage(false);
						decidePageShowList(false);
						docview.postInvalidate();
						// Removing earlier posts before reposting keeps only one pending frame.
						docview.removeCallbacks(mFilingRunnable);
						docview.postDelayed(mFilingRunnable, Fling_Refresh_Time_Interval);
					}
				}
				if(!goon){						
					onFlingEnd();
				} 
			}
		}};
	protected final int internal_scroll_overshoot_dis = 40;
	/**
	 * Fling结束后，恢复绘制时的任务投递，并完成翻页或调整当前页。
	 */	
	protected void onFlingEnd()
	{


		// The fling is stopped and dropped first, so a late frame cannot run after the turn has
		// completed.
		if(mFlingScroller != null) 
			{
				Scroller s = mFlingScroller;
				s.forceFinished(true);
				docview.removeCallbacks(mFilingRunnable);
				mFlingScroller = null;
			}
		AbsDocDrawer drawer = docview.getDocDrawer();
		drawer.setPostViewTaskWhileDrawPage(true);
		// The turn state is consumed and reset before acting on it. Even an early return leaves it
		// at none.
		int turn_state = turn_page_state;
		turn_page_state = Turn_Page_None;
		if(turn_state == Turn_Page_Next)
		{
			//Fling结束后，把当前页面移动到一个页面的起点
			DocDisplayState state = getDocDisplayState();
			int cur_page_index = state.getCurrentPageIndex();
			EMBDoc d = getDoc();
			if(d == null) return ;
			int pagecount = d.FeDocGetPageCount();
			if(cur_page_index < pagecount-1)
			{
				PageSize s = getDataMonitor().getPageSizeByIndex(cur_page_index+1,getDocDisplayState().getPageDisplayFlag());
				if(s != null){
					// The turn completes by jumping to the neighbour page at offset (0,0). If its
					// size is not loaded yet, the inherited not-loaded handler is called with that
					// index instead.
					docview.jumpToPage(cur_page_index+1, new Point(0,0));
				}else{
					pageEvenSizeNotLoaded(cur_page_index+1);
				}
			}
		}else if(turn_state == Turn_Page_Previous)
		{
			//Fling结束后，把当前页面移动到一个页面的起点
			DocDisplayState state = getDocDisplayState();
			int cur_page_index = state.getCurrentPageIndex();
			if(cur_page_index > 0)
			{
				PageSize s = getDataMonitor().getPageSizeByIndex(cur_page_index-1,getDocDisplayState().getPageDisplayFlag());
				if(s != null){
					docview.jumpToPage(cur_page_index-1, new Point(0,0));
				}else{
					pageEvenSizeNotLoaded(cur_page_index-1);
				}
			}
		}else
		{
			// After no turn or an internal move, the inherited page index update runs and the draw
			// map is rebuilt without neighbours.
			autoChangeCurrentPageIndex(true);
			decidePageShowList( true );
		}
	}
	
    /**
     * Settles a scroll after an aborted turn. It runs at most max_time frames, refresh_next
     * milliseconds apart, and redraws the draw map each frame. It finishes by clamping the start
     * point into the current bounds.
     */
    private class ScrollerRunnable implements Runnable
    {
    	public ScrollerRunnable(Scroller s)
    	{
    		scroll = s;
    		count = 0;
    	}
    	Scroller scroll;
    	int count = 0;
		final int max_time = 20;
		final int refresh_next = 40;
		@Override
		public void run() {
			Scroller scroller = scroll;
			if(scroller != null)
			{											
				boolean notfinish = scroller.computeScrollOffset() ;
				boolean goon = notfinish;
				if(goon)
				{
					int disx = scroller.getCurrX();
					// The frame count caps the animation at 20 steps, even if the scroller has not
					// finished.
					goon = ++count<=max_time;
					if(disx == scroller.getFinalX())goon = false; 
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
					// Page task posting is turned back on before the final clamp and redraw.
					drawer.setPostViewTaskWhileDrawPage(true);
					DocDisplayState state = getDocDisplayState();
					clampDocStateStartPoint(state.getCurrentPageStartX(),state.getCurrentPageStartY());
					decidePageShowList(true);
				} 
		}}
    } 


	/**
	 * 缩放过程中缩放图像的手段
	 */
	public float scaleAction (MotionEvent e, float scale)
	{

		AbsDocDrawer drawer = docview.getDocDrawer();
		float cur_scale = docview.getCurrentPageScale(true);
		// The gesture scale is relative to the current page scale, so the absolute limits are
		// divided by it. Example: with current scale 2.0 and maximum 4.0, the relative maximum is
		// 2.0, and a pinch of 3.0 is clamped to 2.0.
		float min = getMinScale() / cur_scale;
		float max = getMaxScale() / cur_scale;
		if(scale < min )scale = min;
		else if (scale > max)scale = max;
		drawer.setEffectScale(scale, true);
		return scale;
	}
	
	
	/**
	 * 缩放结束后实现缩放效果过程
	 */
	public void actualScaleAction(float page_begin_scale,float begin_dis,float scale)
	{
		
	    
		float max_scale = getMaxScale();
		float min_scale = getMinScale();
		// A scale that is not positive or lies within 0.01 of 1 is treated as no zoom. The preview
		// effect is cleared and the page is redrawn unchanged.
		if(!(scale > 0 && Math.abs(scale - 1.0) > 0.01))
		{
			//缩放无效，取消缩放效果并重绘
			AbsDocDrawer drawer_sign = docview.getDocDrawer();
			drawer_sign.setEffectScale(-1, false);
			docview.invalidate();
	        return;
		}
		goto_fling_or_scroll = false;
		
		DocDisplayState state = getDocDisplayState();
		float final_page_scale = state.getPageScale(true);
		//单纯扩大
		float page_scale = final_page_scale * scale;
		if(page_scale > max_scale) {
			page_scale = max_scale;
			scale = page_scale / state.getPageScale(true);				
		}
		else if (page_scale < min_scale)
			{			    
				page_scale = min_scale;
				scale = page_scale / state.getPageScale(true);
			}
		
		// The page coordinate under the view centre is kept fixed. Example: width 1000 and start X
		// -200 put page x 700 at the centre. At scale 2 the new start X is -(1400 - 500) = -900.
		int view_center_page_coo_x = -state.getCurrentPageStartX() + state.getDocViewWidth()/2 ;
		
		int view_center_page_coo_y = -state.getCurrentPageStartY() + state.getDocViewHeight()/2 ;
	
		int newx = -(int)(view_center_page_coo_x * scale - state.getDocViewWidth()/2 );		
		int newy = -(int)(view_center_page_coo_y * scale - state.getDocViewHeight()/2 );
		
		docview.changeDocumentScale(page_scale,newx,newy,false);
	}
	
}
