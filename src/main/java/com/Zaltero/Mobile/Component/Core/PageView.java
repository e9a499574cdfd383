/*
 * Draws one page onto a Canvas using its PageDisplayState and the document's DocDisplayState.
 * drawPage clips the page's display box against the view and moves the render origin by the crop
 * offsets. It then asks EMBServiceHelper for the pieces that cover the visible region and draws
 * each piece bitmap the document's monitor holds. When postViewTask is set, pieces with no bitmap
 * are reported through viewPartNotRender. Non-reflow pages first get a thumbnail, or a white
 * background and a thumbnail load request when none is ready. drawPartView redraws a single piece.
 * drawDecorate is an empty hook called with the canvas at the page origin.
 */
package com.Zaltero.Mobile.Component.Core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.Zaltero.Mobile.Monitor.IDataMonitor;
import com.Zaltero.Mobile.Native.Bean.FnPoint;
import com.Zaltero.Mobile.Native.Bean.FnRect;
import com.Zaltero.Mobile.Task.EMBHelperParameter;
import com.Zaltero.Mobile.Task.EMBServiceHelper;
import com.Zaltero.Mobile.Task.PageSize;

import java.util.ArrayList;

public class PageView extends AbsDocComponent implements IPageBase{
	protected final String tag = "PageView";
	
	/**
	 * mState gives the page's position and size; mDoc supplies the display state, the bitmap
	 * monitor and render requests.
	 */
	PageDisplayState mState;

	BaseDocumnet mDoc;
	public PageView(PageDisplayState state,BaseDocumnet doc) {
		super(doc);
		mState = state;
		mDoc = doc;
	}
	
	@Override
	public PageDisplayState getPageDisplayState(){
		return mState;
	}
	
	/**
	 * Uses the uncropped size because the piece split is worked out over the whole page.
	 */
	private FnPoint getPageSizeOfState(PageDisplayState state){
		DocDisplayState doc_state = getDocDisplayState(); 
		 
		int width = state.getPDWWithouCrop(doc_state);
		int height = state.getPDHWithouCrop(doc_state);
		
		FnPoint p = new FnPoint(width,height);
		
		return p;
	}		
	
	/*
	 * 根据当前视图的大小，计算页面在视图中的可见范围
	 */
	public Rect getPageVisiableBoundRect(){
		
		// Returns the page's visible part in view coordinates, or null when it does not overlap
		// the view. Example: start (-50,100), display 800x1000, view 720x1280 gives draw (0,100)
		// and render (50,0). The width is min(750,720) = 720 and the height is min(1000,1180) =
		// 1000, so Rect(0,100,720,1100).
		PageDisplayState page_state = this.mState;
		
		//页面左上角的位置
		int page_startx = page_state.getPageStartx();
		int page_starty = page_state.getPageStarty(); 
		
		DocDisplayState doc_state = mDoc.mDocDisplayState;
		//视图的大小
		int view_width = doc_state.getDocViewWidth();  
		int render_startx=0, render_starty=0, draw_startx=0, draw_starty=0;
	
		draw_startx = page_startx>0 ? page_startx : 0; 
		draw_starty = page_starty>0 ? page_starty : 0; 
		render_startx = page_startx>0 ? 0 : -page_startx; 
		render_starty = page_starty>0 ? 0 : -page_starty;  
		
		int page_remaining_width = page_state.getPageDisplayWidth(doc_state) - render_startx;
		int page_remaining_height = page_state.getPageDisplayHeight(doc_state) - render_starty;  
		int view_remaining_width = view_width - draw_startx;
		int view_remaining_height = doc_state.getDocViewHeight() - draw_starty;
		
		int remaining_visiable_width = Math.min(page_remaining_width, view_remaining_width);  
		int remaining_visiable_height = Math.min(page_remaining_height, view_remaining_height);  //真实有用的高度
		
		if(remaining_visiable_width>0 && remaining_visiable_height>0){
			return new Rect(draw_startx , draw_starty ,draw_startx + remaining_visiable_width,draw_starty + remaining_visiable_height);
		}
		return null;
	}
	
	/*
	 * scale_effect 不大于 0 时，不做缩放效果
	 */
	
	public void drawPage(Canvas canvas,boolean postViewTask, float scale_effect){	

		// The draw start is where the page appears in the view, and the render start is where the
		// visible part begins inside the page. The two are never both non-zero on one axis.
		PageDisplayState page_state = mState;
		
		DocDisplayState doc_state = getDocDisplayState();

		int flag = doc_state.getPageDisplayFlag();
		
		int view_width = doc_state.getDocViewWidth();
				
		int page_startx = page_state.getPageStartx();
		int page_starty = page_state.getPageStarty();
		int render_startx=0, render_starty=0, draw_startx=0, draw_starty=0;
		
		render_startx = page_startx>0 ? 0 : -page_startx; 
		render_starty = page_starty>0 ? 0 : -page_starty; 
		
		draw_startx = page_startx>0 ? page_startx : 0; 
		draw_starty = page_starty>0 ? page_starty : 0; 
		
		int page_remaining_width = page_state.getPageDisplayWidth(doc_state) - render_startx;
		int page_remaining_height = page_state.getPageDisplayHeight(doc_state) - render_starty; 

		int view_remaining_width = view_width - draw_startx;
		int view_remaining_height = doc_state.getDocViewHeight() - draw_starty;
		
		int remaining_visiable_width = Math.min(page_remaining_width, view_remaining_width); 
		int remaining_visiable_height = Math.min(page_remaining_height, view_remaining_height);
		
		// Returns before any canvas work when the page is wholly outside the view.
		if(remaining_visiable_width<=0 || remaining_visiable_height<=0){
			return;
		}
		//切边时的偏移
		int offsetx = page_state.getXOffset(doc_state); //微调参数
		int offsety = page_state.getYOffset(doc_state);	

		// Shifts the page origin back and the render origin forward by the crop offset, so pieces
		// are addressed in uncropped page coordinates while the cropped part lines up with the
		// draw start.
		page_startx -= offsetx;
		page_starty -= offsety;
		render_startx += offsetx;
		render_starty += offsety;
		
		
		
		FnRect rect = new FnRect(render_startx, render_starty, render_startx+remaining_visiable_width, render_starty+remaining_visiable_height);
		//这里传的是未切边的页面大小
		ArrayList<EMBHelperParameter> list = EMBServiceHelper.getDibPiecesInStandardSplit(page_state.getPageIndex(), rect, getPageSizeOfState(page_state));
		
		if(list==null){
			return;
		}
		
		// Stamps the document's current page display flag on every piece before its bitmap is
		// looked up.
		for(EMBHelperParameter p : list)
			p.flags = flag; 
		
		IDataMonitor monitor = mDoc.embmonitor;
		
		canvas.save(); //padding 1

		// With a positive scale_effect the translation is scaled and the page zooms around the
		// view's centre. Otherwise it is a plain shift to the draw start.
		if(scale_effect > 0){ 
			canvas.translate(draw_startx * scale_effect, draw_starty * scale_effect); //padding 2 
			canvas.scale(scale_effect, scale_effect, 
					view_width/2, doc_state.getDocViewHeight()/2);
		}else{
			canvas.translate(draw_startx, draw_starty); //padding 2  
		} 
		
		boolean needbg = true; 
		boolean isviewed = true;
		
		//非重排模式下才显示缩略图
		if ( (page_state.getPageFlag() & PageSize.Reflow_Mask) == 0){
			isviewed  = drawThumbnail(canvas, scale_effect); //padding 3
			
			if(isviewed == true){
				needbg = false;
			}else{
				needbg = true;
			}
		}
		
		
		// The clip is in draw-start space, so the background and the pieces stop at the visible
		// rectangle.
		canvas.clipRect(0, 0, remaining_visiable_width, remaining_visiable_height);
		
		if(needbg){
			drawBackground(canvas);
		}
		
		if(list!=null){
			
			
			for(EMBHelperParameter para : list){
				
				Bitmap b = monitor.getPageBitmap(para);
				
				if(b!=null ){
					
					Rect src = new Rect();
					// src is the part of the piece bitmap inside the visible area: a piece
					// starting after the render start is used from its own left or top edge, 0.
					src.left = render_startx < para.render_startx ? 0 : render_startx - para.render_startx;
					src.top = render_starty < para.render_starty ? 0 : render_starty - para.render_starty;
					
					
					src.right = para.dib_sizex - src.left > remaining_visiable_width ? 
							src.left + remaining_visiable_width : para.dib_sizex;
					
					src.bottom = para.dib_sizey - src.top > remaining_visiable_height ? 
							src.top + remaining_visiable_height : para.dib_sizey;

					Rect dst = new Rect();
					// Converts the piece's page position back to canvas space, which is already
					// translated by the draw start, so the draw start is subtracted here.
					dst.left = para.render_startx + page_startx + src.left - draw_startx;
					dst.top = para.render_starty + page_starty + src.top - draw_starty;

					dst.right = dst.left + src.right - src.left;
					dst.bottom = dst.top + src.bottom - src.top; 

					canvas.drawBitmap(b, src, dst, null);
					continue;
				}
				// A piece with no bitmap yet is handed to the document for rendering only when the
				// caller asks for it.
				if(postViewTask){
					mDoc.viewPartNotRender(para, false);
				}

			}
		}
		canvas.restore(); //padding 1

		canvas.save(); //padding 2

		// Decorations are drawn outside the scale effect, on a canvas translated to the
		// crop-shifted page origin.
		canvas.translate(page_startx, page_starty); //padding 3
		
		drawDecorate(canvas,scale_effect);
		canvas.restore(); //padding 2
	}

	/**
	 * Returns true when a thumbnail was drawn. It throws IllegalStateException if the monitor has
	 * no PageSize for this page and flag.
	 */
	private boolean drawThumbnail(Canvas canvas, float scale_effect){
		
		PageDisplayState page_state = mState;
		IDataMonitor monitor = mDoc.embmonitor;

		PageSize sz = monitor.getPageSizeByIndex(page_state.getPageIndex(),page_state.getPageFlag());
		if(sz == null){
			throw new IllegalStateException("pageview access PageSize return null");
		}
		
		Bitmap thumbnail = monitor.getThumbnail(sz);
		if (thumbnail != null) { 
			
			DocDisplayState doc_state = getDocDisplayState();
			
			int page_startx = page_state.getPageStartx();
			int page_starty = page_state.getPageStarty();
			
			int page_display_width = page_state.getPageDisplayWidth(doc_state);
			int page_display_height = page_state.getPageDisplayHeight(doc_state);
			
			int offsetx = page_state.getXOffset(doc_state);
			int offsety = page_state.getYOffset(doc_state);
			
			Rect src = new Rect();
			Rect dst = new Rect();  
			
			//自动切边缩略图合成
			if(doc_state.isDocumentInAutoCropState()){
				// Converts display pixels back to crop-scale pixels. Example: crop scale 0.5 and
				// page scale 1.5 give 1/3, so an offset of 58 becomes src.left 19.
				float page_crop_scale = page_state.size.getCropScale() / doc_state.getPageScale(true);
				
				src.left = (int) (offsetx * page_crop_scale);
				src.top  = (int) (offsety * page_crop_scale);
				src.right = (int) (src.left + page_display_width * page_crop_scale);
				src.bottom = (int) (src.top + page_display_height * page_crop_scale);

				// The canvas is already at the draw start, so a negative page start moves the
				// image up or left by that amount and hides the scrolled-off part.
				dst.left = page_startx>0 ? 0 : page_startx;
				dst.top = page_starty>0 ? 0 : page_starty;
				dst.right = dst.left + page_display_width;
				dst.bottom = dst.top + page_display_height;
				
			}else{
				src.left = 0;
				src.top = 0;
				
				src.right = thumbnail.getWidth();
				src.bottom = thumbnail.getHeight();
				
				dst.left = page_startx>0 ? 0 : page_startx;
				dst.top = page_starty>0 ? 0 : page_starty;
				dst.right = dst.left + page_display_width;
				dst.bottom = dst.top + page_display_height;
			}
			
			canvas.drawBitmap(thumbnail, src, dst, null);
			
			return true;
			
		} else {
			// No thumbnail yet: a load is requested and false is returned, so drawPage paints the
			// background instead.
			docview.loadThumbnail(sz, false);
		}
		
		return false;
	}

	protected void drawDecorate(Canvas canvas, float scale_effect){
	}
	
	/**
	 * Draws only the given piece if its bitmap is available, and does nothing otherwise.
	 */
	public void drawPartView(Canvas canvas, EMBHelperParameter param, float scale_effect){
		
		IDataMonitor monitor = mDoc.embmonitor;
		
		Bitmap b = monitor.getPageBitmap(param);
		
		if(b!=null){
			PageDisplayState page_state = mState;   
			DocDisplayState doc_state = mDoc.mDocDisplayState;
			
			int page_startx = page_state.getPageStartx();
			int page_starty = page_state.getPageStarty();
			
			// The piece's view position is the page start plus its render start, minus the crop
			// offset.
			int dib_startx = page_startx + param.render_startx ;
			int dib_starty = page_starty + param.render_starty ;
			
			int offsetx = page_state.getXOffset(doc_state);
			int offsety = page_state.getYOffset(doc_state);
			
			dib_startx -= offsetx;
			dib_starty -= offsety;
			
			int page_remaining_width = page_state.getPageDisplayWidth(doc_state) + page_startx - dib_startx;
			int page_remaining_height = page_state.getPageDisplayHeight(doc_state) + page_starty  - dib_starty; 

			int dib_draw_startx = dib_startx > 0 ? dib_startx:0;
			int dib_draw_starty = dib_starty > 0 ? dib_starty:0;

			int view_width = doc_state.getDocViewWidth();
			int view_height = doc_state.getDocViewHeight();
			
			// Stops when the piece lies wholly right of, below, left of or above the view.
			if(dib_draw_startx>=view_width || dib_draw_starty>=view_height || param.dib_sizex + dib_startx <=0 || param.dib_sizey + dib_starty<=0)
				return ;
			
			int view_remaining_width = view_width - dib_draw_startx;
			int view_remaining_height = view_height - dib_draw_starty;
			
			int remaining_width = Math.min(view_remaining_width, page_remaining_width); 
			int remaining_height = Math.min(view_remaining_height, page_remaining_height);
			 
			canvas.save();
			if(scale_effect > 0){
				canvas.scale(scale_effect, scale_effect,  
						doc_state.getDocViewWidth()/2, doc_state.getDocViewHeight()/2); 
			}
		
			Rect src = new Rect();  
			// Cuts off any part of the piece that lies left of or above the view.
			src.left = dib_startx < 0 ? -dib_startx : 0;
			src.top = dib_starty < 0 ? -dib_starty : 0;
			src.right = param.dib_sizex - src.left > remaining_width ? src.left + remaining_width : param.dib_sizex;
			src.bottom = param.dib_sizey -src.top > remaining_height ? src.top + remaining_height : param.dib_sizey;

			Rect dst = new Rect(); 
			dst.left = dib_startx < 0 ? 0 : dib_startx;
			dst.top = dib_starty < 0 ? 0 : dib_starty;
			dst.right = dst.left + src.right - src.left;
			dst.bottom = dst.top + src.bottom - src.top;

			canvas.drawBitmap(b, src, dst, null);
			
			canvas.restore();
			
			//恢复
			canvas.save();
			// Decorations are clipped to this piece's drawn area in page coordinates, so only that
			// area is redrawn.
			canvas.translate(page_startx - offsetx, page_starty - offsety); //padding 0
			
			canvas.clipRect(param.render_startx + src.left, param.render_starty + src.top, param.render_startx + src.left + remaining_width, param.render_starty + src.top + remaining_height);
			
			drawDecorate(canvas,scale_effect);
			canvas.restore();
			
		}
		
	}	
	
	protected void drawBackground(Canvas canvas){
			canvas.drawColor(Color.WHITE);
	}
}
