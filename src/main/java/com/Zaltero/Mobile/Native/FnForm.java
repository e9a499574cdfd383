/*
 * Declares the JNI entry points for interactive form filling and for form fields. The mouse, key,
 * focus and draw calls all take a formFillEnv handle first, the same handle that
 * FnDocFormExitFillEnviroument takes. Pointer events add a page and a pair of double coordinates.
 * Field calls work on int field handles and return types and flags as long and values and names as
 * String. The constants give codes for additional actions, field types and cursor shapes, and
 * getInstance hands out one shared instance.
 */
package com.Zaltero.Mobile.Native;

/**
 * class for all Form api
 */
public class FnForm {
	
	/**
	 * Document additional-action codes run 0x10 to 0x14, so they never collide with the page codes
	 * 0 and 1 below.
	 */
	public static final int FPDFDOC_AACTION_WC  = 0x10;
	public static final int FPDFDOC_AACTION_WS  = 0x11;
	public static final int FPDFDOC_AACTION_DS  = 0x12;
	public static final int FPDFDOC_AACTION_WP  = 0x13;
	public static final int FPDFDOC_AACTION_DP  = 0x14;
	
	public static final int FPDFPAGE_AACTION_OPEN   = 0;
	public static final int FPDFPAGE_AACTION_CLOSE  = 1;
	
	/**
	 * Field type codes 0 to 6; FnFormFieldGetFieldType returns a long, and Java widens these ints
	 * when comparing, so no cast is needed.
	 */
	public static final int FPDF_FORMFIELD_UNKNOWN = 0; 
	public static final int FPDF_FORMFIELD_PUSHBUTTON = 1;
	public static final int FPDF_FORMFIELD_CHECKBOX = 2;
	public static final int FPDF_FORMFIELD_RADIOBUTTON = 3;
	public static final int FPDF_FORMFIELD_COMBOBOX = 4; 
	public static final int FPDF_FORMFIELD_LISTBOX = 5;
	public static final int FPDF_FORMFIELD_TEXTFIELD = 6;
	
	/**
	 * Cursor shape codes 0 to 5 reuse the same small numbers as the field types and are told apart
	 * only by where they are used.
	 */
	public static final int FS_CURSOR_ARROW = 0;
	public static final int FS_CURSOR_NESW = 1;
	public static final int FS_CURSOR_NWSE = 2;
	public static final int FS_CURSOR_VBEAM = 3;
	public static final int FS_CURSOR_HBEAM = 4;
	public static final int FS_CURSOR_HAND = 5;
	
	private static FnForm mForm = null;

	private FnForm() {

	}

	/**
	 * Synchronized lazy creation: the first call builds the instance and every later call returns
	 * it.
	 */
	public static synchronized FnForm getInstance() {
		if (mForm == null) {
			mForm = new FnForm();
		}

		return mForm;
	}

	// Form
	public native int FnDocFormInitFillEnviroument(int docID);

	public native int FnDocFormExitFillEnviroument(int formFillEnv);

	public native int FnFormFillOnLButtonDown(int formFillEnv, int page, int i, double x, double y);

	public native int FnFormFillOnLButtonDblClk(int formFillEnv, int page, int i, double x, double y);

	/**
	 * The wheel event takes two extra doubles after the event point, giving seven arguments in
	 * all.
	 */
	public native int FnFormFillOnMouseWheel(int formFillEnv, int page, int i, double x, double y,
			double clickPointX, double clickPointY);

	public native int FnFormFillOnLButtonUp(int formFillEnv, int page, int i, double x, double y);

	public native int FnFormFillOnRButtonDown(int formFillEnv, int page, int i, double x, double y);

	public native int FnFormFillOnRButtonUp(int formFillEnv, int page, int i, double x, double y);

	public native int FnFormFillOnRButtonDblClk(int formFillEnv, int page, int i, double x,
			double y);

	public native int FnFormFillOnMouseMove(int formFillEnv, int page, int i, double x, double y);

	public native int FnFormFillOnSetFocus(int formFillEnv, int page);

	public native int FnFormFillOnKillFocus(int formFillEnv);

	/**
	 * Takes width and height, then the colour as three separate int channels, rather than the
	 * packed long used by FnFormFillSetFormFieldHighlightColor.
	 */
	public native int FnFormFillDraw(int formFillEnv, int page, int root_id, int width, int height,
			int i, int red, int green, int blue);

	public native int FnFormFillOnChar(int formFillEnv, int page, int nChar, int nFlags);

	public native int FnFormFillOnKeyDown(int formFillEnv, int page, int nKeyCode, int nFlags);

	public native int FnFormFillOnKeyUp(int formFillEnv, int page, int nKeyCode, int nFlags);

	// Form Field
	public native int FnFormFillOnAfterLoadPage(int root_id, int page_id);

	public native int FnFormFillOnBeforeClosePage(int root_id, int page_id);

	/**
	 * Highlight colour is passed as a long, while alpha is set separately as an int.
	 */
	public native int FnFormFillSetFormFieldHighlightColor(int root_id, int page_id, long sql);

	public native int FnFormFillSetFormFieldHighlightAlpha(int root_id, int alpha);

	public native int FnFormFillRemoveFormFieldHighlight(int root_id);

	public native int FnFormFillRunJS(int root_id, String page_id);

	public native int FnFormFillDoDocumentJSAction(int doc_id);

	public native int FnFormFillDoDocumentAAction(int doc_id, int root_id);

	public native int FnFormFillDoDocumentOpenAction(int root_id);

	public native int FnFormFillDoPageAAction(int doc_id, int page, int i);

	public native int FnFormFillHasFormFieldAtPoint(int docID, int length, double x, double y);

	public native void FnFormReleaseInterForm(int docID);

	// Form Field
	public native int FnFormCreateInterForm(int docID, int length);

	public native int FnFormGetField(int docID, int length, String name);

	public native int FnFormCountFields(int form, String name);

	/**
	 * Type and flags come back as long, so callers compare or mask them as long values.
	 */
	public native long FnFormFieldGetFieldType(int formField);

	public native long FnFormFieldGetFieldFlags(int field);

	public native int FnFormFieldSetValue(int field, String val, int notify);

	public native String FnFormFieldGetValue(int field);

	public native String FnFormFieldGetFullName(int field);

	public native int FnFormFieldExportToXML(int docID, String value);

	public native int FnFormFieldImportFromXML(int docID, String value);

	public native int FnFormFillUpdateForm(int docID);
}
