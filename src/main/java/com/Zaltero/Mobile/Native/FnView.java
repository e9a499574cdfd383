/*
 * Declares native page-size, rendering, coordinate-conversion and font calls, reached through a
 * lazily created singleton; the Java side only forwards arguments. Pages, renderers, bitmaps and
 * fonts pass as int handles. Results come back as an int return code or through a caller-supplied
 * bean such as FnPointF, FnRectF or a receiver object. Rendering is split into a Start call and
 * Continue calls that take a renderer handle.
 */
package com.Zaltero.Mobile.Native;

import com.Zaltero.Mobile.Native.Bean.FnMatrix;
import com.Zaltero.Mobile.Native.Bean.FnPoint;
import com.Zaltero.Mobile.Native.Bean.FnPointF;
import com.Zaltero.Mobile.Native.Bean.FnReceiver;
import com.Zaltero.Mobile.Native.Bean.FnReceiverlong;
import com.Zaltero.Mobile.Native.Bean.FnRect;
import com.Zaltero.Mobile.Native.Bean.FnRectF;

public class FnView {
	/* PDFEMB_RENDERFLAGS contstants */
	/* You should transfer FPDFEMB_ANNOT and FPDFEMB_BGR_STRIPE to target bitmap */
	public static final int FPDFEMB_ANNOT = 1;
	/* as rendering options flags */
	public static final int FPDFEMB_LCD_TEXT = 2;
	/**
	 * The flags are distinct bits (1, 2, 4), so they can be ORed into renderFlag; for example,
	 * FPDFEMB_ANNOT | FPDFEMB_BGR_STRIPE gives 5.
	 */
	public static final int FPDFEMB_BGR_STRIPE = 4;

	/* Singleton FnView instance */
	private FnView() {
	}

	private static FnView mView;

	/**
	 * Get singleton FnView instance
	 */
	public static synchronized FnView getInstance() {
		// Because the method is synchronized, the null check and the creation happen together, so
		// two threads calling first still share one instance.
		return (mView == null) ? (mView = new FnView()) : mView;
	}

	public native int FnPageGetSize(int hPage, FnPointF size);
	public native int FnPageGetBBox(int hPage, FnRectF rect);
	public native int FnPageGetContentMargin(int hPage, FnRectF rect, int dpi);
	public native int FnRenderPageSetOptions(int hRenderer, int nColorFlag, int nColorMode, int mainColor);
	/**
	 * offsetX, offsetY, sizeX, sizeY and rotate recur in the same order in the conversion methods
	 * below.
	 */
	public native int FnRenderPageStart(int hPage, int hDIB, int offsetX, int offsetY, int sizeX, int sizeY, int rotate, int renderFlag,
		 FnRect rectClip, boolean bInThumb);
	public native int FnRenderPageContinue(int hRenderer, boolean bPrinting);
	public native int FnRenderPageCancel(int hRenderer);
	/**
	 * Each conversion has an int form (FnPoint, FnRect) and a float form (FnPointF, FnRectF). The
	 * bean is passed by reference, so native code can read and overwrite its fields.
	 */
	public native int FnPageDeviceToPagePoint(int hPage, int offsetX, int offsetY, int sizeX, int sizeY, int rotate, FnPoint point);
	public native int FnPageDeviceToPageRect(int hPage, int offsetX, int offsetY, int sizeX, int sizeY, int rotate, FnRect rect);
	public native int FnPagePageToDevicePoint(int hPage, int offsetX, int offsetY, int sizeX, int sizeY, int rotate, FnPoint point);
	public native int FnPagePageToDeviceRect(int hPage, int offsetX, int offsetY, int sizeX, int sizeY, int rotate, FnRect rect);
	public native int FnPageDeviceToPagePointF(int hPage, int offsetX, int offsetY, int sizeX, int sizeY, int rotate, FnPointF point);
	public native int FnPageDeviceToPageRectF(int hPage, int offsetX, int offsetY, int sizeX, int sizeY, int rotate, FnRectF rect);
	public native int FnPagePageToDevicePointF(int hPage, int offsetX, int offsetY, int sizeX, int sizeY, int rotate, FnPointF point);
	public native int FnPagePageToDeviceRectF(int hPage, int offsetX, int offsetY, int sizeX, int sizeY, int rotate, FnRectF rect);
	public native int FnRenderPageGetRenderProgress(int hRenderer);
	/**
	 * The QuickDraw pair follows the same Start and Continue pattern, but takes no clip rectangle.
	 */
	public native int FnRenderPageStartQuickDraw(int hPage, int hDIB, int offsetX, int offsetY, int sizeX, int sizeY, int rotate, int renderFlag, boolean bInThumb);
	public native int FnRenderPageContinueQuickDraw(int hRenderer, boolean bPrinting);
	/**
	 * Takes no page or renderer handle.
	 */
	public native int FnRenderPageSetHalftoneLimit(int limitSize);
	/* Font handling used for glyph and text output */
	public native int FnFontOpenStandardFont(int fontid, FnReceiver receiver);
	public native int FnFontOpenFileFont(String name, FnReceiver receiver);
	public native int FnFontCloseFont(int hFont);
	/**
	 * FnReceiverlong carries a long result, just as FnReceiver carries an int one.
	 */
	public native int FnFontGetGlyphIndex(int font, int fvw, long n, FnReceiverlong n2);
	public native int FnFontGetGlyphWidth(int font, int gtype, FnReceiverlong longW);
	public native int FnFontGetGlyphBitmapBearing(int fontDanglingProxy, int gIndex, FnMatrix mat, int matSize, FnPoint point);
	/**
	 * Text and glyph output take the target bitmap as an int handle, an FnMatrix of int
	 * coefficients and a long color.
	 */
	public native int FnFontOutputText(int bitmap, int font, int ntype, int i, int j, FnMatrix mat, String text, long fcolor);
	public native int FnFontOutputGlyph(int bitmap, int font, int ntype, int i, int j, FnMatrix mat, int i2, long fcolor);
}
