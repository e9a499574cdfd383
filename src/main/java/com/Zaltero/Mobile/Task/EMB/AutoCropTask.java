/*
 * Finds a page's content margins by rendering it into a temporary bitmap 400 pixels wide. The page
 * size, the margin rectangle in device space and the scale used are stored together in an
 * AutoCropResult.
 */
package com.Zaltero.Mobile.Task.EMB;

import com.Zaltero.Mobile.ZalteroContext;
import com.Zaltero.Mobile.Native.Bean.FnPoint;
import com.Zaltero.Mobile.Native.Bean.FnRectF;
import com.Zaltero.Mobile.Native.EMBDIB;
import com.Zaltero.Mobile.Native.EMBPage;
import com.Zaltero.Mobile.Native.EMBRenderHelper;
import com.Zaltero.Mobile.Native.EMBView;
import com.Zaltero.Mobile.Task.EMB.Result.AutoCropResult;
import com.Zaltero.Mobile.Task.PageSize;

public class AutoCropTask extends AbsPageTask<AutoCropResult>{
	EMBPage page;
	public AutoCropTask(EMBPage page)
	{
		this.page=page;
	}
	@Override
	public AutoCropResult execute() {
		int w=400,h=400;
		AutoCropResult result=new AutoCropResult();
		FnPoint p=page.FePageGetSize();
		PageSize size=new PageSize(page.getmPageIdx(), p.x, p.y, PageSize.Normal_Page_Flag);
		// Height keeps the page's aspect ratio. For example, a page 800 wide and 1000 tall gives
		// crop_scale 0.5 and h 500.
		float crop_scale=(float)w/(float)size.getPageDeviceWidth();
		h=(int) (size.getPageDeviceHeight()*crop_scale);
		EMBDIB dib=new EMBDIB(w, h);
		int ret;
		// Margins are measured only when the bitmap is created, which returns 0. Otherwise
		// result.size stays unset and the nonzero code is passed back in ret.
		if((ret=dib.FeBitmapCreate())==0)
		{
			FnPoint renderstart=new FnPoint(0,0);
			FnPoint rendersize=new FnPoint(w,h);
			EMBRenderHelper h1=new EMBRenderHelper(dib, renderstart, rendersize);
			EMBView view=new EMBView(h1,page);
			FnRectF r=view.FePageGetContentMargin(ZalteroContext.Configure.document_background_color);
			view.FePagePageToDeviceRectF(r);
			result.size=new PageSize(page.getmPageIdx(), p.x, p.y, PageSize.Normal_Page_Flag, r, crop_scale);
			dib.FeBitmapDestroy();
		}
		result.ret=ret;
		return result;
	}
	@Override
	public int getPageIndex() {
		return page.getmPageIdx();
	}
	@Override
	public int page_compare(AbsPageTask task) {
		// Any two crop tasks for the same page count as duplicates.
		if(task instanceof AutoCropTask)
			return 3;
		else
			return 0;
	}

}
