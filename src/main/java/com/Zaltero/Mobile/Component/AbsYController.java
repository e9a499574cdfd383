/*
 * Lays pages out in one vertical column and keeps that layout in step with page data. From any
 * placed page, the two update methods work out where the page above or below sits. That neighbour
 * is centred on it with a gap of page_distance, and a view already in the draw map is reused when
 * there is one. autoChangeCurrentPageIndex walks this chain to find the page crossing the middle
 * of the view, makes it current and preloads around it. loadMorePageSize and preloadMoreData post
 * background size tasks for nearby pages, and the scale methods bound zoom by the current page
 * width.
 */
package com.Zaltero.Mobile.Component;

import com.Zaltero.Mobile.Component.Core.AbsDocController;
import com.Zaltero.Mobile.Component.Core.BaseDocumnet;
import com.Zaltero.Mobile.Component.Core.DocDisplayState;
import com.Zaltero.Mobile.Component.Core.IDocObserver;
import com.Zaltero.Mobile.Component.Core.PageDisplayState;
import com.Zaltero.Mobile.Component.Core.PageView;
import com.Zaltero.Mobile.Monitor.IDataMonitor;
import com.Zaltero.Mobile.Native.EMBDoc;
import com.Zaltero.Mobile.Native.EMBPage;
import com.Zaltero.Mobile.Task.EMB.PageCacheSizeTask;
import com.Zaltero.Mobile.Task.PageSize;
import com.Zaltero.Mobile.ZalteroContext;
import com.Zaltero.Util.Log;

import java.util.Map;

public abstract class AbsYController  extends AbsDocController {
	
    /**
     * Gap between one page's bottom and the next page's top, in the same units as the page start
     * y.
     */
    final int   page_distance = 2;
    /**
     * Radius used by loadMorePageSize: with page_index 30 and 100 pages, sizes for pages 10 to 50
     * are requested.
     */
    protected final int one_time_cache_light_radius = 20;
    /**
     * Radius used by preloadMoreData, so at most five pages around the index are handled.
     */
    protected final int one_time_cache_heavy_radius = 2;
    
    
	public AbsYController(BaseDocumnet view) {
		super(view);
	}
	
	@Override
	public PageView genNewPageView(PageDisplayState state) {
		
		return new PageView(state, docview);
	}
	
	@Override
	public PageView genCurrentPageView(){
		DocDisplayState state = getDocDisplayState();
		return genNewPageView(state.getCurrentPageState());
	}
	
	/**
	 * Called when a neighbour page has no size yet. It sets the flag asking for a full draw-list
	 * rebuild after a later load, queues size tasks around the page and loads the page itself.
	 */
	protected void pageEvenSizeNotLoaded(int page_index){
		re_arrange_draw_list_after_page_load_success = true;
		int flag = getDocDisplayState().getPageDisplayFlag();
		loadMorePageSize(page_index,flag);
		docview.loadNewPage(page_index);
	}
	
	/**
	 * 通过一个page_view（如果该page_view不为null） 和[pre_page_state]，获得下一页page_view，
	 * 函数通过从IDataMonitor获取下一页的PageSize变量来得到下一页的状态。
	 * 所以当下一页的PageSize数据为null 时，将返回null
	 * 
	 *
	 * @param toupdate
	 * @param pre_page_state
	 * @return
	 */
	protected PageView updateNextPageStateByPrePageState(PageView toupdate,PageDisplayState pre_page_state){
		
		// The last page has no successor, so it yields null.
		int pagecount = docview.getDocumentPageCount();
		if(pre_page_state.getPageIndex() >= pagecount - 1){
			return null;
		}
		DocDisplayState doc_state = getDocDisplayState();
		IDataMonitor embmonitor = getDataMonitor();
		int flag = doc_state.getPageDisplayFlag();
		int view_height = doc_state.getDocViewHeight();
		// The next page's top is the previous top plus its display height plus the gap: top 100
		// and height 800 give 902.
		int next_starty = pre_page_state.getPageStarty() + pre_page_state.getPageDisplayHeight(doc_state) + page_distance;
		// A page whose top is at or below the view's bottom edge is not visible, so no view is
		// made.
		if(next_starty >= view_height){
			return null;
		}
		int pre_page_startx = pre_page_state.getPageStartx();
		// An existing view keeps its size and is only moved. Its x start shifts by half the width
		// difference so both pages share a centre line: widths 600 and 500 put it 50 right of the
		// previous start.
		if(toupdate != null){
			PageDisplayState update_state = toupdate.getPageDisplayState();
			int width_dis = (pre_page_state.getPageDisplayWidth(doc_state) - update_state.getPageDisplayWidth(doc_state)) / 2;
			update_state.setPageStartPoint(pre_page_startx + width_dis, next_starty);
		}else{
			int next_index = pre_page_state.getPageIndex() + 1;
			PageSize size = embmonitor.getPageSizeByIndex(next_index,flag);
			// With no cached size the page cannot be placed yet, so the load is requested and null
			// is returned, which ends the caller's walk.
			if(size == null){
				pageEvenSizeNotLoaded(next_index);
				return null;
			}
			PageDisplayState next_state = new PageDisplayState(size);
			int width_dis = (pre_page_state.getPageDisplayWidth(doc_state) - next_state.getPageDisplayWidth(doc_state)) / 2;
			next_state.setPageStartPoint(pre_page_startx + width_dis, next_starty);
			toupdate = genNewPageView(next_state);
			
		}
		return toupdate;
	}
	
	/**
	 * 通过[toupdate]（如果该page_view不为null） 和[next_page_state]，获得上一页page_view。
	 * 函数通过从IDataMonitor获取上一页的PageSize变量来得到上一页的状态。
	 * 所以当上一页的PageSize数据为null 时，将返回null。
	 * @param toupdate
	 * @param next_page_state
	 * @return
	 */
	protected PageView updatePrePageStateByNextPageState(PageView toupdate,PageDisplayState next_page_state){
		// Page 0 has no predecessor.
		if(next_page_state.getPageIndex() <= 0){
			return null;
		}
		DocDisplayState doc_state = getDocDisplayState();
		IDataMonitor embmonitor = getDataMonitor();
		int flag = doc_state.getPageDisplayFlag();
		// Bottom edge of the page above, one gap over the next page's top. If it is at or above
		// the view's top edge, the page above is hidden.
		int pre_bottom = next_page_state.getPageStarty() - page_distance;
		if(pre_bottom <= 0){
			return null;
		}
		int next_page_startx = next_page_state.getPageStartx();
		if(toupdate != null){
			PageDisplayState update_state = toupdate.getPageDisplayState();
			int width_dis = (next_page_state.getPageDisplayWidth(doc_state) - update_state.getPageDisplayWidth(doc_state)) / 2;
			// The top is the bottom minus the height: a next top of 300 and a height of 800 give
			// bottom 298 and top -502.
			int pre_top = pre_bottom - update_state.getPageDisplayHeight(doc_state);
			update_state.setPageStartPoint(next_page_startx + width_dis, pre_top);
		}else{
			int pre_index = next_page_state.getPageIndex() - 1;
			PageSize size = embmonitor.getPageSizeByIndex(pre_index,flag);
			if(size == null){
				pageEvenSizeNotLoaded(pre_index);
				return null;
			}
			PageDisplayState pre_state = new PageDisplayState(size);
			int width_dis = (next_page_state.getPageDisplayWidth(doc_state) - pre_state.getPageDisplayWidth(doc_state)) / 2;
			int pre_top = pre_bottom - pre_state.getPageDisplayHeight(doc_state);
			pre_state.setPageStartPoint(next_page_startx + width_dis, pre_top);
			toupdate = genNewPageView(pre_state);
		}
		return toupdate;
	}
	
	@Override
	public void autoChangeCurrentPageIndex(boolean toastObserver){
		DocDisplayState doc_state = getDocDisplayState();
		int pagecount = docview.getDocumentPageCount();
		if(pagecount > 0){
			
			int cur_page_index = doc_state.getCurrentPageIndex();
			int starty = doc_state.getCurrentPageStartY();
			int view_height = doc_state.getDocViewHeight();
			int page_height = doc_state.getCurpageHeight();
			// The current page is the one crossing this middle line.
			int half_view =  (view_height)/2;
			Map<Integer,PageView> map = getDrawMap();
			
			int y = starty;
			PageDisplayState give = doc_state.getCurrentPageState();
			// When the page top is below the view's top, walk upward, placing each previous page
			// above the last, until a page's top is at or above the middle line.
			if(y > 0){
				for (int tmp = cur_page_index - 1; y > half_view
						&& tmp >= 0; tmp--) {
					PageView page_view = map.get(tmp);
					page_view = updatePrePageStateByNextPageState(page_view, give);
					if(page_view == null){
						Log.e("DocController", "autoChangeCurrentPageIndex can not get a PageView,while calling updatePrePageStateByNextPageState");
						break;
					}
					give = page_view.getPageDisplayState();

					y = give.getPageStarty();
				}
			} else {
				
				
				// Otherwise walk downward while the page's bottom (top plus height) lies above the
				// middle line. With view height 1000, a page at -900 of height 800 ends at -100,
				// so the next page is placed at -98. Since -98 is not below -300, that page
				// becomes current.
				for (int tmp = cur_page_index + 1; y < -page_height + half_view
						&& tmp < pagecount; tmp++) {
					PageView page_view = map.get(tmp);
					page_view = updateNextPageStateByPrePageState(page_view, give);
					if(page_view == null){
						Log.e("DocController", "autoChangeCurrentPageIndex can not get a PageView,while calling updatePrePageStateByNextPageState");
						break;
					}
					give = page_view.getPageDisplayState();

					y = give.getPageStarty();
					// The height is refreshed each step because pages can differ in size.
					page_height = give.getPageDisplayHeight(doc_state);
				}
			}
			// Nothing changes when the walk ended on the page it started from.
			if(give == null || give.getPageIndex() == cur_page_index){
				return;
			}
			// Only after the state switches is the observer told (when asked) and data preloaded
			// around the new page.
			doc_state.changeCurrentPage(give);
			IDocObserver observer = getDocObserver();
			if(observer != null && toastObserver){
				observer.onChangePageIndex(give.getPageIndex());
			}
			
			preloadMoreData(give.getPageIndex(), give.getPageFlag());
			
		}
	}
	
	@Override
	public void loadMorePageSize(int page_index,int flag){
		int pagecount = docview.getDocumentPageCount();
		if(pagecount > 0){
			IDataMonitor embmonitor = getDataMonitor();
			DocDisplayState doc_state = getDocDisplayState();
			boolean  isautocrop = doc_state.isDocumentInAutoCropState();
			final int size = one_time_cache_light_radius;
			// The window is clamped to valid indices: index 5 with radius 20 gives 0 to 25.
			final int min = page_index - size < 0? 0 : page_index - size;
			final int max = page_index + size > pagecount - 1? pagecount - 1 : page_index + size;
			// In auto-crop state no size tasks are posted here.
			if(isautocrop){
				return;
				
			}
			// Only the window's two ends are probed. If both are cached the window is taken as
			// filled and nothing is posted.
			if(embmonitor.getPageSizeByIndex(min,flag) == null || embmonitor.getPageSizeByIndex(max,flag) == null){
				EMBDoc doc = getDoc();
				for(int index = min; index <= max;index++){
					PageSize _size = embmonitor.getPageSizeByIndex(index,doc_state.getPageDisplayFlag());
					if(_size == null){
						PageCacheSizeTask psr = new PageCacheSizeTask(index, doc);
						docview.postTaskRun(psr, ZalteroContext.Priority_Low);
					}
					
				}
				
			}
		}
	}

    @Override
    public void preloadMoreData(int page_index,int flag){
        
        int pagecount = docview.getDocumentPageCount();
        if(pagecount <= 0){
            return;
        }
        IDataMonitor embmonitor = getDataMonitor();
        DocDisplayState doc_state = getDocDisplayState();
        boolean isautocrop = doc_state.isDocumentInAutoCropState();
        final int size = one_time_cache_heavy_radius;
        final int min = page_index - size < 0? 0 : page_index - size;
        final int max = page_index + size > pagecount - 1? pagecount - 1 : page_index + size;
        // Nothing is preloaded in reflow state.
        if(doc_state.isDocmentInReflowState())return;
        EMBDoc doc = getDoc();
        for(int index = min; index <= max;index++){
            PageSize _size = embmonitor.getPageSizeByIndex(index,doc_state.getPageDisplayFlag());
            if(_size == null){
            	// In auto-crop state a missing size comes from the page itself: an unloaded page
            	// is loaded first, and a loaded one gets its crop rectangle computed.
            	if(isautocrop){
            		EMBPage page = embmonitor.getPageByIndex(index);
                    if(page == null){
                        docview.loadNewPage(index);
                    }else{
                    	docview.loadAutoCropRect(page);
                    }
            	}else{
                    PageCacheSizeTask psr = new PageCacheSizeTask(index, doc);
                    docview.postTaskRun(psr, ZalteroContext.Priority_Low);
                }
            	
                
            }
        }
        return;
    }
    
	
	@Override
	public float getMinScale(){
		DocDisplayState state = getDocDisplayState();
		int view_width = state.getDocViewWidth();
		int view_height = state.getDocViewHeight();
		int view_min = view_width < view_height ? view_width:view_height;
		int page_width = state.getCurpageWidth();
		float scale = state.getPageScale(true);
		// The scale at which the current page width fills the view's shorter side: a 1080 by 1920
		// view, scale 1.5 and page width 810 give 2.0.
		float min = (view_min * scale) / page_width; 
		return min;
	}
	
	@Override
	public float getMaxScale(){
		float min = getMinScale();
		float max = 3.0f;
		// Below 1 the cap is three times the minimum. Above 1 it is 0.5 + min + 3/(2*min), so min
		// 2 gives 3.25. At exactly 1 it stays 3, which both formulas also reach.
		if(min < 1){
			max = min * 3.0f;
		}else if(min > 1 ){
			max = 0.5f + min + (3.0f / (2 * min));
		}
		return max;
	}

}
