/*
 * Holds one page's size record and the screen position of its top-left corner, and works out from
 * a DocDisplayState how large the page is drawn and how far its crop box is shifted. In auto crop
 * mode the crop rectangle and crop scale come from this page's own PageSize. In manual crop mode
 * they come from the document state, so one crop box serves every page. Crop values are rescaled
 * by page scale divided by crop scale and widened by auto_crop_error_pixel on each side. The state
 * crosses Parcel boundaries as the size, the two start coordinates and one int.
 */
package com.Zaltero.Mobile.Component.Core;

import android.os.Parcel;
import android.os.Parcelable;

import com.Zaltero.Mobile.Native.Bean.FnPoint;
import com.Zaltero.Mobile.Native.Bean.FnRect;
import com.Zaltero.Mobile.Native.Bean.FnRectF;
import com.Zaltero.Mobile.Task.EMBHelperParameter;
import com.Zaltero.Mobile.Task.EMBServiceHelper;
import com.Zaltero.Mobile.Task.PageSize;

import java.util.ArrayList;

public class PageDisplayState implements Parcelable  {

	/**
	 * Margin in pixels kept around a crop box: offsets are pulled back by this amount and cropped
	 * sizes grow by twice it, so the box widens by this much on each side.
	 */
	public static final int auto_crop_error_pixel = 2;

	/**
	 * The page start fields hold the screen position of the page's top-left corner; they go
	 * negative when the page is scrolled partly above or left of the view.
	 */
	protected PageSize size;
	protected  int page_start_x;
	protected  int page_start_y;
	
	public PageDisplayState(int page_index, int mode){
		// PageSize gets -1 for width and height along with the page index and mode, and the start
		// point begins at the origin.
		this.init(new PageSize(page_index, -1, -1, mode), 0, 0);
	}

	/**
	 * set this page start point on screen;
	 * @param x
	 * @param y
	 */
	public void setPageStartPoint(int x,int y){
		page_start_x = x;
		page_start_y = y;
	}

	public PageDisplayState(PageSize ps){
		this.init(ps, 0,0);
	}
	
	public PageDisplayState(PageDisplayState state){
		// Builds a new PageSize from the other state's size instead of reusing its reference, and
		// keeps the same start point.
		this.init(new PageSize(state.size), state.page_start_x, state.page_start_y);
	}
	
	private void init(PageSize size, int page_start_x, int page_start_y) {
		this.size = size;
		this.page_start_x = page_start_x;
		this.page_start_y = page_start_y;
	} 

	public void setPageSize(PageSize ps){
		size = ps;
	}
	
	/**
	 * return the left offset of this page's crop rectangle, reduced by auto_crop_error_pixel for redundancy;
	 * @param doc_state
	 * @return
	 */
	public int getXOffset(DocDisplayState doc_state){
		// Returns 0 unless a crop mode is active. Example: crop left 40 at crop scale 1.0 and page
		// scale 1.5 gives 40 * 1.5 = 60, minus 2, so 58.
		int x = 0;
		int crop_flag = doc_state.getCropFlag();
		if(crop_flag == DocDisplayState.Crop_Flag_Auto){

			float page_scale = doc_state.getPageScale(true);
			FnRectF r = this.size.getCropRect();
			// The crop rectangle is measured at the crop scale, so this ratio converts it to the
			// current display scale.
			float page_crop_scale = page_scale / size.getCropScale();
			
			x = (int)(r.mLeft * page_crop_scale) - auto_crop_error_pixel;
			
			// Clamps a crop box that starts near the page edge: a left of 1 at ratio 1 gives 1 - 2
			// = -1, which becomes 0.
			if(x < 0){
				x = 0;
			}
		}else if(crop_flag == DocDisplayState.Crop_Flag_Manual){
			
			float page_scale = doc_state.getPageScale(true);
			// Manual crop uses the document-wide rectangle and scale instead of this page's.
			FnRectF r = doc_state.getCropRect(); 
			
			float page_crop_scale = page_scale / doc_state.getCropScale();
			
			x = (int)(r.mLeft * page_crop_scale) - auto_crop_error_pixel;
			
			if(x < 0 ){
				x = 0;
			}
		}
		return x;
	}
	
	/**
	 * Same steps as getXOffset, using the top edge of the crop rectangle.
	 */
	public int getYOffset(DocDisplayState doc_state){
		int y = 0;
		int crop_flag = doc_state.getCropFlag();
		if(crop_flag == DocDisplayState.Crop_Flag_Auto){

			float page_scale = doc_state.getPageScale(true);  
			FnRectF r = this.size.getCropRect(); 
			
			float page_crop_scale = page_scale / this.size.getCropScale();
			
			y = (int)(r.mTop * page_crop_scale) - auto_crop_error_pixel;
			if(y < 0){
				y = 0;
			}
		}else if(crop_flag == DocDisplayState.Crop_Flag_Manual){
			
			float page_scale = doc_state.getPageScale(true); 
			FnRectF r = doc_state.getCropRect(); 
			
			float page_crop_scale = page_scale / doc_state.getCropScale();
			
			y = (int)(r.mTop * page_crop_scale) - auto_crop_error_pixel;
			if(y < 0 ){
				y = 0;
			}
		}
		return y;
	}
	
	/**
	 * this is cropping rectangle of the page  
	 * @param doc_state
	 * @return
	 */
	public int getPageDisplayWidth(DocDisplayState doc_state){
		int page_width = 0;
		
		// Reflow pages fill the whole view width, and crop settings are ignored for them.
		boolean is_reflow = ((this.size.getPageFlag()&PageSize.Reflow_Mask) != 0) ? true : false;
		if(is_reflow){
			
			page_width = doc_state.getDocViewWidth();
			
		}else { 
			float page_scale = doc_state.getPageScale(true);							
			
			// Starts from the uncropped width, which also caps the cropped width below.
			page_width = (int)(this.size.getPageDeviceWidth() * page_scale);
			
			int crop_flag = doc_state.getCropFlag();
			
			if(crop_flag == DocDisplayState.Crop_Flag_Auto){
				
				FnRectF r = size.getCropRect();
				float page_crop_scale = page_scale / this.size.getCropScale();
				// Example: crop 40..440 at ratio 1.5 gives 400 * 1.5 + 4 = 604. It is kept only if
				// it is not wider than the uncropped width, so the padding never grows the page
				// past full size.
				int page_width2 = (int)((r.mRight  - r.mLeft) * page_crop_scale)+ auto_crop_error_pixel*2;
				
				if(page_width2 <= page_width){
					page_width = page_width2;
				}
			}else if(crop_flag == DocDisplayState.Crop_Flag_Manual){
				
				FnRectF r = doc_state.getCropRect();  
				float page_crop_scale = page_scale / doc_state.getCropScale();
				
				int page_width2 = (int)((r.mRight  - r.mLeft) * page_crop_scale)+ auto_crop_error_pixel*2;
				
				if(page_width2 <= page_width){
					page_width = page_width2;
				}
			}
		}
		
		return page_width;
	}
	
	/**
	 * this is cropping rectangle of the page  
	 * @param doc_state
	 * @return
	 */
	public int getPageDisplayHeight(DocDisplayState doc_state){
		int page_height = 0;
		
		boolean is_reflow = ((this.size.getPageFlag()&PageSize.Reflow_Mask) != 0) ? true : false;  
		
		// Height always scales the device height, reflow or not, unlike the width, which takes the
		// view width for reflow pages.
		float page_scale = doc_state.getPageScale(true);
		
		if(is_reflow){

			page_height = (int)(this.size.getPageDeviceHeight() * page_scale);
			
		}else { 
			page_height = (int)(this.size.getPageDeviceHeight() * page_scale);
			
			int crop_flag = doc_state.getCropFlag();
			
			if(crop_flag == DocDisplayState.Crop_Flag_Auto){
				
				FnRectF r = this.size.getCropRect();
				float page_crop_scale = page_scale / this.size.getCropScale();
				// Same rule as the width: padded cropped height, used only when it does not exceed
				// the uncropped height.
				int page_height2 = (int)((r.mBottom  - r.mTop) * page_crop_scale)+ auto_crop_error_pixel*2;
				
				if(page_height2 <= page_height){
					page_height = page_height2;
				}	
				
			}else if(crop_flag == DocDisplayState.Crop_Flag_Manual){
				
				FnRectF r = doc_state.getCropRect(); 
				float page_crop_scale = page_scale / doc_state.getCropScale();
				
				int page_height2 = (int)((r.mBottom  - r.mTop) * page_crop_scale)+ auto_crop_error_pixel*2;
				
				if(page_height2 <= page_height){
					page_height = page_height2;
				}
			}	
		}
		
		return page_height;
	}
	
	/*
	 * 无论有没有裁剪，页面原大小
	 */
	public int getPDWWithouCrop(DocDisplayState doc_state){
		// Same as getPageDisplayWidth without the crop step; PageView passes this full size when
		// splitting a page into pieces.
		int page_width = 0;
		boolean is_reflow = ((this.size.getPageFlag()&PageSize.Reflow_Mask) != 0) ? true : false;  
		
		if(is_reflow){
			page_width = doc_state.getDocViewWidth();
		}else { 
			float page_scale = doc_state.getPageScale(true); 
			page_width = (int)(this.size.getPageDeviceWidth() * page_scale);
		}
		
		return page_width;
	}
	
	/**
	 * Both branches give the scaled device height, so reflow makes no difference here.
	 */
	public int getPDHWithouCrop(DocDisplayState doc_state){
		int page_height = 0;
		boolean is_reflow = ((this.size.getPageFlag()&PageSize.Reflow_Mask) != 0) ? true : false; 
		float page_scale = doc_state.getPageScale(true); 
		
		if(is_reflow){
			page_height = (int)(this.size.getPageDeviceHeight() * page_scale);
		}else {
			page_height = (int)(this.size.getPageDeviceHeight() * page_scale);
		}
		return page_height;
	}
	
	public int getOriginalWidth(){
		return size.getPageDeviceWidth();
	}
	
	public int getPageFlag(){
		return size.getPageFlag();
	}
	
	/**
	 * 当前的页面是否是在重排模式下
	 * @return
	 */
	public boolean pageisInReflow(){
		return size.isReflow();
	}
	
	public int getOriginalHeight(){
		return size.getPageDeviceHeight();
	}
	
	public int getPageStartx(){
		return page_start_x;
	}
	
	public int getPageStarty(){
		return page_start_y;
	}
	
	public int getPageIndex(){
		return size.getPageIndex();
	}
	
	public ArrayList<EMBHelperParameter> getCurrentStateRelatedDibPieces(int view_width, int view_height, DocDisplayState doc_state){
		ArrayList<EMBHelperParameter> result = null;
		
		// A negative start means the page begins off screen, so rendering starts that far into the
		// page: a start of -300 gives 300, and any start of 0 or more gives 0.
		int render_start_x = page_start_x >=0 ? 0 : -page_start_x;
		int render_start_y = page_start_y >=0 ? 0 : -page_start_y;
		
		// The render area is the smaller of the view size and the part of the page left after the
		// render start.
		int render_width = view_width <  getPageDisplayWidth(doc_state) - render_start_x ? view_width : getPageDisplayWidth(doc_state) - render_start_x;
		int render_height = view_height < getPageDisplayHeight(doc_state) - render_start_y ? view_height : getPageDisplayHeight(doc_state) - render_start_y;
		
		FnRect render_rect = new FnRect(render_start_x, render_start_y, render_start_x + render_width, render_start_y + render_height);
		FnPoint page_size = new FnPoint(getPageDisplayWidth(doc_state), getPageDisplayHeight(doc_state));		
		
		// The pieces are asked for against the cropped display size, not the uncropped one.
		result = EMBServiceHelper.getDibPiecesInStandardSplit(size.getPageIndex(), render_rect, page_size);
		
		return result;
	}
	
	public static final Parcelable.Creator<PageDisplayState> CREATOR = new Parcelable.Creator<PageDisplayState>()  
    {  
      
        public PageDisplayState[] newArray(int size)   
        {  
           return new PageDisplayState[size];   
        }  
      
        @Override  
        public PageDisplayState createFromParcel(Parcel source)   
        {  
        	// Reads back in the order writeToParcel writes: size, start x, start y, then the int
        	// used as mode.
        	PageSize size = (PageSize)source.readParcelable(PageSize.class.getClassLoader());
        	int page_start_x = source.readInt();
        	int page_start_y = source.readInt();
        	int mode = source.readInt();
        	
        	// The PageSize built from the index and mode is then replaced with the one read from
        	// the parcel.
        	PageDisplayState result = new PageDisplayState(size.getPageIndex(), mode);
        	result.setPageStartPoint(page_start_x, page_start_y);
        	result.setPageSize(size);
        	
            return result;    
        }  
    };  
    
    @Override  
    public int describeContents() {  
          
        return 0;  
    }  
           
    @Override  
    public void writeToParcel(Parcel dest, int flags) {  
         
        // This write order must match createFromParcel exactly.
        dest.writeParcelable(size, 0);  
        dest.writeInt(page_start_x);
        dest.writeInt(page_start_y);
        dest.writeInt(flags);
    }  
    
    @Override
    public String toString() {
    	return " ps:" + size.getPageIndex() + "__" + this.getPageStartx()
    			+","+this.getPageStarty();
    }
    
}
