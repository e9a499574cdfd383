/*
 * Turns a selection made in device space into character indexes, rectangles for each character and
 * the selected text, and writes all of them back into the given TextResult. The From and To points
 * are mapped into page space through a view that uses mPageStartPoint. The character rectangles
 * are mapped back through a second view built with a new FnPoint as its start. Characters whose
 * index is already in mCBRects are not measured again.
 */
package com.Zaltero.Mobile.Task;

import com.Zaltero.Mobile.Native.Bean.FnPoint;
import com.Zaltero.Mobile.Native.Bean.FnRectF;
import com.Zaltero.Mobile.Native.EMBDoc;
import com.Zaltero.Mobile.Native.EMBRenderHelper;
import com.Zaltero.Mobile.Native.EMBText;
import com.Zaltero.Mobile.Native.EMBView;
import com.Zaltero.Mobile.Task.EMB.AEMBTask;
import com.Zaltero.Mobile.Task.Result.TextResult;
import com.Zaltero.Mobile.Util.FaUtil;

import java.util.LinkedList;
import java.util.List;

public class TextTask<E extends TextResult> extends AEMBTask<E>{

	private E mResult;
	public TextTask(EMBDoc doc,E rs)
	{
		mResult=rs;
	}
	@Override
	public E execute() {
		int ret=-1;
		EMBText txt=new EMBText();
		ret=txt.FeTextLoadPage(mResult.mPage);
		if(ret==0)
		{
			int pos1_index=-1,pos2_index=-1;
			List<FnRectF> rects=new LinkedList<FnRectF>();
			StringBuilder info=new StringBuilder();
			EMBRenderHelper h=new EMBRenderHelper(null, mResult.mPageStartPoint, mResult.mPageRenderSize);
			EMBView view=new EMBView(h,mResult.mPage);
			if(mResult.mFrom!=null)
			{
				FnPoint f=new FnPoint(mResult.mFrom.x,mResult.mFrom.y);
				view.FePageDeviceToPagePoint(f);
				pos1_index=txt.FeTextGetCharIndexAtPos(f.x, f.y, 10, 10);
			}
			// With no end point, the selection collapses to the start character alone.
			if(mResult.mTo!=null)
			{
				FnPoint f=new FnPoint(mResult.mTo.x,mResult.mTo.y);
				view.FePageDeviceToPagePoint(f);
				pos2_index=txt.FeTextGetCharIndexAtPos(f.x, f.y, 10, 10);
			}
			else
				pos2_index=pos1_index;
			EMBRenderHelper h1=new EMBRenderHelper(null, new FnPoint(), mResult.mPageRenderSize);
			EMBView view1=new EMBView(h1,mResult.mPage);
			// If the start point falls on no character (-1) or the range runs backwards, mCBRects
			// and mCBInfo are set to null.
			if(pos1_index>=0&&pos2_index>=pos1_index)
			{
				for(int i=pos1_index;i<=pos2_index;i++)
				{
					// Indexes already in mCBRects are skipped. Every index added here maps to its
					// own rects list, which holds only that character's rects.
					if(!mResult.mCBRects.containsKey(i))
					{
						rects=new LinkedList<FnRectF>();
						info.append(txt.FeTextGetUnicode(i));
						ret=txt.FeTextCountRects(i, 1);
						for(int k=0;k<ret;k++)
						{
							FnRectF r=txt.FeTextGetRectF(k);
							view1.FePagePageToDeviceRectF(r);
							rects.add(r);
						}
						mResult.mCBRects.put(i, rects);
					}
				}
				// The range includes both ends. Indexes 5 to 8 give 8-5+1 = 4 characters.
				mResult.mCBInfo=txt.FeTextGetText(pos1_index, pos2_index-pos1_index+1);
				FaUtil.e(mResult.mCBInfo);
			}
			else
			{
				mResult.mCBRects=null;
				mResult.mCBInfo=null;
			}
			// Start and end are stored even when the range is invalid, so callers can see -1.
			mResult.mCBStart=pos1_index;
			mResult.mCBEnd=pos2_index;
			txt.FeTextCloseTextPage();
		}
		return mResult;
	}

}
