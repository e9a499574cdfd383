/*
 * Keeps an off-screen RGB_565 bitmap of the whole document canvas, held only weakly, and copies it
 * to the view canvas on each draw. Callers queue small updates, either view parts given as
 * EMBHelperParameter or whole pages by index, then call invalidate. drawDocument then does one of
 * two things. If the cache is still alive and the flag is Repaint_False, it draws only the queued
 * items onto the cache. Otherwise it draws the background and every page in mDrawingMap. Both
 * queues and the flag are reset after every draw.
 */
package com.Zaltero.Mobile.Component.Core;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.Zaltero.Mobile.Task.EMBHelperParameter;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * draw both the page and part of the view on the document canvas directly.<p><br>
 * 在文档画布上直接绘制页面和页面上的一部分视图
 * 
 */
public class DocAccelerateDrawer extends AbsDocDrawer
{
	/**
	 * The arrangle methods only move NotSet to False, so a pending True request is never lowered
	 * to a partial redraw.
	 */
	public static final int Repaint_NotSet = 0;
	public static final int Repaint_False = 1;
	public static final int Repaint_True = 2;

	protected List<EMBHelperParameter> mViewPartDrawParamters = new LinkedList<EMBHelperParameter>();
	protected List<Integer> mSingleDrawPageIndexs = new LinkedList<Integer>();
	/**
	 * The bitmap may be collected at any time; a null result from get forces a full redraw.
	 */
	protected WeakReference<Bitmap> mCacheBitmap = null;

	protected final boolean Using_Cache_Bitmap = true;
	protected int mRepaintWholeCanvas = Repaint_NotSet;

	public DocAccelerateDrawer(BaseDocumnet view)
	{
		super(view);
	}

	public void addPartDrawParameter(EMBHelperParameter param)
	{
		// A part is skipped when its page is already queued whole. Equal parameters, as judged by
		// List.contains, are queued once.
		if (mSingleDrawPageIndexs.contains(param.pageindex)) {
			return;
		}
		if (mViewPartDrawParamters.contains(param)) {
			return;
		}
		mViewPartDrawParamters.add(param);
	}

	public void addSinglePageDrawIndex(int index)
	{
		if (mSingleDrawPageIndexs.contains(index)) {
			return;
		}
		mSingleDrawPageIndexs.add(index);
	}

	public int getRepaintWholeCanvas()
	{
		return mRepaintWholeCanvas;
	}

	public void setRepaintWholeCanvas(int flag)
	{
		mRepaintWholeCanvas = flag;
	}

	@Override
	public int drawDocument(Canvas canvas)
	{
		final BaseDocumnet v = docview;
		final float scale_effect = cur_effect_scale;
		final boolean postviewtaskWhiledrawpage = getPostViewTaskWhileDrawPage();
		Map<Integer, PageView> map = mDrawingMap;
		Bitmap b = null;

		if (mCacheBitmap != null) {
			b = mCacheBitmap.get();
		}

		List<EMBHelperParameter> pl = mViewPartDrawParamters;
		List<Integer> indexs = mSingleDrawPageIndexs;
		// A live cache with the flag still NotSet takes the full path, not the partial one.
		if (b != null && mRepaintWholeCanvas == Repaint_False)
		{
			Canvas cache = new Canvas(b);

			for (EMBHelperParameter param : pl) {
				PageView view = map.get(param.pageindex);
				if (view != null) {
					view.drawPartView(cache, param, scale_effect);
				}
			}

			int N = indexs.size();
			for (int i = 0; i < N; ++i)
			{
				// Pages are drawn after parts, so a page queued after one of its parts paints over
				// that part.
				PageView view = map.get(indexs.get(i));
				if (view != null) {
					view.drawPage(cache, postviewtaskWhiledrawpage, scale_effect);
				}
			}
			canvas.drawBitmap(b, 0, 0, null);
		}
		else
		{
			if (b == null)
			{
				int width = v.getDocViewWidth();
				int height = v.getDocViewHeight();
				// The size is read only when the bitmap is created.
				b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
				mCacheBitmap = new WeakReference<Bitmap>(b);
			}

			Canvas cache = new Canvas(b);
			v.drawBackground(cache);

			Collection<PageView> views = map.values();
			if (views != null)
			{
				for (PageView view : views) {
					view.drawPage(cache, postviewtaskWhiledrawpage, scale_effect);
				}
			}
			canvas.drawBitmap(b, 0, 0, null);
		}

		pl.clear();
		indexs.clear();
		mRepaintWholeCanvas = Repaint_NotSet;

		// Only a draw where task posting was off passes false to drawPage; later draws pass true.
		if (!postviewtaskWhiledrawpage) {
			setPostViewTaskWhileDrawPage(true);
		}

		return 0;
	}

	/**
	 * reset parameters of this class to the default status
	 */
	@Override
	public void reset()
	{
		super.reset();
		mRepaintWholeCanvas = Repaint_NotSet;
		mViewPartDrawParamters.clear();
		mSingleDrawPageIndexs.clear();
		if (mCacheBitmap != null)
		{
			Bitmap b = mCacheBitmap.get();
			if (b != null) {
				b.recycle();
			}
			// Dropping the reference makes the next drawDocument allocate a new bitmap at the
			// current view size.
			mCacheBitmap = null;
		}
	}

	@Override
	public void arrangleSingleViewQuickShow(EMBHelperParameter param)
	{
		addPartDrawParameter(param);
		if (getRepaintWholeCanvas() == Repaint_NotSet) {
			setRepaintWholeCanvas(Repaint_False);
		}
		docview.invalidate();
	}

	@Override
	public void arrangleSinglePageQuickShow(PageView view)
	{
		int index = view.mState.getPageIndex();
		// Registering the page lets the partial path look it up by index.
		mDrawingMap.put(index, view);
		addSinglePageDrawIndex(index);
		if (getRepaintWholeCanvas() == Repaint_NotSet) {
			setRepaintWholeCanvas(Repaint_False);
		}
		docview.invalidate();
	}

	@Override
	public void repaintWholeDocumentView()
	{
		setRepaintWholeCanvas(Repaint_True);
		docview.invalidate();
	}
}
