/*
 * Applies the results of background document tasks to the view. Initialisation stores the library
 * and document. Page, reflow and auto-crop results update the current page's size, re-clamp the
 * start point and notify the observer, then either rebuild the whole draw list or arrange the
 * single page. Render results go to the drawer for quick display. Results for the other display
 * mode (reflow versus normal) are ignored, and a non-zero return code goes to onError.
 */
package com.Zaltero.Mobile.Component;

import com.Zaltero.Mobile.Component.Core.AbsDocController;
import com.Zaltero.Mobile.Component.Core.AbsDocDrawer;
import com.Zaltero.Mobile.Component.Core.AbsDocHandler;
import com.Zaltero.Mobile.Component.Core.BaseDocumnet;
import com.Zaltero.Mobile.Component.Core.DocDisplayState;
import com.Zaltero.Mobile.Component.Core.IDocObserver;
import com.Zaltero.Mobile.Component.Core.PageDisplayState;
import com.Zaltero.Mobile.Component.Core.PageView;
import com.Zaltero.Mobile.Monitor.IDataMonitor;
import com.Zaltero.Mobile.Native.EMBPage;
import com.Zaltero.Mobile.Native.EMBReflow;
import com.Zaltero.Mobile.Task.EMB.Result.AutoCropResult;
import com.Zaltero.Mobile.Task.EMB.Result.InitResult;
import com.Zaltero.Mobile.Task.EMB.Result.PageReflowRenderResult;
import com.Zaltero.Mobile.Task.EMB.Result.PageResult;
import com.Zaltero.Mobile.Task.EMB.Result.PageSizeResult;
import com.Zaltero.Mobile.Task.EMB.Result.ReflowResult;
import com.Zaltero.Mobile.Task.EMB.Result.ViewResult;
import com.Zaltero.Mobile.Task.EMBHelperParameter;
import com.Zaltero.Mobile.Task.PageSize;

import java.util.Map;

public class DefaultDocHandler extends AbsDocHandler {
	
	public DefaultDocHandler(BaseDocumnet doc) {
		super(doc);
	}

	@Override
	public void handleInitResult(InitResult ir) {
		
		int ret = ir.ret;
		// Return code 0 means success; any other code is passed to onError unchanged.
		if(ret == 0){
			setLib(ir.lib);
			initDoc(ir.doc);
		}else{
			onError(ret, 0);
		}
		
	}
	protected void loadPageSuccess(PageResult pr){
		DocDisplayState doc_state = getDocDisplayState();
		IDataMonitor embmonitor = getDataMonitor();
		int flag = doc_state.getPageDisplayFlag();
		IDocObserver mObserver =   getDocObserver();
		AbsDocController controller = docview.getDocController();
		// bit 0 of the display flag marks reflow mode
		final boolean isreflow = ((doc_state.getPageDisplayFlag() & PageSize.Reflow_Mask) != 0);
		EMBPage page = pr.page;
		if(page != null){
			docview.onPageLoadSuccess(page);
			// In reflow mode the loaded page is passed on for reflow instead of being laid out
			// here.
			if(isreflow){
				docview.loadReflowPage(page);
			}else{
				boolean handled = false;
				final int cur_page_index = doc_state.getCurrentPageIndex();
				PageSize size = embmonitor.getPageSizeByIndex(page.getmPageIdx(),flag);
				// A page may arrive without a known size only in auto-crop state; any other state
				// throws. In auto-crop state its crop rectangle is computed and layout waits for
				// the auto-crop result.
				if(size == null){
					if(!doc_state.isDocumentInAutoCropState()){
						throw new IllegalStateException("size == null in loadPageSuccess,and Not Crop_Flag_Auto state");
					}
					docview.loadAutoCropRect(page);
				}else{
					// For the current page the new size can change its valid position. The start
					// point is clamped before the observer hears of it and the draw list is
					// rebuilt.
					if(cur_page_index == page.getmPageIdx()){
						PageDisplayState page_state = doc_state.getCurrentPageState();
						page_state.setPageSize(size);
						controller.clampDocStateStartPoint(doc_state.getCurrentPageStartX(), doc_state.getCurrentPageStartY());
						if(mObserver != null){
							mObserver.onChangePageIndex(cur_page_index);
						}
						controller.decidePageShowList(true);
						handled = true;
					}
					// For other pages, a pending rebuild request (raised when layout met a page
					// without a size) is cleared and served once; otherwise only this page is
					// arranged.
					if(!handled){
						if(controller.getReArrangeDrawListWhilePageLoadSuccess()){
							controller.setReArrangeDrawListWhilePageLoadSuccess(false);
							controller.decidePageShowList(true);
						}else{
							controller.arrangeSinglePageShow(page.getmPageIdx());
						}
					}
					
				}
			}
			
		}else{
			// A success code that carries no page is reported as error -1.
			onError(-1, 0);
		}
	}
	@Override
	public void handlePageResult(PageResult pr) {
		int ret = pr.ret;
		if(ret == 0){
			
			loadPageSuccess(pr);
			
		}else{
			onError(ret, 0);
		}
	}

	/**
	 * No work here; sizes are read through the data monitor where they are needed.
	 */
	@Override
	public void handlePageSizeResult(PageSizeResult psr) {
		
	}

	@Override
	public void handleViewResult(ViewResult vr) {
		DocDisplayState doc_state = getDocDisplayState();
		if((doc_state.getPageDisplayFlag() & PageSize.Reflow_Mask) != 0)return;
		EMBHelperParameter param = vr.param;
		Map<Integer,PageView> mDrawingMap = getDrawMap();
		PageView view = mDrawingMap.get(param.pageindex);
		if(view != null){
			int view_width = doc_state.getDocViewWidth();
			int view_height = doc_state.getDocViewHeight();
			PageDisplayState state = view.getPageDisplayState();
			int w = state.getPDWWithouCrop(doc_state);
			int h = state.getPDHWithouCrop(doc_state);
			// A render whose page size no longer matches the page's uncropped display size is
			// dropped.
			if(w != param.page_sizex || h != param.page_sizey)return;
			// The screen position is the page start minus its crop offset plus the render's offset
			// inside the page.
			int drawx = state.getPageStartx() - state.getXOffset(doc_state) + param.render_startx;
			int drawy = state.getPageStarty() - state.getYOffset(doc_state) + param.render_starty;
			// Clamp the rendered rectangle to the view: with view width 1080, drawx 1000 and width
			// 200 give endx 1080.
			if(drawx <= 0)drawx = 0;
			if(drawy <= 0)drawy = 0;
			int endx = drawx + param.dib_sizex;
			if(endx > view_width)endx = view_width;
			int endy = drawy +param.dib_sizey;
			if(endy > view_height)endy = view_height;
			// Renders that end up wholly outside the view are skipped.
			if(drawx >= view_width || endx <= 0 || drawy >= view_height || endy <= 0){
				return ;
			}
		
			AbsDocDrawer drawer = docview.getDocDrawer();
			drawer.arrangleSingleViewQuickShow(param);
		}
	}
	protected void loadReflowSuccess(ReflowResult rr){
		DocDisplayState doc_state = getDocDisplayState();
		IDataMonitor embmonitor = getDataMonitor();
		int flag = doc_state.getPageDisplayFlag();
		IDocObserver mObserver =   getDocObserver();
		AbsDocController controller = docview.getDocController();
		EMBReflow reflow = rr.reflow;
		if(reflow != null){
			boolean handled = false;
			final int cur_page_index = doc_state.getCurrentPageIndex();
			// A reflowed current page takes its size from the data monitor, then is clamped,
			// announced and rebuilt like a loaded page. Other pages follow the rebuild flag or are
			// arranged singly.
			if(cur_page_index == reflow.getPageIndex() ){
				PageSize size = embmonitor.getPageSizeByIndex(cur_page_index, flag);
				PageDisplayState page_state = doc_state.getCurrentPageState();
				page_state.setPageSize(size);
				controller.clampDocStateStartPoint(doc_state.getCurrentPageStartX(), doc_state.getCurrentPageStartY());
				if(mObserver != null){
					mObserver.onChangePageIndex(cur_page_index);
				}
				controller.decidePageShowList(true);
				handled = true;
			}
			if(!handled){
				if(controller.getReArrangeDrawListWhilePageLoadSuccess()){
					controller.setReArrangeDrawListWhilePageLoadSuccess(false);
					controller.decidePageShowList(true);
				}else{
					controller.arrangeSinglePageShow(reflow.getPageIndex());
				}
			}
			
		}else{
			onError(-1, 0);
		}
	}
	@Override
	public void handleReflowResult(ReflowResult rr) {
		DocDisplayState doc_state = getDocDisplayState();
		// Reflow results are dropped unless the display flag still has the reflow bit.
		if((doc_state.getPageDisplayFlag() & PageSize.Reflow_Mask) == 0)return;
		if(rr.ret == 0){
			loadReflowSuccess(rr);
		}else{
			onError(rr.ret, 0);
		}
	}
	@Override
	public void handlePageReflowRenderResult(PageReflowRenderResult rrr) {
		DocDisplayState doc_state = getDocDisplayState();
		// Reflow renders are likewise ignored outside reflow mode. They are drawn only while the
		// page still has a view in the draw map.
		if((doc_state.getPageDisplayFlag() & PageSize.Reflow_Mask) == 0)return;
		EMBHelperParameter param = rrr.parameter;
		Map<Integer,PageView> mDrawingMap = getDrawMap();
		PageView view = mDrawingMap.get(param.pageindex);
		if(view != null){
			AbsDocDrawer drawer = docview.getDocDrawer();
			drawer.arrangleSingleViewQuickShow(param);
		}
		
	}

	@Override
	public void handleAutoCropResutl(AutoCropResult acr) {
		boolean handled = false;
		DocDisplayState doc_state = getDocDisplayState();
		final int cur_page_index = doc_state.getCurrentPageIndex();
		final PageSize size = acr.size;
		AbsDocController controller = docview.getDocController();
		// A crop result for the current page replaces its size, which changes its width and so the
		// minimum scale.
		if(cur_page_index == size.getPageIndex() ){

			PageDisplayState page_state = doc_state.getCurrentPageState();
			IDocObserver observer = getDocObserver();
			page_state.setPageSize(size);
			controller.clampDocStateStartPoint(doc_state.getCurrentPageStartX(), doc_state.getCurrentPageStartY());
			if(observer != null){
				observer.onChangePageIndex(cur_page_index);
			}
			float min_scale = docview.getDocController().getMinScale();
			float cur_scale = doc_state.getPageScale(true);
			// If the current scale is now below the minimum, the document is rescaled. handled
			// stays false, so the block below still rebuilds or arranges the draw list.
			if(cur_scale < min_scale){
				docview.changeDocumentScale(min_scale, doc_state.getCurrentPageStartX(), doc_state.getCurrentPageStartY(),false);
			}else{
				controller.decidePageShowList(true);
				handled = true;
			}
		}
		// Results for other pages, and the rescale case, follow the pending-rebuild flag or
		// arrange just that page.
		if(!handled){
			if(controller.getReArrangeDrawListWhilePageLoadSuccess()){
				controller.setReArrangeDrawListWhilePageLoadSuccess(false);
				controller.decidePageShowList(true);
			}else{
				controller.arrangeSinglePageShow(size.getPageIndex());
			}
		}
		
		
	}



}
