package com.Zaltero.Mobile.Native;

import com.Zaltero.Mobile.Native.Bean.FnLine;
import com.Zaltero.Mobile.Native.Bean.FnPointF;
import com.Zaltero.Mobile.Native.Bean.FnQuad;
import com.Zaltero.Mobile.Native.Bean.FnReceiver;
import com.Zaltero.Mobile.Native.Bean.FnRectF;

/**
 * it is about annotations.
 *
 */
public class FnAnnotation {
	
	/**
	 * note anno style
	 */
	public static final int FPDFEMB_ANNOT_NOTE = 1;
	
	/**
	 * highlight anno style
	 */
	public static final int FPDFEMB_ANNOT_HIGHLIGHT = 2;
	
	/**
	 * pencil anno style
	 */
	public static final int FPDFEMB_ANNOT_PENCIL = 4;

	/**
	 * unknow anno style
	 */
	public static final int FPDFEMB_ANNOT_UNKNOWN = 0;
	
	/**
	 * get anno info type
	 */
	/* Annotation type. ie: FPDFEMB_ANNOT_NOTE, FPDFEMB_ANNOT_HIGHLIGHT, FPDFEMB_ANNOT_PENCIL */
	public static final int FPDFEMB_ANNOTINFO_TYPE = 1;
	/* Annotation author */
	public static final int FPDFEMB_ANNOTINFO_AUTHOR = 2;
	/* Annotation area */
	public static final int FPDFEMB_ANNOTINFO_RECT = 3;
	/* Content of note */
	public static final int FPDFEMB_ANNOTINFO_CONTENTS = 4;
	/* Annotation color */
	public static final int FPDFEMB_ANNOTINFO_COLOR = 5;
	/* Annotation opacity */
	public static final int FPDFEMB_ANNOTINFO_OPACITY = 6;
	/* Line width of pencil annotation */
	public static final int FPDFEMB_ANNOTINFO_LINEWIDTH = 7;
	
	/**
	 * auto zoom type when changing page
	 */
	public static final int FPDF_ZOOM_NONE = 0;
	/* zoom by a float factor */
	public static final int FPDF_ZOOM_FACTOR = 1;
	/**
	 * Zoom modes are consecutive values, not bit flags, so pass exactly one as zoom_mode to
	 * FnAnnotAddDocLink or FnAnnotAddPageLink. Those methods read fft only with FPDF_ZOOM_FACTOR
	 * and viewRect only with FPDF_ZOOM_FITRECT.
	 */
	public static final int FPDF_ZOOM_FITPAGE = 2;
	public static final int FPDF_ZOOM_FITWIDTH = 3;
	public static final int FPDF_ZOOM_FITHEIGHT = 4;
	public static final int FPDF_ZOOM_FITRECT = 5;
	public static final int FPDF_ZOOM_FITCONTENT = 6;
	public static final int FPDF_ZOOM_FITCONTENTW = 7;
	public static final int FPDF_ZOOM_FITCONTENTH = 8;
	
	/**
	 * permission flag
	 */
	/* Print the document */
	public static final long FPDFEMB_PERMISSION_PRINT = 4L;
	/* Modify the contents of the document */
	public static final long FPDFEMB_PERMISSION_MODIFY = 8L;
	/* Copy or otherwise extract the textual content of the document */
	public static final long FPDFEMB_PERMISSION_EXTRACT = 16L;
	/* Fill form fields */
	public static final long FPDFEMB_PERMISSION_FILLFORM = 256L;
	/* Extract the text and graphics for accessibility */
	public static final long FPDFEMB_PERMISSION_EXTRACTACCESS = 512L;
	/* Assemble the document */
	public static final long FPDFEMB_PERMISSION_ASSEMBLE = 1024L;
	/* Print the document with high quality */
	public static final long FPDFEMB_PERMISSION_PRINT_HIGH = 2048L;
	/* Create or modify interactive form fields and annotations */
	public static final long FPDFEMB_PERMISSION_ANNOTFORM = 32L;
	
	/**
	 * doc save as flag
	 */
	/* save incrementally */
	public static final int FPDFEMB_SAVEAS_INCREMENTAL = 0x01;
	/* save without the original content history */
	public static final int FPDFEMB_SAVEAS_NOORIGINAL = 0x02;
	
	/**
	 * link
	 */
	public static final int FPDF_DEST_NONE = 0;
	/**
	 * Link destination kinds for link_type. FPDF_DEST_NONE above makes a link method add only the
	 * highlight. Page links carry dst_pageno, document links a title, and URL links a url.
	 * FPDF_ACTION_LAUNCH below continues this numbering at 4.
	 */
	public static final int FPDF_DEST_PAGE = 1;
	public static final int FPDF_DEST_DOC = 2;
	public static final int FPDF_DEST_URL = 3;
	
	/**
	 * action type
	 */
	public static final int FPDF_ACTION_LAUNCH = 4;
	
	/**
	 * stamp
	 */
	/* bmp format stamp image */
	public static final int FPDF_IMAGETYPE_BMP = 1;
	/* jpeg format stamp image */
	public static final int FPDF_IMAGETYPE_JPG = 2;
	/* png format stamp image */
	public static final int FPDF_IMAGETYPE_PNG = 3;
	
	/**
	 * Lazily created single instance. It holds no Java-side state; every native method here takes
	 * pages, annotations and bitmaps as plain int handles.
	 */
	private static FnAnnotation mAnno;
	
	/**
	 * Private, so instances come only from getInstance; the native methods are instance methods
	 * and need that object.
	 */
	private FnAnnotation() {
		
	}
	
	/**
	 * Singleton, thread safe
	 * @return FnAnnotation instance
	 */
	public static synchronized FnAnnotation getInstance() {
		// getInstance is synchronized on the class, so concurrent first calls still create only
		// one instance.
		if (mAnno == null) {
			mAnno = new FnAnnotation();
		}
		return mAnno;
	}
	
	/**
	 * get annotation count in page
	 * 
	 * @param page_handle Page handle.
	 * 
	 * @return Annotation count on success. 0 represent no annotation.
	 * <br>-1 if error occurred.
	 */
	public native int FnAnnotGetCount(int page_handle);
	
	/**
	 * get annotation on the position
	 * 
	 * @param page_handle Page handle.
	 * @param x			  Page position x in the page.
	 * @param y			  Page position y in the page.
	 * 
	 * @return	Annotation index on success. -1 represent no annotation.
	 */
	public native int FnAnnotGetIndexAtPos(int page_handle, float x, float y);
	
	/**
	 * get specified annotation pointer
	 * 
	 * @param page_handle		Page handle.
	 * @param anno_index		Annotation index specifies which annotation will be returned.
	 * @param anno_handle		[Output] Annotation handle.
	 * 
	 * @return 0 if success, -1 if error occurred.
	 * @see FnAnnotGetIndex
	 */
	public native int FnAnnotGet(int page_handle, int anno_index, FnReceiver anno_handle);
	
	/**
	 * get index of specified annotation
	 * 
	 * @param page_handle		Page handle.
	 * @param anno_handle		Annotation handle.
	 * @param anno_index		[Output] Annotation index in the page.
	 * 
	 * @return 0 if success, -1 if error occurred.
	 * @see FnAnnotGet
	 */
	public native int FnAnnotGetIndex(int page_handle, int anno_handle, FnReceiver anno_index);
	
	/**
	 * add FPDFEMB_ANNOT_NOTE
	 * 
	 * @param page_handle	Page handle.
	 * @param author		Author of the annotation.
	 * @param contents		Contents of the annotation.
	 * @param color			Annotation color.
	 * @param opacity		Annotation opacity.
	 * @param rect			Area of the annotation.
	 * 
	 * @return 0 if success, -1 if error occurred.
	 * 
	 * @see FnAnnotAddHighlight
	 * @see FnAnnotAddPencil
	 */
	public native int FnAnnotAddNote(int page_handle, String author, String contents, int color, int opacity, FnRectF rect);
	
	/**
	 * add FPDFEMB_ANNOT_HIGHLIGHT
	 * 
	 * @param page_handle	Page handle.
	 * @param author		Author of the annotation.
	 * @param color			Annotation color.
	 * @param opacity		Annotation opacity.
	 * @param quads			array of quad which represent type FnQuad.
	 * 
	 * @return 0 if success, -1 if error occurred.
	 * 
	 * @see FnAnnotAddNote
	 * @see FnAnnotAddPencil
	 */
	public native int FnAnnotAddHighlight(int page_handle, String author, int color, int opacity, FnQuad[] quads);
	
	/**
	 * add FPDFEMB_ANNOT_PENCIL
	 * 
	 * @param page_handle	Page handle.
	 * @param lines			array of line which represent type FnLine.
	 * @param author		Author of the annotation.
	 * @param color			Annotation color.
	 * @param opacity		Annotation opacity.
	 * @param line_width	Line width.
	 * @param flags			Annotation flags.
	 * 
	 * @return 0 if success, -1 if error occurred.
	 * 
	 * @see FnAnnotAddNote
	 * @see FnAnnotAddHighlight
	 */
	public native int FnAnnotAddPencil(int page_handle, FnLine[] lines, String author, int color, int opacity, int line_width, int flags);
	
	/**
	 * delete specified annotation
	 * 
	 * @param page_handle	Page handle.
	 * @param anno_index	Annotation index specifies which annotation will be deleted.
	 * 
	 * @return 0 if success, -1 if error occurred.
	 */
	public native int FnAnnotDelete(int page_handle, int anno_index);
	
	/**
	 * start render annotations in the page on the DIB buffer
	 * 
	 * @param page_handle			Page handle.
	 * @param start_x				Horizontal offset of the starting point, in device coordinates.
	 * @param start_y				Vertical offset of the starting point, in device coordinates.
	 * @param total_size_x			Width of the area to be render, in pixels.
	 * @param total_size_y			Height of the area to be render, in pixels.
	 * @param rotate				Page rotate degree. eg: 0, 90, 180 or 270.
	 * @param flags					Setting for rendering options of annotation.
	 * @param clip					Bounding box applied to the render source, in device coordinates.
	 * @param dib_handle			Handle to the device independent bitmap (as the output buffer).
	 * @param anno_indexes			Array of annotation indexes in same page.
	 * @param invalid_rect			Refresh region of rendering.
	 * @param is_render_pause		Pause flag of the render; a paused render is resumed with FnAnnotContinueRender.
	 * 
     * @return 0 if success, or an error code.
	 */
	public native int FnAnnotStartRender(int page_handle, int start_x, int start_y, int total_size_x, int total_size_y, int rotate, int flags, int clip, int dib_handle, int[] anno_indexes, FnRectF invalid_rect, boolean is_render_pause);
	
	/**
	 * continue render on the DIB buffer
	 *
	 * @param page_handle			Page handle.
	 * @param is_render_pause		Pause flag of the render.
	 *
	 * @return 0 if success, or an error code.
	 */
	public native int FnAnnotContinueRender(int page_handle, boolean is_render_pause);

	/**
	 * start render an annotation in the page on the DIB buffer.
	 *
	 * @param page_handle			Page handle.
	 * @param start_x				Horizontal offset of the starting point, in device coordinates.
	 * @param start_y				Vertical offset of the starting point, in device coordinates.
	 * @param total_size_x			Width of the area to be render, in pixels.
	 * @param total_size_y			Height of the area to be render, in pixels.
	 * @param rotate				Page rotate degree. eg: 0, 90, 180 or 270.
	 * @param flags					Setting for rendering options of annotation.
	 * @param clip					Bounding box applied to the render source, in device coordinates.
	 * @param dib_handle			Handle to the device independent bitmap (as the output buffer).
	 * @param anno_index			Annotation index.
	 * @param invalid_rect			Refresh region of rendering.
	 * @param is_render_pause		Pause flag of the render; a paused render is resumed with FnAnnotContinueRender.
	 *
     * @return 0 if success, or an error code.
	 */
	public native int FnAnnotStartRenderAnAnnot(int page_handle, int start_x, int start_y, int total_size_x, int total_size_y, int rotate, int flags, int clip, int dib_handle, int anno_index, FnRectF invalid_rect, boolean is_render_pause);

	/**
	 * set anno rect info
	 * 
	 * @param anno_handle	Annotation handle.
	 * @param type			Annotation information type (constants begin with FPDFEMB_ANNOTINFO_XXX).
	 * @param hlight_index	Index of highlight.
	 * @param rect			Annotation rect.
	 * 
	 * @return 0 if success, -1 if error occurred.
	 * 
	 * @see FnAnnotGetRectInfo
	 */
	public native int FnAnnotSetRectInfo(int anno_handle, int type, int hlight_index, FnRectF rect);
	
	/**
	 * set anno long info
	 * 
	 * @param anno_handle	Annotation handle.
	 * @param type			Annotation information type (constants begin with FPDFEMB_ANNOTINFO_XXX).
	 * @param hlight_index	Index of highlight.
	 * @param info			Annotation long info.
	 * 
	 * @return 0 if success, -1 if error occurred.
	 * 
	 * @see FnAnnotGetLongInfo
	 */
	public native int FnAnnotSetLongInfo(int anno_handle, int type, int hlight_index, long info);
	
	/**
	 * set anno int info
	 * 
	 * @param anno_handle	Annotation handle.
	 * @param type			Annotation information type (constants begin with FPDFEMB_ANNOTINFO_XXX).
	 * @param hlight_index	Index of highlight.
	 * @param info			Annotation integer info.
	 * 
	 * @return 0 if success, -1 if error occurred.
	 * 
	 * @see FnAnnotGetIntInfo
	 */
	public native int FnAnnotSetIntInfo(int anno_handle, int type, int hlight_index, int info);
	
	/**
	 * set anno string info
	 * 
	 * @param anno_handle	Annotation handle.
	 * @param type			Annotation information type (constants begin with FPDFEMB_ANNOTINFO_XXX).
	 * @param hlight_index	Index of highlight.
	 * @param info			Annotation string info.
	 * 
	 * @return 0 if success, -1 if error occurred.
	 * 
	 * @see FnAnnotGetStringInfo
	 */
	public native int FnAnnotSetStringInfo(int anno_handle, int type, int hlight_index, String info);
	
	/**
	 * get anno rect info
	 * 
	 * @param anno_handle	Annotation handle.
	 * @param type			Annotation information type (constants begin with FPDFEMB_ANNOTINFO_XXX).
	 * @param hlight_index	Index of highlight.
	 * @param rect			An output parameter of type FnRectF.
	 * 
	 * @return 0 if success, -1 if error occurred.
	 * 
	 * @see FnAnnotSetRectInfo
	 */
	public native int FnAnnotGetRectInfo(int anno_handle, int type, int hlight_index, FnRectF rect);
	
	/**
	 * get anno long info
	 * 
	 * @param anno_handle	Annotation handle.
	 * @param type			Annotation information type (constants begin with FPDFEMB_ANNOTINFO_XXX).
	 * @param hlight_index	Index of highlight.
	 * 
	 * @return	annotation long info.
	 * 
	 * @see FnAnnotSetLongInfo
	 */
	public native long FnAnnotGetLongInfo(int anno_handle, int type, int hlight_index);
	/**
	 * get anno int info
	 * 
	 * @param anno_handle	Annotation handle.
	 * @param type			Annotation information type (constants begin with FPDFEMB_ANNOTINFO_XXX).
	 * @param hlight_index	Index of highlight.
	 * 
	 * @return	annotation integer info.
	 * 
	 * @see FnAnnotSetIntInfo
	 */
	public native int FnAnnotGetIntInfo(int anno_handle, int type, int hlight_index);
	
	/**
	 * get anno string info
	 * 
	 * @param anno_handle	Annotation handle.
	 * @param type			Annotation information type (constants begin with FPDFEMB_ANNOTINFO_XXX).
	 * @param hlight_index	Index of highlight.
	 * 
	 * @return	annotation string info.
	 * 
	 * @see FnAnnotSetStringInfo
	 */
	public native String FnAnnotGetStringInfo(int anno_handle, int type, int hlight_index);
	
	/**
	 * get doc link count
	 * 
	 * @param page_handle	Page handle.
	 * 
	 * @return	link count in page.
	 */
	public native int FnAnnotGetLinkCount(int page_handle);
	
	/**
	 * get specified doc link
	 * 
	 * @param page_handle		Page handle.
	 * @param link_index 		Index of link in the page. Range from 0 to (FnAnnotGetLinkCount - 1).
	 * @param link_handle 	[Output] Link handle.
	 * 
	 * @return 0 if success, or an error code.
	 */
	public native int FnAnnotGetLink(int page_handle, int link_index, FnReceiver link_handle);
	
	/**
	 * get action info of specified annotation.
	 * 
	 * @param page_handle		Page handle.
	 * @param link_index 		Index of link in the page. Range from 0 to (FnAnnotGetLinkCount - 1).
	 * @param act_handle 	[Output] Action handle.
	 * 
	 * @return 0 if success, -1 if error occurred.
	 */
	public native int FnAnnotGetLinkAction(int page_handle, int link_index, FnReceiver act_handle);
	
	/**
	 * get area count of specified anno
	 * 
	 * @param page_handle		Page handle.
	 * @param link_index 		Index of link in the page. Range from 0 to (FnAnnotGetLinkCount - 1).
	 * 
	 * @return	area count of anno.
	 */
	public native int FnAnnotGetLinkAreaCount(int page_handle, int link_index);
	
	/**
	 * get link area
	 * 
	 * @param page_handle 			Page handle.
	 * @param link_index 			Index of link in the page. Range from 0 to (FnAnnotGetLinkCount - 1).
	 * @param area_index 			Index of area. Range from 0 to (FnAnnotGetLinkAreaCount - 1).
	 * @param points 		Array storing points of the polygon.
	 * 
	 * @return 0 if success, -1 if error occurred.
	 */
	public native int FnAnnotGetLinkGetArea(int page_handle, int link_index, int area_index, FnPointF[] points);
	
	/**
	 * add document link included highlight link
	 * 
	 * @param page_handle		Page handle.
	 * @param author			Author of the link.
	 * @param color				Annotation color.
	 * @param opacity			Annotation opacity.
	 * @param rect				Active area of the annotation.
	 * @param quad				Bounding box of the highlight link.
	 * @param link_type			If the value is FPDF_DEST_NONE, then just highlight link.
	 * @param title				Link title.
	 * @param dest_type			Document target type.
	 * @param zoom_mode			Auto zoom when open the destination file.
	 * @param fft				Zoom factor when the zoom mode is FPDF_ZOOM_FACTOR.
	 * @param viewRect			View range when the zoom mode is FPDF_ZOOM_FITRECT.
	 *
	 * @return 0 if success, -1 if error occurred.
	 * @see FnAnnotAddPageLink
	 * @see FnAnnotAddUrlLink
	 * @see FnAnnotAddNoneLink
 	 * @see FnAnnotAddLaunchActionLink
 	 */
	public native int FnAnnotAddDocLink(int page_handle, String author, int color, int opacity, FnRectF rect, FnQuad quad,
			int link_type, String title, int dest_type, int zoom_mode, float fft, FnRectF viewRect);
	
	/**
	 * add page link included highlight link
	 * 
	 * @param page_handle		Page handle.
	 * @param author			Author of the link.
	 * @param color				Annotation color.
	 * @param opacity			Annotation opacity.
	 * @param rect				Active area of the annotation.
	 * @param quad				Bounding box of the highlight link.
	 * @param link_type			If the value is FPDF_DEST_NONE, then just highlight link.
	 * @param dst_pageno		The target page number when link_type is page link.
	 * @param zoom_mode			Auto zoom when open the destination file.
	 * @param fft				Zoom factor when the zoom mode is FPDF_ZOOM_FACTOR.
	 * @param viewRect			View range when the zoom mode is FPDF_ZOOM_FITRECT.
	 *
	 * @return 0 if success, -1 if error occurred.	
	 * @see FnAnnotAddDocLink
	 * @see FnAnnotAddUrlLink
	 * @see FnAnnotAddNoneLink
 	 * @see FnAnnotAddLaunchActionLink
	 */
	public native int FnAnnotAddPageLink(int page_handle, String author, int color, int opacity, FnRectF rect, FnQuad quad,
			int link_type, int dst_pageno, int zoom_mode, float fft, FnRectF viewRect);
	
	/**
	 * add URL link to specified weblink.
	 * 
	 * @param page_handle		Page handle.
	 * @param author			Author of the link.
	 * @param color				Annotation color.
	 * @param opacity			Annotation opacity.
	 * @param rect				Active area of the annotation.
	 * @param quad				Bounding box of the highlight link.
	 * @param link_type			If the value is FPDF_DEST_NONE, then just highlight link.
	 * @param url				Text string to describe external web page.
	 * 
	 * @return 0 if success, -1 if error occurred.
	 * @see FnAnnotAddDocLink
	 * @see FnAnnotAddPageLink
	 * @see FnAnnotAddNoneLink
 	 * @see FnAnnotAddLaunchActionLink
	 */
	public native int FnAnnotAddUrlLink(int page_handle, String author, int color, int opacity, FnRectF rect, FnQuad quad,
			int link_type, String url);
	
	/**
	 * add specific link
	 * 
	 * @param page_handle		Page handle.
	 * @param author			Author of the link.
	 * @param color				Annotation color.
	 * @param opacity			Annotation opacity.
	 * @param rect				Active area of the annotation.
	 * @param quad				Bounding box of the highlight link.
	 * @param link_type			If the value is FPDF_DEST_NONE, then just highlight link.
	 * 
	 * @return 0 if success, -1 if error occurred.	
	 * @see FnAnnotAddDocLink
	 * @see FnAnnotAddPageLink
	 * @see FnAnnotAddUrlLink
 	 * @see FnAnnotAddLaunchActionLink
	 */
	public native int FnAnnotAddNoneLink(int page_handle, String author, int color, int opacity, FnRectF rect, FnQuad quad,
			int link_type);
	
	/**
	 * add launch action link
	 * 
	 * @param page_handle		Page handle.
	 * @param author			Author of the link.
	 * @param color				Annotation color.
	 * @param opacity			Annotation opacity.
	 * @param rect				Active area of the annotation.
	 * @param quad				Bounding box of the highlight link.
	 * @param link_type			If the value is FPDF_DEST_NONE, then just highlight link.
	 * @param open_type			The open type of the destination file.
	 * @param filepath			The full file path of destination file.
	 * 
	 * @return 0 if success, -1 if error occurred.	
	 * @see FnAnnotAddDocLink
	 * @see FnAnnotAddPageLink
	 * @see FnAnnotAddUrlLink
	 * @see FnAnnotAddNoneLink
	 */
	public native int FnAnnotAddLaunchActionLink(int page_handle, String author, int color, int opacity, FnRectF rect, FnQuad quad,
			int link_type, int open_type, String filepath);
	
	/**
	 * add normal stamp annotation
	 * 
	 * @param page_handle		Page handle.
	 * @param author			Author of the annotation.
	 * @param color				Annotation color.
	 * @param opacity			Annotation opacity.
	 * @param rect				Active area of the stamp.
	 * @param filepath			Full file path(or name of the image).
	 * @param image_type		The image type, values ranging from FPDF_IMAGETYPE_BMP to FPDF_IMAGETYPE_PNG.
	 * 
	 * @return 0 if success, -1 if error occurred.
	 */
	public native int FnAnnotAddStamp(int page_handle, String author, int color, int opacity, FnRectF rect, String filepath,
			int image_type, String contents);
	
	/**
	 * add file attachment notation
	 * 
	 * @param page_handle			Page handle.
	 * @param author				Author of the annotation.
	 * @param color					Annotation color.
	 * @param opacity				Annotation opacity.
	 * @param flags					Annotation flags.
	 * @param rect					Active area of the annotation.
	 * @param filepath				Full file path of the attachment.
	 * @param contents				Contents of the annotation.
	 * 
	 * @return 0 if success, -1 if error occurred.
	 */
	public native int FnAnnotAddFileattachment(int page_handle, String author, int color, int opacity, int flags, FnRectF rect, 
			String filepath, String contents);
}
