/*
 * A PageView for reflow mode that draws an empty-state placeholder when the document reports no
 * current page height in reflow mode. The placeholder is a centred image, with optional text below
 * it. In every other case drawing is left to PageView.drawPage.
 */
package com.Zaltero.Mobile.Component.Core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.Zaltero.Mobile.Task.PageSize;
import com.Zaltero.Mobile.Util.FaUtil;

public class ReflowView extends PageView{

	private Bitmap mReflowEmptyBMP; //为空视图创建一个默认的图片
	private Paint mTextPaint;
	private String mText;
	
	public ReflowView(PageDisplayState state, BaseDocumnet doc) {
		super(state, doc);
		
	}
	/*
	 * 设置当前的视图中没有内容时显示的图片
	 */
	public void FaSetReflowEmptyBG(Bitmap bitmap){
		this.mReflowEmptyBMP = bitmap;
	}

	public void FaSetReflowEmptyText(String emptyText,Paint paint) {
		this.mText = emptyText;
		this.mTextPaint = paint;
	}
	
	@Override
	public void drawPage(Canvas canvas, boolean postViewTask,float scale_effect) {
		int height = this.getDocDisplayState().getCurpageHeight();
		FaUtil.v("height = "+height);
		// The placeholder is drawn only when the current page height is 0 or less and the page
		// display flag has the reflow bit set.
		if(height<= 0&&(this.getDocDisplayState().getPageDisplayFlag()&PageSize.Reflow_Mask)!= 0){
			int l = 0, t = 0;
			if(this.mText!=null&&!"".equals(this.mText)){
				int tWidth = (int) this.mTextPaint.measureText(mText);
				Rect rect = new Rect();
				this.mTextPaint.getTextBounds(mText, 0, mText.length(), rect);
				int tHeight = (rect.bottom-rect.top);
				// The image is centred across the view and the image and text block is centred
				// vertically. The text baseline sits 15 pixels below the image's bottom. When
				// there is no text, l and t stay 0 and the image is drawn at the top-left.
				l = (this.getDocDisplayState().getDocViewWidth() - this.mReflowEmptyBMP.getWidth())>>1;
				t = (this.getDocDisplayState().getDocViewHeight() - this.mReflowEmptyBMP.getHeight()-tHeight)>>1;

				canvas.drawText(mText, (this.getDocDisplayState().getDocViewWidth() - tWidth)>>1, t+this.mReflowEmptyBMP.getHeight() + 15, mTextPaint);
			}
			
			if(this.mReflowEmptyBMP!=null){
				
			
				canvas.drawBitmap(mReflowEmptyBMP, l,t,null);
			}
		}else
			super.drawPage(canvas, postViewTask, scale_effect);
	}
}
