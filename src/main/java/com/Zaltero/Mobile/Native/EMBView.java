package com.Zaltero.Mobile.Native;

import com.Zaltero.Mobile.Native.Bean.FnPoint;
import com.Zaltero.Mobile.Native.Bean.FnPointF;
import com.Zaltero.Mobile.Native.Bean.FnQuad;
import com.Zaltero.Mobile.Native.Bean.FnRect;
import com.Zaltero.Mobile.Native.Bean.FnRectF;

/**
 * the class shows rendering pages
 *
 */
public class EMBView extends AbsEMB
{
	/* show the annotation in rendering */
	static public final int FN_ANNOT = 0x0001;
	/* render text for LCD display */
	static public final int FN_LCD_TEXT = 0x0002;
	/* set the output format of color is BGR */
	static public final int FN_BGR_STRIPE = 0x0004;

	/**
	 * Source of every render and conversion parameter: origin, size, rotation, flags, clip and the
	 * target DIB. The coordinate conversions need it to be non-null, because their guards cover
	 * only the page and the argument.
	 */
	private EMBRenderHelper mHelper;
	/**
	 * Native page wrapper. An address of 0 means there is no native page, and every method here
	 * refuses it.
	 */
	private EMBPage mPage;
	private FnView mView;


	/**
	 * make EMBView instance
	 * 
	 * @param helper
	 *            EMBRenderHelper instance, include the information of start
	 *            render
	 * @param page
	 *            EMBPage instance
	 */
	public EMBView(EMBRenderHelper helper, EMBPage page) {
		mHelper = helper;
		mPage = page;
		// Shared FnView singleton, so all EMBView instances drive the same native renderer object.
		mView = FnView.getInstance();
	}

	/**
	 * start rendering the page to DIB buffer
	 * 
	 * 
	 * @return 0 if success, 8 if paused, <b>-1</b> if the parameters have bad
	 *         value, or another error code if failed
	 */
	public int FeRenderPageStart() {
		// An address of 0 means the native bitmap or page does not exist, so the native start is
		// never reached with one.
		if (mHelper == null ||
				mHelper.getmDIB().getmDIBAddress() == 0 ||
				mPage == null || 
				mPage.getmPageAddress() == 0) {
			e("pageRenderStart", "param have bad value");
			return -1;
		}
		// set the halftone limit to the pixel count of the bitmap
		mView.FnRenderPageSetHalftoneLimit(mHelper.getmDIB().FeBitmapGetHeight() * mHelper.getmDIB().FeBitmapGetWidth());

		// The halftone limit is set just before this so that this start uses it. It equals the
		// bitmap pixel count: 800 x 600 gives 480000, and the int product wraps past 2147483647.
		// Rendering itself uses the helper's render size, which can differ from the bitmap size.
		int err = mView.FnRenderPageStart(mHelper.getmDIB().getmDIBAddress(),
				mPage.getmPageAddress(), mHelper.getmRenderPoint().x,
				mHelper.getmRenderPoint().y, mHelper.getmRenderSize().x,
				mHelper.getmRenderSize().y, mHelper.getmRotate(),
				mHelper.getmFlags(), mHelper.getmClip(),
				EMBRenderHelper.mIsRenderPause);
		// Only a finished render (0) marks the DIB as holding rendered content. A paused one (8)
		// leaves the flag alone until a continue returns 0.
		if (err == 0) {
			mHelper.getmDIB().setmIsRender(true);// 设置包含渲染图片
		} else if (err != 0 && err != 8) {
			eLog("pageRenderStart", err);
		}
		return err;
	}

	/**
	 * continue rendering the page to DIB buffer from last render
	 * 
	 * @return 0 if success, 8 if paused, <b>-1</b> if the parameters have bad
	 *         value, or another error code if failed
	 */
	public int FeRenderPageContinue() {
		// The DIB address is not rechecked here; continuing reuses the bitmap bound by the earlier
		// start.
		if (mHelper == null || mPage == null || mPage.getmPageAddress() == 0) {
			e("pageGetSize", "param have bad value");
			return -1;
		}
		// The static pause flag is read again on every call, so a pause can be requested between
		// steps.
		int err = mView.FnRenderPageContinue(mPage.getmPageAddress(),
				EMBRenderHelper.mIsRenderPause);
		if (err == 0) {
			mHelper.getmDIB().setmIsRender(true);// 设置包含渲染图片
		} else if (err != 0 && err != 8) {
			eLog("pageRenderContinue", err);
		}
		return err;
	}

	/**
	 * cancel render of the page
	 * 
	 * @return 0 if success, <b>-1</b> if the parameters have bad value, or
	 *         another error code if failed
	 */
	public int FeRenderPageCancel() {
		if (mHelper == null || mPage == null || mPage.getmPageAddress() == 0) {
			e("pageRenderCancel", "param have bad value");
			return -1;
		}

		// Cancel has no paused result, so any nonzero code is logged.
		int err = mView.FnRenderPageCancel(mPage.getmPageAddress());
		if (err != 0) {
			eLog("pageRenderCancel", err);
		}
		return err;
	}

	/**
	 * get progress of render
	 * 
	 * @return progress of render if success, or <b>-1</b> if the parameters
	 *         have bad value
	 */
	public int FeRenderPageGetRenderProgress() {
		if (mHelper == null || mPage == null || mPage.getmPageAddress() == 0) {
			e("pageRenderProgress", "param have bad value");
			return -1;
		}

		// Bad parameters also give -1, so -1 alone does not tell whether the native call ran.
		return mView.FnRenderPageGetRenderProgress(mPage.getmPageAddress());
	}

	/**
	 * start render the page with quick draw mode
	 * 
	 * @return 0 if success, 8 if paused, <b>-1</b> if the parameters have bad
	 *         value, or another error code if failed
	 */
	public int FeRenderPageStartQuickDraw() {
		// Same guard as a normal start, but no halftone limit is set for quick draw.
		if (mHelper == null
				|| mHelper.getmDIB().getmDIBAddress() == 0
				|| mPage == null 
				|| mPage.getmPageAddress() == 0) {
			e("pageRenderQuickDraw", "param have bad value");
			return -1;
		}

		// Unlike FeRenderPageStart, this passes the bitmap width and height instead of the render
		// size, and no clip.
		int err = mView.FnRenderPageStartQuickDraw(
				mHelper.getmDIB().getmDIBAddress(), mPage.getmPageAddress(),
				mHelper.getmRenderPoint().x, mHelper.getmRenderPoint().y,
				mHelper.getmDIB().FeBitmapGetWidth(),
				mHelper.getmDIB().FeBitmapGetHeight(), mHelper.getmRotate(),
				mHelper.getmFlags(), EMBRenderHelper.mIsRenderPause);
		// A finished quick draw does not mark the DIB as rendered.
		if (err != 0 && err != 8) {
			eLog("pageRenderQuickDraw", err);
		}
		return err;
	}

	/**
	 * continue the render that start from FeRenderPageStartQuickDraw
	 * 
	 * @return 0 if success, 8 if paused, <b>-1</b> if the parameters have bad
	 *         value, or another error code if failed
	 */
	public int FeRenderPageContinueQuickDraw() {
		if (mHelper == null || mPage == null || mPage.getmPageAddress() == 0) {
			e("pageRenderQuickDrawContinue", "param have bad value");
			return -1;
		}

		// Resumes a render begun by FeRenderPageStartQuickDraw, reading the same static pause
		// flag.
		int err = mView.FnRenderPageContinueQuickDraw(
				mPage.getmPageAddress(), EMBRenderHelper.mIsRenderPause);
		if (err != 0 && err != 8) {
			eLog("pageRenderQuickDrawContinue", err);
		}
		return err;
	}

	/**
	 * render the page with special color
	 * 
	 * @param backColor
	 *            background color
	 * 
	 * @param foreColor
	 *            foreground color
	 * 
	 * @return 0 if success, 8 if paused, <b>-1</b> if the parameters have bad
	 *         value, or another error code if failed
	 */
	public int FeRenderPageSetOptions(int backColor, int foreColor) {
		if (mHelper == null ||
				mHelper.getmDIB().getmDIBAddress() == 0 || 
				mPage == null || 
				mPage.getmPageAddress() == 0) {
			e("pageRenderWithColor", "param have bad value");
			return -1;
		}

		int err = mView.FnRenderPageSetOptions(
				mHelper.getmDIB().getmDIBAddress(), mPage.getmPageAddress(),
				backColor, foreColor);
		// Success marks the DIB as rendered, as a finished FeRenderPageStart does.
		if (err == 0) {
			mHelper.getmDIB().setmIsRender(true);// 设置包含渲染图片
		} else if (err != 0 && err != 8) {
			eLog("pageRenderWithColor", err);
		}
		return err;
	}

	/**
	 * set limit of half tone when rendering page
	 * 
	 * 
	 * @param limit
	 *            limit of the number of pixels of the transformed bitmaps that
	 *            half tone performed
	 * @return the result of the native call, or <b>-1</b> if the limit is
	 *         negative
	 */
	public int FeRenderPageSetHalftoneLimit(int limit) {
		// Zero is accepted; only a negative limit is refused before it reaches native code.
		if (limit < 0) {
			e("pageRenderSetHalftoneLimit", "limit is bad value");
			return -1;
		}

		return mView.FnRenderPageSetHalftoneLimit(limit);
	}

	/**
	 * convert the coordinates of a point from device to PDF page, integer
	 * variant of FePageDeviceToPagePointF()
	 * 
	 * @param point
	 *            Datatype:[in, out] [input] device coordinates of point</br>
	 *            [output] PDF page coordinates of point
	 */
	public void FePageDeviceToPagePoint(FnPoint point) {
		// With a null page or argument the method returns and leaves the argument unchanged, so
		// callers cannot tell a skipped conversion from a done one.
		if (mPage == null || mPage.getmPageAddress() == 0 || point == null) {
			return;
		}

		int pageAddress = mPage.getmPageAddress();
		// Uses the same origin, size and rotation as rendering, so results match the rendered
		// image only while the helper keeps those values.
		mView.FnPageDeviceToPagePoint(pageAddress, mHelper.getmRenderPoint().x,
				mHelper.getmRenderPoint().y, mHelper.getmRenderSize().x,
				mHelper.getmRenderSize().y, mHelper.getmRotate(), point);

	}

	/**
	 * convert the coordinates of a point from device to PDF page
	 * 
	 * @param point
	 *            Datatype:[in, out] [input] device coordinates of point</br>
	 *            [output] PDF page coordinates of point
	 */
	public void FePageDeviceToPagePointF(FnPointF point) {
		if (mPage == null || mPage.getmPageAddress() == 0 || point == null) {
			return;
		}

		int pageAddress = mPage.getmPageAddress();
		mView.FnPageDeviceToPagePointF(pageAddress,
				mHelper.getmRenderPoint().x, mHelper.getmRenderPoint().y,
				mHelper.getmRenderSize().x, mHelper.getmRenderSize().y,
				mHelper.getmRotate(), point);
	}

	/**
	 * convert the coordinates of a rectangle from device to PDF page, integer
	 * variant of FePageDeviceToPageRectF()
	 * 
	 * @param rect
	 *            Datatype:[in, out] [input] device coordinates of rect</br>
	 *            [output] PDF page coordinates of rect
	 */
	public void FePageDeviceToPageRect(FnRect rect) {
		if (mPage == null || mPage.getmPageAddress() == 0 || rect == null) {
			return;
		}

		int pageAddress = mPage.getmPageAddress();
		mView.FnPageDeviceToPageRect(pageAddress, mHelper.getmRenderPoint().x,
				mHelper.getmRenderPoint().y, mHelper.getmRenderSize().x,
				mHelper.getmRenderSize().y, mHelper.getmRotate(), rect);
	}

	/**
	 * convert the coordinates of a rectangle from device to PDF page
	 * 
	 * @param rect
	 *            Datatype:[in, out] [input] device coordinates of rect</br>
	 *            [output] PDF page coordinates of rect
	 */
	public void FePageDeviceToPageRectF(FnRectF rect) {
		if (mPage == null || mPage.getmPageAddress() == 0 || rect == null) {
			return;
		}

		int pageAddress = mPage.getmPageAddress();
		mView.FnPageDeviceToPageRectF(pageAddress, mHelper.getmRenderPoint().x,
				mHelper.getmRenderPoint().y, mHelper.getmRenderSize().x,
				mHelper.getmRenderSize().y, mHelper.getmRotate(), rect);
	}

	/**
	 * convert the coordinates of a point from PDF page to device, integer
	 * variant of FePagePageToDevicePointF()
	 * 
	 * @param point
	 *            Datatype:[in, out] [input] PDF page coordinates of point</br>
	 *            [output] device coordinates of point
	 */
	public void FePagePageToDevicePoint(FnPoint point) {
		if (mPage == null || mPage.getmPageAddress() == 0 || point == null) {
			return;
		}

		int pageAddress = mPage.getmPageAddress();
		mView.FnPagePageToDevicePoint(pageAddress,
				mHelper.getmRenderPoint().x, mHelper.getmRenderPoint().y,
				mHelper.getmRenderSize().x, mHelper.getmRenderSize().y,
				mHelper.getmRotate(), point);
	}

	/**
	 * convert the coordinates of a point from PDF page to device
	 * 
	 * @param point
	 *            Datatype:[in, out] [input] PDF page coordinates of point</br>
	 *            [output] device coordinates of point
	 */
	public void FePagePageToDevicePointF(FnPointF point) {
		if (mPage == null || mPage.getmPageAddress() == 0 || point == null) {
			return;
		}

		int pageAddress = mPage.getmPageAddress();
		mView.FnPagePageToDevicePointF(pageAddress,
				mHelper.getmRenderPoint().x, mHelper.getmRenderPoint().y,
				mHelper.getmRenderSize().x, mHelper.getmRenderSize().y,
				mHelper.getmRotate(), point);

	}

	/**
	 * convert the coordinates of a rectangle from PDF page to device, integer
	 * variant of FePagePageToDeviceRectF()
	 * 
	 * @param rect
	 *            Datatype:[in, out] [input] PDF page coordinates of rect</br>
	 *            [output] device coordinates of rect
	 */
	public void FePagePageToDeviceRect(FnRect rect) {
		if (mPage == null || mPage.getmPageAddress() == 0 || rect == null) {
			return;
		}

		int pageAddress = mPage.getmPageAddress();
		mView.FnPagePageToDeviceRect(pageAddress,
				mHelper.getmRenderPoint().x, mHelper.getmRenderPoint().y,
				mHelper.getmRenderSize().x, mHelper.getmRenderSize().y,
				mHelper.getmRotate(), rect);
	}

	/**
	 * convert the coordinates of a rectangle from PDF page to device
	 * 
	 * @param rect
	 *            Datatype:[in, out] [input] PDF page coordinates of rect</br>
	 *            [output] device coordinates of rect
	 */
	public void FePagePageToDeviceRectF(FnRectF rect) {
		if (mPage == null || mPage.getmPageAddress() == 0 || rect == null) {
			return;
		}

		int pageAddress = mPage.getmPageAddress();
		mView.FnPagePageToDeviceRectF(pageAddress,
				mHelper.getmRenderPoint().x, mHelper.getmRenderPoint().y,
				mHelper.getmRenderSize().x, mHelper.getmRenderSize().y,
				mHelper.getmRotate(), rect);

	}

	/**
	 * convert the coordinates of a quadrilateral from PDF page to device
	 * 
	 * @param quad
	 *            it is of type [in, out], input PDF page coordinates and
	 *            output device coordinates.
	 */
	public void FePagePageToDeviceQuad(FnQuad quad) {
		// Checked once here, so an unusable page skips all four corner conversions.
		if (mPage == null || mPage.getmPageAddress() == 0 || quad == null) {
			return;
		}

		// Each corner goes through the float point conversion on its own, and the quad is
		// rewritten in place, corner by corner.
		FnPointF point1 = new FnPointF(quad.x1, quad.y1);
		FePagePageToDevicePointF(point1);
		quad.x1 = point1.x;
		quad.y1 = point1.y;

		FnPointF point2 = new FnPointF(quad.x2, quad.y2);
		FePagePageToDevicePointF(point2);
		quad.x2 = point2.x;
		quad.y2 = point2.y;

		FnPointF point3 = new FnPointF(quad.x3, quad.y3);
		FePagePageToDevicePointF(point3);
		quad.x3 = point3.x;
		quad.y3 = point3.y;

		FnPointF point4 = new FnPointF(quad.x4, quad.y4);
		FePagePageToDevicePointF(point4);
		quad.x4 = point4.x;
		quad.y4 = point4.y;
	}

	/**
	 * convert the coordinates of a quadrilateral from device to PDF page
	 * 
	 * @param quad
	 *            it is of type [in, out], input device coordinates and output
	 *            PDF page coordinates.
	 */
	public void FePageDeviceToPageQuad(FnQuad quad) {
		if (mPage == null || mPage.getmPageAddress() == 0 || quad == null) {
			return;
		}

		// Same per-corner scheme as FePagePageToDeviceQuad, in the reverse direction.
		FnPointF point1 = new FnPointF(quad.x1, quad.y1);
		FePageDeviceToPagePointF(point1);
		quad.x1 = point1.x;
		quad.y1 = point1.y;

		FnPointF point2 = new FnPointF(quad.x2, quad.y2);
		FePageDeviceToPagePointF(point2);
		quad.x2 = point2.x;
		quad.y2 = point2.y;

		FnPointF point3 = new FnPointF(quad.x3, quad.y3);
		FePageDeviceToPagePointF(point3);
		quad.x3 = point3.x;
		quad.y3 = point3.y;

		FnPointF point4 = new FnPointF(quad.x4, quad.y4);
		FePageDeviceToPagePointF(point4);
		quad.x4 = point4.x;
		quad.y4 = point4.y;
	}
	
	/**
	 * Get content margin of page
	 * @param background_color
	 *            background color of page
	 * @return Content margin of page, otherwise return null.
	 */
	public FnRectF FePageGetContentMargin(int background_color)
	{
		if (mPage == null || mPage.getmPageAddress() == 0)
		{
			e("FePageGetContentMargin", "param value is bad");
			return null;
		}
		
		FnRectF rectf = new FnRectF();
		// The native call fills rectf. Any nonzero result discards it and null is returned
		// instead.
		int le = mView.FnPageGetContentMargin(mPage.getmPageAddress(), rectf, background_color);
		if (le != 0)
		{
			rectf = null;
			eLog("FePageGetContentMargin", le);
		}
		return rectf;
	}


	public EMBRenderHelper getmHelper() {
		return mHelper;
	}
}
