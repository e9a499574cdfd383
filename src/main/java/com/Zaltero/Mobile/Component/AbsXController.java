/*
 * Lays out document pages in one horizontal row, each placed 2 pixels to the right of the one
 * before. It keeps the current page set to whichever page covers the middle of the view.
 * autoChangeCurrentPageIndex walks out from the current page state through the drawn PageViews,
 * repositioning or creating neighbours with updateNextPageStateByPrePageState and
 * updatePrePageStateByNextPageState. When a neighbour's size is not yet in the data monitor,
 * pageEvenSizeNotLoaded queues size tasks and a page load instead of placing it. After the current
 * page changes, the observer is told and preloadMoreData schedules work for nearby pages, while
 * getMinScale and getMaxScale bound zoom from the current page width.
 */
package com.Zaltero.Mobile.Component;

import com.Zaltero.Mobile.Component.Core.AbsDocController;
import com.Zaltero.Mobile.Component.Core.BaseDocumnet;
import com.Zaltero.Mobile.Component.Core.DocDisplayState;
import com.Zaltero.Mobile.Component.Core.IDocObserver;
import com.Zaltero.Mobile.Component.Core.PageDisplayState;
import com.Zaltero.Mobile.Component.Core.PageView;
import com.Zaltero.Mobile.ZalteroContext;
import com.Zaltero.Mobile.Monitor.IDataMonitor;
import com.Zaltero.Mobile.Native.EMBDoc;
import com.Zaltero.Mobile.Native.EMBPage;
import com.Zaltero.Mobile.Task.EMB.PageCacheSizeTask;
import com.Zaltero.Mobile.Task.PageSize;
import com.Zaltero.Util.Log;

import java.util.Map;

abstract public class AbsXController extends AbsDocController
{
    public AbsXController(BaseDocumnet view)
    {
        super(view);
    }

    /**
     * Wraps the given state in a fresh PageView bound to this controller's document view;
     * genCurrentPageView and both neighbour-placement methods create their views through here.
     */
    @Override
    public PageView genNewPageView(PageDisplayState pageState)
    {
        return new PageView(pageState, docview);
    }

    @Override
    public PageView genCurrentPageView()
    {
        // Builds a new PageView on each call rather than looking one up in the draw map.
        DocDisplayState docstate = getDocDisplayState();
        PageDisplayState pagestate = docstate.getCurrentPageState();
        return genNewPageView(pagestate);
    }
    
    protected void pageEvenSizeNotLoaded(int pageindex)
    {
        // Because the neighbour cannot be placed yet, this flag asks for the draw list to be
        // rearranged once the page load succeeds.
        this.re_arrange_draw_list_after_page_load_success = true;
        int page_display_flag = getDocDisplayState().getPageDisplayFlag();
        // Queues size tasks for up to 20 pages either side, then asks the view to load this page
        // itself.
        loadMorePageSize(pageindex, page_display_flag);
        docview.loadNewPage(pageindex);
    }
    /**
     * Places the page after pre_page_state 2 pixels to its right, at the same y. Returns null when
     * pre is the last page, when the next page would start at or past the view's right edge, or
     * when its size is not cached, in which case a load is triggered first. Example: pre starts at
     * x 100 with display width 600, so it ends at 700 and the next page starts at 702; a view 800
     * wide places it, a view 700 wide does not.
     */
    protected PageView updateNextPageStateByPrePageState(
            PageView pageview, PageDisplayState pre_page_state)
    {
        int page_count = docview.getDocumentPageCount();
        if (pre_page_state.getPageIndex() >= page_count - 1)
        {
            return null;
        }
        DocDisplayState docdisplaystate = this.getDocDisplayState();
        IDataMonitor embmonitor = this.getDataMonitor();
        int page_flag = docdisplaystate.getPageDisplayFlag();
        int doc_view_width = docdisplaystate.getDocViewWidth();
        int pre_page_end_x = pre_page_state.getPageStartx()
                + pre_page_state.getPageDisplayWidth(docdisplaystate);
        int next_page_start_x = pre_page_end_x + this.page_distance;
        if (next_page_start_x >= doc_view_width)
        {
            return null;
        }
        int next_page_start_y = pre_page_state.getPageStarty();
        // An existing view from the draw map is moved in place; otherwise a new one is built from
        // the cached page size.
        if (pageview != null)
        {
            PageDisplayState currentpagestate = pageview.getPageDisplayState();
            int moreCurrent = ( pre_page_state.getPageDisplayWidth(docdisplaystate)
                            - currentpagestate.getPageDisplayWidth(docdisplaystate) ) / 2;
            currentpagestate.setPageStartPoint(next_page_start_x , next_page_start_y );
            return pageview;
        } else
        {
            int next_page_index = pre_page_state.getPageIndex() + 1;
            PageSize pagesize = embmonitor.getPageSizeByIndex(next_page_index, page_flag);
            if (pagesize != null)
            {
                PageDisplayState currentpagestate = new PageDisplayState(pagesize);
                int moreCurrent = ( pre_page_state.getPageDisplayWidth(docdisplaystate)
                                - currentpagestate.getPageDisplayWidth(docdisplaystate) ) / 2;
                currentpagestate.setPageStartPoint(next_page_start_x , next_page_start_y );
                return genNewPageView(currentpagestate);
            } else
            {
                pageEvenSizeNotLoaded(next_page_index);
                return null;
            }
        }
    }
    /**
     * Mirrors the method above: the previous page ends 2 pixels left of the next page's start and
     * is placed back by its own display width. Returns null for page 0, when that end would be at
     * or left of x 0, or when the size is missing. Example: the next page starts at 100, so the
     * previous one ends at 98; with width 600 it starts at -502.
     */
    protected PageView updatePrePageStateByNextPageState(
            PageView pageview,PageDisplayState next_page_state)
    {
        if (next_page_state.getPageIndex() <= 0)
        {
            return null;
        }
        DocDisplayState docdisplaystate = this.getDocDisplayState();
        IDataMonitor embmonitor = this.getDataMonitor();
        int pageflag = docdisplaystate.getPageDisplayFlag();
        int next_page_start_x = next_page_state.getPageStartx();
        int pre_page_end_x = next_page_start_x - this.page_distance;
        if (pre_page_end_x <= 0)
        {
            return null;
        }
        int next_page_start_y = next_page_state.getPageStarty();
        if (pageview != null)
        {
            PageDisplayState currentpagestate = pageview.getPageDisplayState();
            int moreCurrent = ( next_page_state.getPageDisplayWidth(docdisplaystate)
                            - currentpagestate.getPageDisplayWidth(docdisplaystate) ) / 2;
            int pre_page_start_x = pre_page_end_x - currentpagestate.getPageDisplayWidth(docdisplaystate);
            currentpagestate.setPageStartPoint(pre_page_start_x , next_page_start_y );
            return pageview;
        } else
        {
            int pre_page_index = next_page_state.getPageIndex() - 1;
            PageSize pagesize = embmonitor.getPageSizeByIndex(pre_page_index, pageflag);
            if (pagesize != null)
            {
                PageDisplayState currentpagestate = new PageDisplayState(pagesize);
                int moreCurrent = ( next_page_state.getPageDisplayWidth(docdisplaystate)
                                - currentpagestate.getPageDisplayWidth(docdisplaystate) ) / 2;
                int pre_page_start_x = pre_page_end_x - currentpagestate.getPageDisplayWidth(docdisplaystate);
                currentpagestate.setPageStartPoint(pre_page_start_x , next_page_start_y );
                return genNewPageView(currentpagestate);
            } else
            {
                pageEvenSizeNotLoaded(pre_page_index);
                return null;
            }
        }
    }    
    /**
     * Moves the current page to whichever page now covers the horizontal middle of the view after
     * a scroll. A positive start x means space shows left of the current page, so the walk goes to
     * earlier pages; otherwise it goes to later ones. Each step places the neighbour from the last
     * state and continues from that neighbour's start x, and a null neighbour ends the walk.
     */
    @Override
    public void autoChangeCurrentPageIndex(boolean toastObserver)
    {
        final DocDisplayState docdisplaystate = getDocDisplayState();
        int page_count = docview.getDocumentPageCount();
        if (page_count > 0)
        {
            int current_page_index = docdisplaystate.getCurrentPageIndex();
            int currentx = docdisplaystate.getCurrentPageStartX();
            int docviewwidth = docdisplaystate.getDocViewWidth();
            int pagewidth = docdisplaystate.getCurpageWidth();
            int midwidth = docviewwidth /2;
            Map<Integer, PageView> map = getDrawMap();
            PageDisplayState currentpagestate = docdisplaystate.getCurrentPageState();            
            // The right-hand walk continues while x < midwidth - pagewidth, using the width of
            // the page being tested. With view 800 and page 600, it moves on while x < -200.
            if (currentx > 0)
            {
                // to left side view
                for (int i = current_page_index - 1; currentx > midwidth && i >= 0; i--)
                {
                    // Uses the drawn view for index i if one exists, and the placement method
                    // repositions it or builds a new one. Example: with a view 800 wide, midwidth
                    // is 400; a current page starting at 450 places its 600-wide predecessor at
                    // -152, which ends the walk.
                    PageView pageview = map.get(i);
                    pageview = updatePrePageStateByNextPageState(pageview,currentpagestate);
                    if(pageview == null)
                    {
                        com.Zaltero.Util.Log.e("DocController", "autoChangeCurrentPageIndex can not get a PageView,while calling updatePrePageStateByNextPageState");
                        break;
                    }
                    currentpagestate = pageview.getPageDisplayState();
                    currentx = currentpagestate.getPageStartx();
                }
            } else
            {
                //to right next page
                for (int i = current_page_index + 1; currentx < (-currentpagestate.getPageDisplayWidth(docdisplaystate) + midwidth) && i < page_count ; i++)
                {
                    PageView pageview = map.get(i);
                    pageview = updateNextPageStateByPrePageState(pageview,currentpagestate);
                    if(pageview == null)
                    {
                        com.Zaltero.Util.Log.e("DocController", "autoChangeCurrentPageIndex can not get a PageView,while calling updatePrePageStateByNextPageState");
                        break;
                    }
                    currentpagestate = pageview.getPageDisplayState();
                    currentx = currentpagestate.getPageStartx();
                }
            }
            // Only a real change of index updates the state, notifies the observer when
            // toastObserver is true, and preloads around the new page with that page's flag.
            if(currentpagestate != null && currentpagestate.getPageIndex() != current_page_index)
            {
               docdisplaystate.changeCurrentPage(currentpagestate);
               IDocObserver observer = this.getDocObserver();
               if (observer != null && toastObserver)
               {
                   observer.onChangePageIndex(currentpagestate.getPageIndex());
               }
               preloadMoreData(currentpagestate.getPageIndex(),currentpagestate.getPageFlag());
            }
        }
    }

    /**
     * Queues low-priority size tasks for pages within 20 of pageindex, clamped to the document.
     * Only the two ends of that range are checked with the given flag; if both sizes are cached,
     * or autocrop is on, nothing is queued. Example: index 5 of 100 pages gives the range 0 to 25,
     * and index 95 gives 75 to 99.
     */
    @Override
    public void loadMorePageSize(int pageindex, int pageflag)
    {
        int pagecount = docview.getDocumentPageCount();
        if (pagecount <= 0)
        {
            return;
        }
        IDataMonitor embmonitor = this.getDataMonitor();
        DocDisplayState docstate = this.getDocDisplayState();
        boolean bautocrop = docstate.isDocumentInAutoCropState();
        int minpageindex = pageindex - one_time_cache_light_radius < 0 ? 0 : pageindex
                        - one_time_cache_light_radius;
        int maxpageindex = pageindex + one_time_cache_light_radius > pagecount - 1 ? pagecount - 1
                        : pageindex
                                        + one_time_cache_light_radius;
        if (!bautocrop 
                && ( embmonitor.getPageSizeByIndex(minpageindex, pageflag) == null 
                        || embmonitor.getPageSizeByIndex(maxpageindex, pageflag) == null))
        {
            // queue size tasks for pages whose size is not cached yet
            EMBDoc embdoc = this.getDoc();
            for (int i = minpageindex; i <= maxpageindex; i++)
            {
                // Inside the loop the flag comes from the display state, not from the pageflag
                // argument.
                PageSize pagesize = embmonitor.getPageSizeByIndex(i, docstate.getPageDisplayFlag());
                if (pagesize == null)
                {
                    PageCacheSizeTask psr = new PageCacheSizeTask(i, embdoc);
                    docview.postTaskRun(psr, ZalteroContext.Priority_Low);
                }
            }
        }
    }

    /**
     * Schedules work for pages within 2 of pageindex whose size is missing, and does nothing in
     * reflow state. Example: index 5 gives pages 3 to 7, and index 0 gives 0 to 2. In autocrop
     * state it loads the page if it is absent or computes its crop rectangle if it is present;
     * otherwise it queues a low-priority size task.
     */
    @Override
    public void preloadMoreData(int pageindex, int pageflag)
    {
        int pagecount = docview.getDocumentPageCount();
        if (pagecount <= 0)
        {
            return;
        }
        IDataMonitor embmonitor = this.getDataMonitor();
        DocDisplayState docstate = this.getDocDisplayState();
        boolean bautocrop = docstate.isDocumentInAutoCropState();
        int minpageindex = pageindex - one_time_cache_heavy_radius < 0 ? 0 : pageindex
                        - one_time_cache_heavy_radius;
        int maxpageindex = pageindex + one_time_cache_heavy_radius > pagecount - 1 ? pagecount - 1
                        : pageindex
                                        + one_time_cache_heavy_radius;

        if (!docstate.isDocmentInReflowState())
        {
            // queue loading for pages whose size is not cached yet
            EMBDoc embdoc = this.getDoc();
            for (int i = minpageindex; i <= maxpageindex; i++)
            {
                PageSize pagesize = embmonitor.getPageSizeByIndex(i, docstate.getPageDisplayFlag());
                if (pagesize == null)
                {
                    if (bautocrop)
                    {
                        EMBPage embpage = embmonitor.getPageByIndex(i);
                        if (embpage == null)
                        {
                            docview.loadNewPage(i);
                        } else
                        {
                            docview.loadAutoCropRect(embpage);
                        }
                    } else
                    {
                        PageCacheSizeTask psr = new PageCacheSizeTask(i, embdoc);
                        docview.postTaskRun(psr, ZalteroContext.Priority_Low);
                    }
                }
            }
        }
    }

    /**
     * Returns the scale at which the current page's width matches the view width: the view width
     * times the current scale, divided by the current page width. edgey ends up holding that page
     * width, not the view height. Example: a page 1600 wide at scale 1.0 in an 800-wide view gives
     * 0.5.
     */
    @Override
    public float getMinScale()
    {
        android.util.Log.v("1029", "getMinScale");
        DocDisplayState docstate = this.getDocDisplayState();
        int edgex = docstate.getDocViewWidth();
        int edgey = docstate.getDocViewHeight();
        edgey = docstate.getCurpageWidth();
        float curscale = docstate.getPageScale(true);
        float minscale = (edgex * curscale / (float) edgey);

        android.util.Log.v("1029", "xxx " + docstate.getDocViewWidth() + ", " + docstate.getDocViewHeight() + "," + edgex + ", " + edgey + ", " + curscale + ", " + minscale);
        return minscale;
    }

    /**
     * Allows three times the minimum below 1 and min + 0.5 + 3/(2·min) above 1; both formulas give
     * 3 at exactly 1, which is the default. Example: min 0.5 gives 1.5, and min 2 gives 3.25.
     */
    @Override
    public float getMaxScale()
    {
        float minscale = this.getMinScale();
        float maxscale = 3.0f;
        if (minscale < 1.0f)
        {
            maxscale = minscale * 3.0f;
        } else if (minscale > 1.0f)
        {
            maxscale = minscale + 0.5f + (3.0f / (2.0f * minscale));
        }
        return maxscale;
    }

    /**
     * Horizontal gap in pixels between neighbouring pages.
     */
    final int page_distance = 2;
    /**
     * Pages either side of an index that loadMorePageSize covers.
     */
    protected final int one_time_cache_light_radius = 20;    
    /**
     * Pages either side of an index that preloadMoreData covers.
     */
    protected final int one_time_cache_heavy_radius = 2;
}
