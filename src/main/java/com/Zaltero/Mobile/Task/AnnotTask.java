/*
 * Runs one annotation operation on a page, chosen by the result object's operation type: add an
 * annotation, collect link areas, report the press position, or hit-test the press point to delete
 * an annotation or render it into a bitmap. Geometry from the caller is converted in place from
 * device to page coordinates before the native calls. Annotation rectangles are converted back to
 * device coordinates for the caller. The result object is both the input and the output of
 * execute.
 */
package com.Zaltero.Mobile.Task;

import android.graphics.Bitmap;

import com.Zaltero.Mobile.Component.Core.AnnotDocument;
import com.Zaltero.Mobile.Native.AbsEMB;
import com.Zaltero.Mobile.Native.Bean.FnLine;
import com.Zaltero.Mobile.Native.Bean.FnPoint;
import com.Zaltero.Mobile.Native.Bean.FnPointF;
import com.Zaltero.Mobile.Native.Bean.FnQuad;
import com.Zaltero.Mobile.Native.Bean.FnRect;
import com.Zaltero.Mobile.Native.Bean.FnRectF;
import com.Zaltero.Mobile.Native.EMBAction;
import com.Zaltero.Mobile.Native.EMBAnnotRenderHelper;
import com.Zaltero.Mobile.Native.EMBAnnotation;
import com.Zaltero.Mobile.Native.EMBDIB;
import com.Zaltero.Mobile.Native.EMBDoc;
import com.Zaltero.Mobile.Native.EMBRenderHelper;
import com.Zaltero.Mobile.Native.EMBUtil;
import com.Zaltero.Mobile.Native.EMBView;
import com.Zaltero.Mobile.Task.EMB.AbsPageTask;
import com.Zaltero.Mobile.Task.EMB.Result.EMBResult;
import com.Zaltero.Mobile.Task.Result.AnnotResult;
import com.Zaltero.Mobile.Util.FaUtil;

import java.util.LinkedList;

public class AnnotTask<T extends AnnotResult> extends AbsPageTask<EMBResult> {
	private T mResult;
	private EMBDoc mDoc;

	public AnnotTask(EMBDoc doc, T rs) {
		mDoc = doc;
		mResult = rs;
		// Each new task clears this static flag, which every user of EMBAnnotRenderHelper shares,
		// before execute runs.
		EMBAnnotRenderHelper.mIsAnnotRenderPause=false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T execute() {
		// A negative page index or annotation count returns the result untouched, leaving ret as
		// the caller set it.
		if (mResult.mPageIdx < 0)
			return mResult;

		EMBUtil util = new EMBUtil();
		EMBAnnotation mAnnot = new EMBAnnotation(mResult.mPage);

		int count = mAnnot.FeAnnotGetCount();

		FaUtil.v("execute count = " + count);

		if (count < 0)
			return mResult;
		int id = 0;

		// page start point
		EMBRenderHelper h = new EMBRenderHelper(null, mResult.mPageStartPoint,
				mResult.mPageRenderSize);
		EMBView view = new EMBView(h, mResult.mPage);
		// The press point is converted to page coordinates in place before branching, so the hit
		// test below and mCBDownPos both see page coordinates.
		if (mResult.mDownPos != null) {
			FnPoint temp = new FnPoint(mResult.mDownPos.x, mResult.mDownPos.y);
			view.FePageDeviceToPagePoint(temp);
			mResult.mDownPos.x = temp.x;
			mResult.mDownPos.y = temp.y;
		}
		if (mResult.mOPType == AnnotDocument.OP_TYPE_ADD) {
			switch (mResult.mAnnotType) {
			case AnnotDocument.ANNOT_TYPE_PENCIL:
				// Each add branch rewrites the info object's geometry from device to page
				// coordinates in place before the native add call, so the caller's info holds page
				// coordinates afterwards.
				FnLine[] mLines = ((EMBAnnotation.FeInfoPencil) mResult.mInfo).mLines;
				for (FnLine line : mLines) {
					for(FnPointF pointf:line.points){
						view.FePageDeviceToPagePointF(pointf);
					}
				}
				id = mAnnot.FeAnnotAddPencil(((EMBAnnotation.FeInfoPencil) mResult.mInfo));
				break;
			case AnnotDocument.ANNOT_TYPE_NOTE:
				view.FePageDeviceToPageRectF(((EMBAnnotation.FeInfoNote) mResult.mInfo).mRect);
				id = mAnnot.FeAnnotAddNote((EMBAnnotation.FeInfoNote) mResult.mInfo);
				break;
			case AnnotDocument.ANNOT_TYPE_HIGHLIGHT:
				// Both casts apply to the same object, so a highlight info must be an
				// FeInfoHighlightEx for its quads to be converted.
				EMBAnnotation.FeInfoHighlight high = ((EMBAnnotation.FeInfoHighlight) mResult.mInfo);
				for(FnQuad quad:((EMBAnnotation.FeInfoHighlightEx) mResult.mInfo).mQuads){
					view.FePageDeviceToPageQuad(quad);
				}
			
				id = mAnnot.FeAnnotAddHighlight(high);
				break;
			case AnnotDocument.ANNOT_TYPE_LINK:
				EMBAnnotation.FeInfoLink link = (EMBAnnotation.FeInfoLink) mResult.mInfo;
				view.FePageDeviceToPageQuad(link.mAction.mQuads);
				view.FePageDeviceToPageRectF(link.mAction.mRect);
				id = mAnnot.FeAnnotAddLink(link);
				break;
			case AnnotDocument.ANNOT_TYPE_FILEATTACHMENT:
				EMBAnnotation.FeInfoFile file = (EMBAnnotation.FeInfoFile) mResult.mInfo;
				view.FePageDeviceToPageRectF(file.mRect);
				id = mAnnot.FeAnnotAddFileAttachment(file);
				break;
			case AnnotDocument.ANNOT_TYPE_STAMP:
				EMBAnnotation.FeInfoStamp stamp = (EMBAnnotation.FeInfoStamp) mResult.mInfo;
				view.FePageDeviceToPageRectF(stamp.mRect);
				id = mAnnot.FeAnnotAddStamp(stamp);
				break;
			}
			// For a successful add, the new annotation's bounds are read back in device
			// coordinates.
			if (id >= 0)
				mResult.mDevRect = getPageRectByIndex(mResult, mAnnot, id);
		} else if (mResult.mOPType == AnnotDocument.OP_TYPE_RENDER) {
			EMBRenderHelper h1 = new EMBRenderHelper(null,
					new FnPoint(), mResult.mPageRenderSize);
			new EMBView(h1, mResult.mPage);
			switch (mResult.mAnnotType) {
			case AnnotDocument.ANNOT_TYPE_LINK: {
				getLink(mAnnot);
				break;
			}
			default:
				;
			}
		} else if (mResult.mOPType == AnnotDocument.OP_TYPE_GET_TYPE) {
			mResult.mCBDownPos = mResult.mDownPos;
		} else {
			// Any other operation type, including DEL and GET, first finds the annotation under
			// the press point; if none is found, it returns early with ret untouched.
			int idx = mAnnot.FeAnnotGetIndexAtPos(mResult.mDownPos.x,
					mResult.mDownPos.y);
			if (idx < 0)
				return mResult;
			// The device rectangle is read before deleting, so a DEL still reports where the
			// removed annotation was.
			mResult.mDevRect = getPageRectByIndex(mResult, mAnnot, idx);
			switch (mResult.mOPType) {
			case AnnotDocument.OP_TYPE_DEL:
				id = mAnnot.FeAnnotDelete(idx);
				break;
			case AnnotDocument.OP_TYPE_GET:
				// The device rectangle is rounded to whole pixels. The bitmap is sized to that
				// rectangle, and the render helper is offset by its top-left corner, so the bitmap
				// covers just that rectangle.
				FnRect rect = AbsEMB.FnRectF2FnRect(mResult.mDevRect);
				if (rect != null) {
					EMBDIB dib = new EMBDIB(rect.mRight - rect.mLeft,
							rect.mBottom - rect.mTop);
					EMBAnnotRenderHelper r = new EMBAnnotRenderHelper(dib,
							new FnPoint(rect.mLeft, rect.mTop), new FnPoint(
									rect.mRight - rect.mLeft,
									rect.mBottom - rect.mTop), 0, count,
									idx);

					id = mAnnot.FeAnnotStartRender(dib, r);
					if (id < 0) {
						dib.FeBitmapDestroy();
						return mResult;
					}
					Bitmap bmp = util.FeDIB2AndroidBitmap(dib);
					if (bmp != null)
						mResult.mBitmap = bmp;
					// The native bitmap is freed after copying. The early return on a render
					// failure frees it before returning.
					dib.FeBitmapDestroy();
				}
				break;
			default:
				break;
			}

		}

		// ret is -1 for a negative id and 0 otherwise; RENDER and GET_TYPE never set id, so they
		// report 0.
		mResult.ret = id < 0 ? -1 : 0;
		return mResult;
	}

	/**
	 * Fills mCBLink with one FeInfoLink per link on the page. A null action returns false at once
	 * and keeps the links already added; null action data stops the loop and still returns true.
	 */
	public boolean getLink(EMBAnnotation mAnnot) {
		int i = 0;
		int j = 0;
		int count = mAnnot.FeAnnotGetLinkCount();
		int acount = 0;
		mResult.mCBLink = new LinkedList<>();
		FnPointF[] points = null;
		EMBAnnotation.FeInfoLink link = null;
		EMBAction action = null;
		EMBAction act = null;
		FnQuad quad = null;

		for (i = 0; i < count; ++i) {
			link = new EMBAnnotation.FeInfoLink();
			action = mAnnot.FeAnnotGetLinkAction(i);
			if (action == null)
				return false;
			mDoc.FeActionGetType(action);
			act = mDoc.FeActionGetData(action);
			if (act == null)
				break;
			link.mAction = act;
			acount = mAnnot.FeAnnotGetLinkAreaCount(i);
			for (j = 0; j < acount; ++j) {
				quad = new FnQuad();
				points = mAnnot.FeAnnotGetLinkGetArea(i, j);
				// Native area points are taken in the order 0, 1, 3, 2 as quad corners 1 to 4, so
				// points[3] becomes corner 3, and the array needs at least four points. Each area
				// overwrites mQuads, so only a link's last area is kept.
				quad.x1 = points[0].x;
				quad.y1 = points[0].y;
				quad.x2 = points[1].x;
				quad.y2 = points[1].y;
				quad.x3 = points[3].x;
				quad.y3 = points[3].y;
				quad.x4 = points[2].x;
				quad.y4 = points[2].y;
				link.mAction.mQuads = quad;
			}
			mResult.mCBLink.add(link);

		}
		return true;
	}

	private FnRectF getPageRectByIndex(AnnotResult rs, EMBAnnotation mAnnot,
			int idx) {
		EMBRenderHelper h = new EMBRenderHelper(null, rs.mPageStartPoint,
				rs.mPageRenderSize);
		EMBView view = new EMBView(h, rs.mPage);
		// The rectangle is read in page coordinates and converted in place to device coordinates,
		// using the page's start point and render size.
		FnRectF rect = mAnnot.FeAnnotGetRectInfo(idx, 3);
		view.FePagePageToDeviceRectF(rect);
		return rect;
	}

	@Override
	public int getPageIndex() {
		return mResult.mPageIdx;
	}

	@Override
	public int page_compare(AbsPageTask task) {
		return task instanceof AnnotTask ? 3 : 0;
	}
}
