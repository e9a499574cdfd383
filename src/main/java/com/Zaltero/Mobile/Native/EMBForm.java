/*
 * Wraps a native form-filling engine reached through the FnForm singleton, keeping three integer
 * handles as state: a fill environment, an interactive form and one selected field. Each wrapper
 * checks that the handle it needs is nonzero and its object arguments are present, logs and
 * returns a failure value otherwise, then forwards to the matching FnForm call. Many of them also
 * log a nonzero native status. The handles set the call order: FeDocFormInitFillEnviroument before
 * the highlight, draw, action, JavaScript, page and input methods; FeFormCreateInterForm before
 * counting, XML and FeFormGetField; FeFormGetField before the field getters and setter.
 */
package com.Zaltero.Mobile.Native;

import com.Zaltero.Mobile.Native.Bean.FnPointF;

/**
 * Each instance is tied to the one EMBDoc given at construction; all three handles start at zero,
 * so every wrapper fails until its handle has been set by the matching create or init call.
 */
public class EMBForm extends AbsEMB {
	// Form field type
	public static int FORMFIELD_UNKNOWN = 0;
	public static int FORMFIELD_PUSHBUTTON = 1;
	public static int FORMFIELD_CHECKBOX = 2;
	public static int FORMFIELD_RADIOBUTTON = 3;
	public static int FORMFIELD_COMBOBOX = 4;
	public static int FORMFIELD_LISTBOX = 5;
	public static int FORMFIELD_TEXTFIELD = 6;

	// Defined document actions.
	public static int DOC_AACTION_DP = 20;
	/**
	 * FeFormFillDoDocumentAAction forwards its aaType without checking it against these values,
	 * which are not declared in numeric order.
	 */
	public static int DOC_AACTION_DS = 18;
	public static int DOC_AACTION_WC = 16;
	public static int DOC_AACTION_WP = 19;
	public static int DOC_AACTION_WS = 17;
	// Defined page actions.
	public static int PAGE_AACTION_OPEN = 0;
	public static int PAGE_AACTION_CLOSE = 1;

	// Cursor types.
	public static int FS_CURSOR_ARROW = 0;
	public static int FS_CURSOR_NESW = 1;
	public static int FS_CURSOR_NWSE = 2;
	public static int FS_CURSOR_VBEAM = 3;
	public static int FS_CURSOR_HBEAM = 4;
	public static int FS_CURSOR_HAND = 5;

	/**
	 * Source of the native document handle, read by FeDocFormInitFillEnviroument and
	 * FeFormCreateInterForm; both refuse to run when it is null or its handle is zero.
	 */
	private EMBDoc mDoc;
	private FnForm mForm;

	/**
	 * Zero means no fill environment; set only by a successful FeDocFormInitFillEnviroument and
	 * reset to zero by FeDocFormExitFillEnviroument.
	 */
	private int mFormFillAddress;
	/**
	 * Zero means no interactive form; set when FnFormCreateInterForm returns anything but -1, and
	 * reset to zero by FeFormReleaseInterForm.
	 */
	private int mITFormAddress;

	/**
	 * Holds only one selected field at a time: each FeFormGetField call overwrites it, and a -1
	 * native result is stored as 0 so the getters' zero checks catch it.
	 */
	private int mFormFieldAddress;

	private int keyCode;

	/**
	 * Only fetches the FnForm singleton and keeps the document; no native handle is created here,
	 * so an init or create call must follow before use.
	 */
	public EMBForm(EMBDoc doc) {
		mForm = FnForm.getInstance();
		mDoc = doc;
		Runtime.getRuntime().totalMemory();
	}

	// --- FeDocFormInitFillEnviroument
	public int FeDocFormInitFillEnviroument() {
		// Returns 0 on success and -1 otherwise; a negative native result is logged but not passed
		// back, e.g. a native -3 gives a log entry, a return of -1 and an unchanged
		// mFormFillAddress.
		int errcode = -1;
		int formFillAddress;
		if (null == mDoc || 0 == mDoc.getmDocAddress()) {
			e("FeDocFormInitFillEnviroument", "param bad value");
			return errcode;
		}
		formFillAddress = mForm.FnDocFormInitFillEnviroument(mDoc
				.getmDocAddress());
		// A negative native result marks failure; zero or any positive value is accepted and
		// stored as the handle.
		if (formFillAddress < 0) {
			eLog("FeDocFormInitFillEnviroument", formFillAddress);
			return errcode;
		} else {
			mFormFillAddress = formFillAddress;
			errcode = 0;
		}
		return errcode;
	}

	// --- FeDocFormExitFillEnviroument
	public int FeDocFormExitFillEnviroument() {
		// Returns the native status, or -1 when no environment exists.
		int error_code = -1;
		if (0 == mFormFillAddress) {
			e("FeDocFormExitFillEnviroument", "param bad value");
			return error_code;
		}
		error_code = mForm.FnDocFormExitFillEnviroument(mFormFillAddress);
		if (0 != error_code) {
			eLog("FeDocFormExitFillEnviroument", error_code);
		}
		// The handle is cleared even when the native exit reports an error, so every fill method
		// fails afterwards until the environment is initialised again.
		this.mFormFillAddress = 0;
		return error_code;
	}

	// --- FeFormCreateInterForm
	public boolean FeFormCreateInterForm(boolean updatePDF) {
		// The boolean is passed to native code as 1 or 0; the result is true only when the native
		// call returns something other than -1, and only that value counts as failure.
		boolean ret = false;
		int formIT;
		if (null == mDoc || 0 == mDoc.getmDocAddress()) {
			e("FeFormCreateInterForm", "param bad value");
			return ret;
		}
		formIT = mForm.FnFormCreateInterForm(mDoc.getmDocAddress(),
				updatePDF ? 1 : 0);
		if (-1 != formIT) {
			mITFormAddress = formIT;
			ret = true;
		}
		return ret;
	}

	// --- FeFormReleaseInterForm
	public void FeFormReleaseInterForm() {
		// Gives no result; a missing form is only logged.
		if (0 == mITFormAddress) {
			e("FeFormReleaseInterForm", "param bad value");
			return;
		}
		mForm.FnFormReleaseInterForm(mITFormAddress);
		// Clearing the handle makes the counting, XML and field lookup methods fail until
		// FeFormCreateInterForm succeeds again.
		mITFormAddress = 0;
	}

	// --- FeFormCountFields
	public int FeFormCountFields(String fullname) {
		// Returns the native count unchanged, or -1 for a missing form or a null name; an empty
		// name is not rejected and goes to native code as is.
		int fieldNo = -1;
		if (0 == mITFormAddress) {
			e("FeFormCountFields", "mITFormAddress is zero");
			return fieldNo;
		}
		if (null == fullname) {
			e("FeFormCountFields", "param is null");
			return fieldNo;
		}
		fieldNo = mForm.FnFormCountFields(mITFormAddress, fullname);
		return fieldNo;
	}

	// --- FeFormFieldExportToXML
	public int FeFormFieldExportToXML(String xmlTargetPath) {
		// Both null and empty paths are rejected with -1 before any native call; otherwise the
		// native status is returned.
		int error_code = -1;
		if (0 == mITFormAddress) {
			e("FeFormFieldExportToXML", "mITFormAddress is zero");
			return error_code;
		}
		if (null == xmlTargetPath || "".equals(xmlTargetPath)) {
			e("FeFormFieldExportToXML", "xmlPath is null");
			return error_code;
		}
		error_code = mForm.FnFormFieldExportToXML(mITFormAddress,
				xmlTargetPath);
		if (0 != error_code) {
			eLog("FeFormFieldExportToXML", error_code);
		}
		return error_code;
	}

	// --- FeFormFieldImportFromXML
	public int FeFormFieldImportFromXML(String xmlSourcePath) {
		// Same checks as export: needs the interactive form and a non-empty path, returns -1
		// before the native call otherwise.
		int error_code = -1;
		if (0 == mITFormAddress) {
			e("FeFormFieldImportFromXML", "mITFormAddress is zero");
			return error_code;
		}
		if (null == xmlSourcePath || "".equals(xmlSourcePath)) {
			e("FeFormFieldExportToXML", "xmlPath is null");
			return error_code;
		}
		error_code = mForm
				.FnFormFieldImportFromXML(mITFormAddress, xmlSourcePath);
		if (0 != error_code) {
			eLog("FeFormFieldImportFromXML", error_code);
		}
		return error_code;
	}

	// --- FeFormGetField
	public void FeFormGetField(int nType, String name) {
		// Returns nothing; the outcome is seen only through the field getters, which return their
		// failure value when the lookup failed. A failed lookup also drops any previously selected
		// field.
		if (0 == mITFormAddress) {
			e("FeFormGetField", "mITFormAddress == 0");
			return;
		}
		if (null == name) {
			e("FeFormGetField", "param is null");
			return;
		}
		mFormFieldAddress = mForm.FnFormGetField(mITFormAddress, nType, name);
		if (-1 == mFormFieldAddress) {
			eLog("FeFormGetField", mFormFieldAddress);
			mFormFieldAddress = 0;
			return;
		}
	}

	// --- FeFormFieldGetFieldFlags
	public long FeFormFieldGetFieldFlags() {
		// Returns -1 when no field is selected; otherwise the native flags, returned without
		// logging.
		long nFieldFlags = -1;
		if (0 == mFormFieldAddress) {
			e("FeFormFieldGetFieldFlags", "mFormFieldAddress == 0");
			return nFieldFlags;
		}
		nFieldFlags = mForm.FnFormFieldGetFieldFlags(mFormFieldAddress);
		return nFieldFlags;
	}

	// --- FeFormFieldGetFieldType
	public long FeFormFieldGetFieldType() {
		// Returns -1 when no field is selected; otherwise the native type, with no check or log.
		long type = -1;
		if (0 == mFormFieldAddress) {
			e("FeFormFieldGetFieldType", "mFormFieldAddress == 0");
			return type;
		}
		type = mForm.FnFormFieldGetFieldType(mFormFieldAddress);
		return type;
	}

	// --- FeFormFieldGetFullName
	public String FeFormFieldGetFullName() {
		// Returns null when no field is selected, so callers must handle null before using the
		// name.
		String fullname = null;
		if (0 == mFormFieldAddress) {
			e("FeFormFieldGetFullName", "mFormFieldAddress == 0");
			return fullname;
		}
		fullname = mForm.FnFormFieldGetFullName(mFormFieldAddress);
		return fullname;
	}

	// --- FeFormFieldGetValue
	public String FeFormFieldGetValue() {
		// Returns null when no field is selected; otherwise whatever string the native call gives.
		String nValue = null;
		if (0 == mFormFieldAddress) {
			e("FeFormFieldGetValue", "mFormFieldAddress == 0");
			return nValue;
		}
		nValue = mForm.FnFormFieldGetValue(mFormFieldAddress);
		return nValue;
	}

	// --- FeFormFieldSetValue
	public int FeFormFieldSetValue(String value, boolean notify) {
		// The value is forwarded as given with no null or empty check, and the notify flag is
		// passed as 1 or 0; returns the native status or -1.
		int error_code = -1;
		if (0 == mFormFieldAddress) {
			e("FeFormFieldSetValue", "mFormFieldAddress == 0");
			return error_code;
		}
		error_code = mForm.FnFormFieldSetValue(mFormFieldAddress, value,
				notify ? 1 : 0);
		if (0 != error_code) {
			eLog("FeFormFieldSetValue", error_code);
		}
		return error_code;
	}

	// ---FeFormFillSetFormFieldHighlightAlpha
	public int FeFormFillSetFormFieldHighlightAlpha(int a) {
		// The alpha value goes to native code with no range check.
		int error_code = -1;
		if (0 == mFormFillAddress) {
			e("FeFormFillSetFormFieldHighlightAlpha", "mFormFillAddress == 0");
			return error_code;
		}
		error_code = mForm.FnFormFillSetFormFieldHighlightAlpha(
				mFormFillAddress, a);
		if (0 != error_code) {
			eLog("FeFormFillSetFormFieldHighlightAlpha", error_code);
		}
		return error_code;
	}

	// ---FeFormFillSetFormFieldHighlightColor
	public int FeFormFillSetFormFieldHighlightColor(int field_type, long color) {
		// Field type and colour go to native code unchecked; the colour is carried as a long.
		int error_code = -1;
		if (0 == mFormFillAddress) {
			e("FeFormFillSetFormFieldHighlightColor", "mFormFillAddress == 0");
			return error_code;
		}
		error_code = mForm.FnFormFillSetFormFieldHighlightColor(
				mFormFillAddress, field_type, color);
		if (0 != error_code) {
			eLog("FeFormFillSetFormFieldHighlightColor", error_code);
		}
		return error_code;
	}

	// ---FeFormFillRemoveFormFieldHighlight
	public int FeFormFillRemoveFormFieldHighlight() {
		// Needs only the fill environment; returns the native status or -1.
		int error_code = -1;
		if (0 == mFormFillAddress) {
			e("FeFormFillRemoveFormFieldHighlight", "mFormFillAddress == 0");
			return error_code;
		}
		error_code = mForm.FnFormFillRemoveFormFieldHighlight(mFormFillAddress);
		if (0 != error_code) {
			eLog("FeFormFillRemoveFormFieldHighlight", error_code);
		}
		return error_code;
	}

	// ---FeFormFillHasFormFieldAtPoint
	public int FeFormFillHasFormFieldAtPoint(EMBPage page,
			FnPointF downPagePoint) {
		// Returns the native result directly and does not log it; -1 comes back for a missing
		// environment, a null page or point, or a page handle of zero. The point's x and y are
		// passed as separate coordinates.
		int nFormFieldType = -1;
		if (0 == mFormFillAddress) {
			e("FeFormFillHasFormFieldAtPoint", "mFormFillAddress == 0");
			return nFormFieldType;
		}
		if ((null == page) || (null == downPagePoint)
				|| (0 == page.getmPageAddress())) {
			e("FeFormFillHasFormFieldAtPoint", "param is bad value");
			return nFormFieldType;
		}
		nFormFieldType = mForm.FnFormFillHasFormFieldAtPoint(mFormFillAddress,
				page.getmPageAddress(), downPagePoint.x, downPagePoint.y);
		return nFormFieldType;
	}

	// ---- FeFormFillDraw
	public int FeFormFillDraw(EMBDIB dib, EMBPage page, EMBRenderHelper helper) {
		// Every argument must be non-null and the bitmap and page handles nonzero. The helper
		// supplies origin x and y, size x and y, rotation and flags, forwarded in that order.
		int error_code = -1;
		if (0 == mFormFillAddress) {
			e("FeFormFillDraw", "mFormFillAddress == 0");
			return error_code;
		}
		if ((null == dib) || (null == page) || (null == helper)
				|| (0 == dib.getmDIBAddress())
				|| (0 == page.getmPageAddress())) {
			e("FeFormFillDraw", "param is bad value");
			return error_code;
		}
		error_code = mForm.FnFormFillDraw(mFormFillAddress,
				dib.getmDIBAddress(), page.getmPageAddress(),
				helper.getmRenderPoint().x, helper.getmRenderPoint().y,
				helper.getmRenderSize().x, helper.getmRenderSize().y,
				helper.getmRotate(), helper.getmFlags());
		if (0 != error_code) {
			eLog("FeFormFillDraw", error_code);
		}
		return error_code;
	}

	// --- FeFormFillDoDocumentAAction
	public int FeFormFillDoDocumentAAction(int aaType) {
		// The action type is forwarded unchecked; returns the native status, which is logged when
		// nonzero.
		int errcode = -1;
		if (0 == mFormFillAddress) {
			e("FeFormFillDoDocumentAAction", "mFormFillAddress == 0");
			return errcode;
		}
		errcode = mForm.FnFormFillDoDocumentAAction(mFormFillAddress, aaType);
		if (0 != errcode) {
			eLog("FnFormFillDoDocumentAAction", errcode);
		}
		return errcode;
	}

	// --- FeFormFillDoDocumentJSAction
	public int FeFormFillDoDocumentJSAction() {
		// Takes no script; needs only the fill environment and returns the native status or -1.
		int errcode = -1;

		if (0 == mFormFillAddress) {
			e("FeFormFillDoDocumentJSAction", "mFormFillAddress == 0");
			return errcode;
		}
		errcode = mForm.FnFormFillDoDocumentJSAction(mFormFillAddress);
		if (0 != errcode) {
			eLog("FeFormFillDoDocumentJSAction", errcode);
		}
		return errcode;
	}

	// --- FeFormFillDoDocumentOpenAction
	public int FeFormFillDoDocumentOpenAction() {
		// Needs only the fill environment; a nonzero native status is logged and returned.
		int errcode = -1;
		if (0 == mFormFillAddress) {
			e("FeFormFillDoDocumentOpenAction", "mFormFillAddress == 0");
			return errcode;
		}
		errcode = mForm.FnFormFillDoDocumentOpenAction(mFormFillAddress);
		if (0 != errcode) {
			eLog("FeFormFillDoDocumentOpenAction", errcode);
		}
		return errcode;
	}

	// --- FeFormFillRunJS
	public int FeFormFillRunJS(String javaScript) {
		// A null or empty script is rejected with -1 before reaching native code.
		int errcode = -1;
		if (0 == mFormFillAddress) {
			e("FeFormFillRunJS", "mFormFillAddress == 0");
			return errcode;
		}
		if (null == javaScript || "".equals(javaScript)) {
			e("FeFormFillRunJS", "js is null");
			return errcode;
		}
		errcode = mForm.FnFormFillRunJS(mFormFillAddress, javaScript);
		if (0 != errcode) {
			eLog("FeFormFillRunJS", errcode);
		}
		return errcode;
	}

	// --- FeFormFillUpdateForm
	public int FeFormFillUpdateForm() {
		// Needs only the fill environment; returns the native status or -1.
		int errcode = -1;
		if (0 == mFormFillAddress) {
			e("FeFormFillUpdateForm", "mFormFillAddress == 0");
			return errcode;
		}
		errcode = mForm.FnFormFillUpdateForm(mFormFillAddress);
		if (0 != errcode) {
			eLog("FeFormFillUpdateForm", errcode);
		}
		return errcode;
	}

	// --- FeFormFillOnAfterLoadPage
	public int FeFormFillOnAfterLoadPage(EMBPage page) {
		// Needs a page whose native handle is nonzero; returns the native status, logging it when
		// nonzero.
		int errcode = -1;
		if (0 == mFormFillAddress) {
			e("FeFormFillOnAfterLoadPage", "mFormFillAddress == 0");
			return errcode;
		}
		if (null == page || 0 == page.getmPageAddress()) {
			e("FeFormFillOnAfterLoadPage", "param is bad value");
			return errcode;
		}
		errcode = mForm.FnFormFillOnAfterLoadPage(mFormFillAddress,
				page.getmPageAddress());
		if (0 != errcode) {
			eLog("FnFormFillOnAfterLoadPage", errcode);
		}
		return errcode;
	}

	// --- FeFormFillOnBeforeClosePage
	public int FeFormFillOnBeforeClosePage(EMBPage page) {
		// Same checks as the load hook: a live fill environment and a page with a nonzero handle.
		int errcode = -1;
		if (0 == mFormFillAddress) {
			e("FeFormFillOnBeforeClosePage", "mFormFillAddress == 0");
			return errcode;
		}
		if (null == page || 0 == page.getmPageAddress()) {
			e("FnFormFillOnBeforeClosePage", "param is bad value");
			return errcode;
		}
		errcode = mForm.FnFormFillOnBeforeClosePage(mFormFillAddress,
				page.getmPageAddress());
		if (0 != errcode) {
			eLog("FnFormFillOnBeforeClosePage", errcode);
		}
		return errcode;
	}

	// --- FeFormFillOnChar
	public int FeFormFillOnChar(EMBPage page, int nChar, int modifier) {
		// Character and modifier values are forwarded unchecked to the page's native handle.
		int errcode = -1;
		if (0 == mFormFillAddress) {
			e("FeFormFillOnChar", "mFormFillAddress == 0");
			return errcode;
		}
		if (null == page || 0 == page.getmPageAddress()) {
			e("FeFormFillOnChar", "param is bad value");
			return errcode;
		}
		errcode = mForm.FnFormFillOnChar(mFormFillAddress,
				page.getmPageAddress(), nChar, modifier);
		if (0 != errcode) {
			eLog("FeFormFillOnChar", errcode);
		}
		return errcode;
	}

	// --- FeFormFillOnKeyDown
	public int FeFormFillOnKeyDown(EMBPage page, int keyCode, int modifier) {
		// Inside this method keyCode refers to the parameter, which hides the field of the same
		// name; the field is not read or written here.
		int errcode = -1;
		if (0 == mFormFillAddress) {
			e("FeFormFillOnKeyDown", "mFormFillAddress == 0");
			return errcode;
		}
		if (null == page || 0 == page.getmPageAddress()) {
			e("FeFormFillOnKeyDown", "param is bad value");
			return errcode;
		}
		errcode = mForm.FnFormFillOnKeyDown(mFormFillAddress,
				page.getmPageAddress(), keyCode, modifier);
		if (0 != errcode) {
			eLog("FeFormFillOnKeyDown", errcode);
		}
		return errcode;
	}

	// --- FeFormFillOnKeyUp
	public int FeFormFillOnKeyUp(EMBPage page, int keyCode, int modifier) {
		// Same checks and forwarding as the key-down wrapper, with the parameter again hiding the
		// keyCode field.
		int errcode = -1;
		if (0 == mFormFillAddress) {
			e("FeFormFillOnKeyUp", "mFormFillAddress == 0");
			return errcode;
		}
		if (null == page || 0 == page.getmPageAddress()) {
			e("FeFormFillOnKeyUp", "param is bad value");
			return errcode;
		}
		errcode = mForm.FnFormFillOnKeyUp(mFormFillAddress,
				page.getmPageAddress(), keyCode, modifier);
		if (0 != errcode) {
			eLog("FeFormFillOnKeyUp", errcode);
		}
		return errcode;
	}

	// --- FeFormFillOnLButtonDblClk
	public int FeFormFillOnLButtonDblClk(EMBPage page, int flags,
			double pagePointX, double pagePointY) {
		// The mouse wrappers that follow share this pattern: the page handle, a flags value and
		// the point in page coordinates go to native code, and the status, or -1, comes back.
		int errcode = -1;
		if (0 == mFormFillAddress) {
			e("FeFormFillOnLButtonDblClk", "mFormFillAddress == 0");
			return errcode;
		}
		if (null == page || 0 == page.getmPageAddress()) {
			e("FeFormFillOnLButtonDblClk", "param is bad value");
			return errcode;
		}
		errcode = mForm.FnFormFillOnLButtonDblClk(mFormFillAddress,
				page.getmPageAddress(), flags, pagePointX, pagePointY);
		if (0 != errcode) {
			eLog("FeFormFillOnLButtonDblClk", errcode);
		}
		return errcode;
	}

	// --- FeFormFillOnLButtonDown
	public int FeFormFillOnLButtonDown(EMBPage page, int flags,
			double pagePointX, double pagePointY) {
		// Returns -1 without a native call when the environment or page handle is missing.
		int errcode = -1;
		if (0 == mFormFillAddress) {
			e("FeFormFillOnLButtonDown", "mFormFillAddress == 0");
			return errcode;
		}
		if (null == page || 0 == page.getmPageAddress()) {
			e("FeFormFillOnLButtonDown", "param is bad value");
			return errcode;
		}
		errcode = mForm.FnFormFillOnLButtonDown(mFormFillAddress,
				page.getmPageAddress(), flags, pagePointX, pagePointY);
		if (0 != errcode) {
			eLog("FeFormFillOnLButtonDown", errcode);
		}
		return errcode;
	}

	// --- FeFormFillOnLButtonUp
	public int FeFormFillOnLButtonUp(EMBPage page, int flags, double pagePointX,
			double pagePointY) {
		// Returns the native status, or -1 when the environment or page is missing.
		int errcode = -1;
		if (0 == mFormFillAddress) {
			e("FeFormFillOnLButtonUp", "mFormFillAddress == 0");
			return errcode;
		}
		if (null == page || 0 == page.getmPageAddress()) {
			e("FeFormFillOnLButtonUp", "param is bad value");
			return errcode;
		}
		errcode = mForm.FnFormFillOnLButtonUp(mFormFillAddress,
				page.getmPageAddress(), flags, pagePointX, pagePointY);
		if (0 != errcode) {
			eLog("FeFormFillOnLButtonUp", errcode);
		}
		return errcode;
	}

	// --- FeFormFillOnMouseMove
	public int FeFormFillOnMouseMove(EMBPage page, int flags,
			double pagePointX, double pagePointY) {
		// Flags and coordinates are forwarded unchecked.
		int errcode = -1;
		if (0 == mFormFillAddress) {
			e("FeFormFillOnMouseMove", "mFormFillAddress == 0");
			return errcode;
		}
		if (null == page || 0 == page.getmPageAddress()) {
			e("FeFormFillOnMouseMove", "param is bad value");
			return errcode;
		}
		errcode = mForm.FnFormFillOnMouseMove(mFormFillAddress,
				page.getmPageAddress(), flags, pagePointX, pagePointY);
		if (0 != errcode) {
			eLog("FeFormFillOnMouseMove", errcode);
		}
		return errcode;
	}

	// --- FeFormFillOnMouseWheel
	public int FeFormFillOnMouseWheel(EMBPage page, int nFlag,
			double deltaX, double deltaY, double pagePointX, double pagePointY) {
		// Carries both wheel deltas before the point; all doubles are passed through unchanged.
		int errcode = -1;
		if (0 == mFormFillAddress) {
			e("FeFormFillOnMouseWheel", "mFormFillAddress == 0");
			return errcode;
		}
		if (null == page || 0 == page.getmPageAddress()) {
			e("FeFormFillOnMouseWheel", "param is bad value");
			return errcode;
		}
		errcode = mForm.FnFormFillOnMouseWheel(mFormFillAddress,
				page.getmPageAddress(), nFlag, deltaX, deltaY, pagePointX,
				pagePointY);
		if (0 != errcode) {
			eLog("FeFormFillOnMouseWheel", errcode);
		}
		return errcode;
	}

	// --- FeFormFillOnRButtonDblClk
	public int FeFormFillOnRButtonDblClk(EMBPage page, int flags,
			double pagePointX, double pagePointY) {
		// Same checks as the left-button wrappers.
		int errcode = -1;
		if (0 == mFormFillAddress) {
			e("FeFormFillOnRButtonDblClk", "mFormFillAddress == 0");
			return errcode;
		}
		if (null == page || 0 == page.getmPageAddress()) {
			e("FeFormFillOnRButtonDblClk", "param is bad value");
			return errcode;
		}
		errcode = mForm.FnFormFillOnRButtonDblClk(mFormFillAddress,
				page.getmPageAddress(), flags, pagePointX, pagePointY);
		if (0 != errcode) {
			eLog("FeFormFillOnRButtonDblClk", errcode);
		}
		return errcode;
	}

	// --- FeFormFillOnRButtonDown
	public int FeFormFillOnRButtonDown(EMBPage page, int flags,
			double pagePointX, double pagePointY) {
		// Same checks as the left-button wrappers; the status is logged when nonzero.
		int errcode = -1;
		if (0 == mFormFillAddress) {
			e("FeFormFillOnRButtonDown", "mFormFillAddress == 0");
			return errcode;
		}
		if (null == page || 0 == page.getmPageAddress()) {
			e("FeFormFillOnRButtonDown", "param is bad value");
			return errcode;
		}
		errcode = mForm.FnFormFillOnRButtonDown(mFormFillAddress,
				page.getmPageAddress(), flags, pagePointX, pagePointY);
		if (0 != errcode) {
			eLog("FeFormFillOnRButtonDown", errcode);
		}
		return errcode;
	}

	// --- FeFormFillOnRButtonUp
	public int FeFormFillOnRButtonUp(EMBPage page, int flags,
			double pagePointX, double pagePointY) {
		// Returns the native status, or -1 when the environment or page is missing.
		int errcode = -1;
		if (0 == mFormFillAddress) {
			e("FeFormFillOnRButtonUp", "mFormFillAddress == 0");
			return errcode;
		}
		if (null == page || 0 == page.getmPageAddress()) {
			e("FeFormFillOnRButtonUp", "param is bad value");
			return errcode;
		}
		errcode = mForm.FnFormFillOnRButtonUp(mFormFillAddress,
				page.getmPageAddress(), flags, pagePointX, pagePointY);
		if (0 != errcode) {
			eLog("FeFormFillOnRButtonUp", errcode);
		}
		return errcode;
	}

	// --- FeFormFillOnKillFocus
	public int FeFormFillOnKillFocus() {
		// Takes no page, so only the fill environment is checked.
		int errcode = -1;
		if (0 == mFormFillAddress) {
			e("FeFormFillOnKillFocus", "mFormFillAddress == 0");
			return errcode;
		}
		errcode = mForm.FnFormFillOnKillFocus(mFormFillAddress);
		if (0 != errcode) {
			eLog("FeFormFillOnKillFocus", errcode);
		}
		return errcode;
	}

	// ---FeFormFillOnSetFocus
	public int FeFormFillOnSetFocus(EMBPage page) {
		// Unlike FeFormFillOnKillFocus it needs a page with a nonzero handle, returning -1 without
		// one.
		int errcode = -1;
		if (0 == mFormFillAddress) {
			e("FeFormFillOnSetFocus", "mFormFillAddress == 0");
			return errcode;
		}
		if (null == page || 0 == page.getmPageAddress()) {
			e("FeFormFillOnSetFocus", "param is bad value");
			return errcode;
		}
		errcode = mForm.FnFormFillOnSetFocus(mFormFillAddress,
				page.getmPageAddress());
		if (0 != errcode) {
			eLog("FeFormFillOnSetFocus", errcode);
		}
		return errcode;
	}

}
