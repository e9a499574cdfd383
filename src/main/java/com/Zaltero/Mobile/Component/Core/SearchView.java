/*
 * Draws the search hits of one page onto a canvas as filled rectangles. On each draw outside an
 * active scale animation, it takes the page's rectangles from the shared SHDataMoniter. If the
 * page's flag says they are not yet converted, it copies them, maps the copies from page to device
 * coordinates, and sets the flag so the work is not repeated. A change of page scale clears the
 * flag and forces a new conversion. The selected hit on the selected page is drawn a second time
 * over the others.
 */
package com.Zaltero.Mobile.Component.Core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.Zaltero.Mobile.Native.Bean.FnPoint;
import com.Zaltero.Mobile.Native.Bean.FnRectF;
import com.Zaltero.Mobile.Native.EMBPage;
import com.Zaltero.Mobile.Native.EMBRenderHelper;
import com.Zaltero.Mobile.Native.EMBView;
import com.Zaltero.Mobile.Util.FaUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 选中界面显示做一个抽象绘制类
 * 
 * 
 */
public abstract class SearchView extends AbsDocComponent implements IBaseView
{
	// 两个常量 控制显示色和透明度
	public static final int SH_ALPHA = 300;
	/**
	 * RGB only; the paint's alpha is set separately from SH_ALPHA through setAlpha.
	 */
	public static final int SH_COLOR = 0xFFBD00;

	private List<LinkedList<FnRectF>> mRects;
	private BaseDocumnet mDoc;
	private float mSearchScale = 0;
	private Paint mPaint;
	private SHDataMoniter mDataMoniter;

	public SearchView(PageDisplayState state, BaseDocumnet doc)
	{
		super(doc);
		mDoc = doc;
		mPaint = new Paint();
		mPaint.setColor(SH_COLOR);
		mPaint.setAlpha(SH_ALPHA);
		mDataMoniter = SHDataMoniter.getInstance();
	}

	/**
	 * @brief 绘制搜索界面接口函数
	 */
	@Override
	public void drawOnDecorater(Canvas canvas)
	{
		float effectScale = docview.getDocDrawer().getEffectScale();
		int pageIdx = ShGetPageDisplayState().getPageIndex();

		// A positive effect scale means a zoom is in progress, so nothing is drawn until it ends.
		if (effectScale > 0)
		{
			FaUtil.v("scaleing--------SEARCH--------" + effectScale);
		} else
		{

			if (mSearchScale != mDoc.getCurrentPageScale(true))
			{
				mDataMoniter.FaSetIsChange(pageIdx, false);
				mSearchScale = mDoc.getCurrentPageScale(true);
			}

			// 每次移动完毕后至少都会进来一次，所以时间复杂度可以认为O(n)
			// 此处处理界面根据放大系数和偏移-re 地址
			List<LinkedList<FnRectF>> temp = mDataMoniter.FaGetRects(pageIdx);
			if (temp != null && !mDataMoniter.FaGetIsChange(pageIdx))
			{
				// Conversion works on copies, which keeps the page-space rectangles in
				// SHDataMoniter intact for the next rescale.
				copyValutToRects(temp);
				int viewWidth = ShGetPageDisplayState().getPageDisplayWidth(getDocDisplayState());
				int viewHeight = ShGetPageDisplayState().getPageDisplayHeight(getDocDisplayState());
				EMBPage page = getDataMonitor().getPageByIndex(pageIdx);
				EMBRenderHelper h = new EMBRenderHelper(null, new FnPoint(), new FnPoint(viewWidth, viewHeight));
				EMBView view = new EMBView(h, page);
				for (LinkedList<FnRectF> r : mRects)
				{
					for (FnRectF f : r)
					{
						view.FePagePageToDeviceRectF(f);
					}
				}
				mDataMoniter.FaSetIsChange(pageIdx, true);
			}

			// When the shared store no longer holds results for this page, the cached device
			// rectangles are dropped as well.
			if (temp == null)
			{
				mRects = null;
			}
			if (mRects != null)
			{
				for (LinkedList<FnRectF> r : mRects)
				{
					for (FnRectF f : r)
					{
						RectF rect = new RectF(f.mLeft, f.mTop, f.mRight, f.mBottom);
						FaUtil.v("RECT = " + rect.toString());
						canvas.drawRect(rect, mPaint);
					}
				}
			}

			// 绘制当前选中的
			if (mDataMoniter.mCurPageIdx == pageIdx)
			{
				int rectIdx = mDataMoniter.mCurRectIdx;
				List<LinkedList<FnRectF>> ls = mRects;
				// The index is bounds-checked because it is set apart from the stored results and
				// may not match them.
				if (ls != null && rectIdx >= 0 && rectIdx < ls.size())
				{
					for (FnRectF f : ls.get(rectIdx))
					{
						RectF rect = new RectF(f.mLeft, f.mTop, f.mRight, f.mBottom);
						FaUtil.v("RECT = " + rect.toString() + " " + pageIdx + " " + rectIdx);
						canvas.drawRect(rect, mPaint);
					}
				}
			}

		}
	}

	protected abstract PageDisplayState ShGetPageDisplayState();

	@Override
	public void releaseAllBuffer()
	{
		if (mRects != null)
		{
			mRects.clear();
		}
		// Also clears the shared store, which every SearchView draws from.
		mDataMoniter.FaCleanRects();
	}

	// 做初始化使用
	private void copyValutToRects(List<LinkedList<FnRectF>> temp)
	{
		mRects = new LinkedList<LinkedList<FnRectF>>();
		FnRectF rect;
		for (LinkedList<FnRectF> tp : temp)
		{
			LinkedList<FnRectF> t = new LinkedList<FnRectF>();
			for (FnRectF r : tp)
			{
				rect = new FnRectF(r.mLeft, r.mTop, r.mRight, r.mBottom);
				t.add(rect);
			}
			mRects.add(t);
		}
	}

	/**
	 * 修改效果初始化
	 * 
	 * @param paint
	 */
	public void FaSetPaint(Paint paint)
	{
		if (paint != null)
			mPaint = paint;
	}

}
