/*
 * Declares the JNI entry points for building content: native methods that create and release
 * fonts, images, gradients, forms, patterns and pages, and that set styles and add paths, text,
 * images, forms and gradients on a context. Every object crosses the boundary as an int handle,
 * while the FnReceiver, FnPointF, FnRectF, FnMatrixF and gradient beans carry the other values in
 * and out. Each method returns an int, which callers can compare with the FnNative error codes.
 * Calling any method before the native library is linked throws UnsatisfiedLinkError. One shared
 * instance comes from getInstance.
 */
package com.Zaltero.Mobile.Native;

import com.Zaltero.Mobile.Native.Bean.FnGradientCompnt;
import com.Zaltero.Mobile.Native.Bean.FnGradientVertex;
import com.Zaltero.Mobile.Native.Bean.FnMatrixF;
import com.Zaltero.Mobile.Native.Bean.FnPointF;
import com.Zaltero.Mobile.Native.Bean.FnReceiver;
import com.Zaltero.Mobile.Native.Bean.FnRectF;

/**
 * class for all create api
 */
public class FnCreator {
	/**
	 * Holds the lazily created shared instance; it stays null until the first getInstance call.
	 */
	public static FnCreator mCreator;
	
	/**
	 * Line cap codes, numbered 0 to 2, for the int style argument of FnContextSetLineCap.
	 */
	public static final int FPDFEMB_LINECAP_BUTT = 0;
	public static final int FPDFEMB_LINECAP_ROUND = 1;
	public static final int FPDFEMB_LINECAP_SQUARE = 2;
	
	/**
	 * Line join codes restart at 0, so a join code and a cap code with the same number are told
	 * apart only by which setter receives them.
	 */
	public static final int FPDFEMB_LINEJOIN_MITER = 0;
	public static final int FPDFEMB_LINEJOIN_ROUND = 1;
	public static final int FPDFEMB_LINEJOIN_BEVEL = 2;
	
	/**
	 * Text rendering codes; fill-and-stroke is its own value 2, not a bit combination of 0 and 1.
	 */
	public static final int FPDFEMB_TEXTRENDERING_FILL = 0;
	public static final int FPDFEMB_TEXTRENDERING_STROKE = 1;
	public static final int FPDFEMB_TEXTRENDERING_FILLSTROKE = 2;

	/**
	 * Synchronized so that two threads calling at once cannot both see null and build two
	 * instances; after the first call every call returns the same object.
	 */
	public static synchronized FnCreator getInstance() {
		if (mCreator == null) {
			mCreator = new FnCreator();
		}

		return mCreator;
	}

	// embeddedfont
	public native int FnCreateEmbeddedFont(int doc_id, int nCharset, String path,
			FnReceiver receiver);
	public native int FnCreateSubEmbeddedFont(int doc_id, int font_id, String charSet,
			FnReceiver receiver);
	public native int FnGenerateSubEmbeddedFontContent(int doc_id, int font_id);
	
	// image
	public native int FnStartCreateImage(int doc_id, int width, String height,
			FnReceiver image_id, boolean jPEGQuality);
	/**
	 * Takes the same doc_id as FnStartCreateImage plus an interval and a bCancel flag.
	 */
	public native int FnContinueCreateImage(int doc_id, int interv, boolean bCancel);
	public native int FnReleaseImage(int image_id);
	
	// shading
	public native int FnCreateLinerGradient(int doc_id, FnPointF fnPointF,
			FnPointF fnPointFs, FnGradientCompnt fnGradientCompnt, int interv,
			FnReceiver gradient_id);
	public native int FnCreateRadialGradient(int doc_id, FnPointF fnPointF,
			float x, FnPointF fnPointFs, float y,
			FnGradientCompnt fnGradientCompnt, int interv,
			FnReceiver gradient_id);
	public native int FnCreateTriangleGradient(int doc_id,
			FnGradientVertex fnGradientVertex, int vex_count,
			FnReceiver gradient_id);
	public native int FnReleaseGradient(int pDoc_id);
	
	// standardfont
	public native int FnCreateStandardFont(int doc_id, int nFontIndex,
			FnReceiver fontID);
	public native int FnCreateSubstFont(int doc_id, String charSet,
			int nCharset, int nFlags, int nWeight, int nItalicAngle,
			boolean bMMType, FnReceiver fontID);
	public native int FnReleaseFont(int hSrc_id);
	
	// form
	public native int FnCreateForm(int document, int width, int height,
			FnReceiver receiver);
	public native int FnReleaseForm(int form);
	public native int FnGetFormContext(int form_id, FnReceiver context_id);

	// pattern
	public native int FnCreatePattern(int pDocument, int nPatternType,
			int rgb32Color, FnReceiver fPattern);
	public native int FnReleasePattern(int pPDoc);
	
	public native int FnGetPatternContext(int pPattern, FnReceiver FnReceiver);
	
	public native int FnDeletePage(int doc_id, int page_number);
	
	public native int FnGenerateFormContent(int form_id);
	
	/**
	 * Both matrix calls take an FnMatrixF: this one is named to concatenate onto the current
	 * matrix, while FnContextSetCMT is named to replace it.
	 */
	public native int FnContextConcatCMT(int hSrc_id, FnMatrixF fnMatrixF);
	public native int FnContextSetCMT(int hSrc_id, FnMatrixF fnMatrixF);
	
	/**
	 * Save and restore take only the context handle, so the state they work on is held on the
	 * native side.
	 */
	public native int FnContextSaveState(int hSrc_id);
	public native int FnContextRestoreState(int hSrc_id);
	public native int FnContextGetCMT(int hSrc_id, FnMatrixF fnMatrixF);
	
	public native int FnGeneratePageContent(int hSrc_id);
	
	//page
	public native int FnCreatePage(int nImport, int hSrc_id, float x,
			float height, FnReceiver fFnRef);
	public native int FnContextAppendPathAsClip(int hSrc_id);
	
	public native int FnGetPageContext(int hSrc_id, FnReceiver fnReceiver);
	public native int FnReleaseContext(int hSrc_id);
	
	//style set
	public native int FnContextSetFillAlpha(int hSrc_id, float alpha);
	public native int FnContextSetStrokeAlpha(int hSrc_id, float alpha);
	public native int FnContextSetLineCap(int hSrc_id, int fill_mode);
	public native int FnContextSetLineJoin(int hSrc_id, int stroker_id);
	public native int FnContextSetLineMiterLimit(int hSrc_id, float fill_mode);
	/**
	 * The dash pattern is a float array with an int offset alongside the line width.
	 */
	public native int FnContextSetLineDash(int hSrc_id, float width, float[] val,
			int nOffs);
	public native int FnContextSetLineWidth(int hSrc_id, float width);
	public native int FnContextSetFontSize(int hSrc_id, float size);
	public native int FnContextSetFont(int hSrc_id, int font);
	/**
	 * Fill and stroke colours are passed as three separate floats rather than a packed int, unlike
	 * FnCreatePattern, which takes one rgb32Color int.
	 */
	public native int FnContextSetFillColor(int hSrc_id, float x, float y, float z);
	public native int FnContextSetStrokeColor(int hSrc_id, float x, float y, float z);
	public native int FnContextSetFillPattern(int hSrc_id, int pPattern);
	public native int FnContextSetStrokePattern(int hSrc_id, int pPattern);
	public native int FnContextSetTextRenderingMode(int hSrc_id,
	int text_rending_mode);
	
	//graphic set
	public native int FnContextAddRect(int hSrc_id, FnRectF rectF);
	public native int FnContextAddEllipse(int hSrc_id, FnRectF rectF);
	public native int FnContextAddRoundRect(int hSrc_id, FnRectF rectF, float x,
			float y);
	public native int FnContextAddArc(int hSrc_id, FnRectF fnRectF, float x, float y,
			int rect);
	
	public native int FnContextClearClip(int hSrc_id);
	
	public native int FnContextAppendTextAsClip(int hSrc_id, float x, float y,
			String fMind);
	public native int FnGeneratePatternContent(int hSrc_id);
	
	public native int FnContextBeginPath(int hSrc_id);
	public native int FnContextMoveToPoint(int hSrc_id, float x, float y);
	public native int FnContextAddLineToPoint(int hSrc_id, float x, float y);
	
	/**
	 * Takes six floats after the handle, three x,y pairs for one cubic segment.
	 */
	public native int FnContextAddBezierToPoint(int hSrc_id, float x, float y,
			float z, float z_a, float cx, float cy);
	public native int FnContextClosePath(int hSrc_id);
	public native int FnContextFillPath(int hSrc_id);
	public native int FnContextStrokePath(int hSrc_id);
	
	public native int FnContextFillAndStrokePath(int hSrc_id);
	public native int FnContextDrawForm(int hSrc_id, FnRectF fnRectF, int root_id);
	
	
	//context draw
	public native int FnContextDrawText(int hSrc_id, float x, float y, String text_mind);
	/**
	 * Image and gradient draws take the same handle, rect and object id, but in a different order:
	 * FnContextDrawImage puts the id before the rect.
	 */
	public native int FnContextDrawImage(int hSrc_id, int root_id, FnRectF fnRectF);
	public native int FnContextDrawGradient(int hSrc_id, FnRectF fnRectF, int root_id);
	
	//get text size
	public native int FnContextGetTextExtentPoint(int hSrc_id, String text_mind, FnPointF fnPointF);
}
